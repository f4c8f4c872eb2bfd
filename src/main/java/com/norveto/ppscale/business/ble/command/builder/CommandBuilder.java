/*
 * Sends commands to a connected scale over BLE. The builder collects the target (client, scan
 * result, service and characteristic), unit, device type, user and Wi-Fi; build() wraps it in a
 * Command, and each Command method packs its payload with frame and writes it. getCommandSender
 * gives a Sender for settings that need no user data. Command reads the builder's fields at send
 * time, so changes made to the builder after build() show in later commands.
 */
package com.norveto.ppscale.business.ble.command.builder;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchResult;
import com.norveto.ppscale.business.ble.command.ConfigWifiCallback;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPUserModel;
import com.norveto.ppscale.vo.PPUserSex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Builds the commands written to a scale's write characteristic. A command is the frame
 * FD, code, payload length, payload, XOR of all bytes before it. Commands that can end a
 * measurement carry the disconnect flag (1: the scale drops the link when it is done).
 */
public class CommandBuilder {

    /**
     * First byte of every frame; the checksum includes it.
     */
    public static final int HEAD = 0xFD;

    private SearchResult searchResult;
    private UUID serviceUuid;
    private UUID characteristicUuid;
    private BluetoothClient bluetoothClient;
    /**
     * Kg by default; a null set here is sent as unit code 0.
     */
    private PPUnitType unitType = PPUnitType.Unit_KG;
    private int deviceType;
    private PPUserModel userModel;
    private String ssid;
    private String password;

    public CommandBuilder setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
        return this;
    }

    public CommandBuilder setServiceUuid(UUID serviceUuid) {
        this.serviceUuid = serviceUuid;
        return this;
    }

    public CommandBuilder setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
        return this;
    }

    public CommandBuilder setBluetoothClient(BluetoothClient bluetoothClient) {
        this.bluetoothClient = bluetoothClient;
        return this;
    }

    public CommandBuilder setUnitType(PPUnitType unitType) {
        this.unitType = unitType;
        return this;
    }

    public CommandBuilder setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public CommandBuilder setUserModel(PPUserModel userModel) {
        this.userModel = userModel;
        return this;
    }

    public CommandBuilder setWifiInfo(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        return this;
    }

    public Command build() {
        return new Command(this);
    }

    /**
     * Example: code 0x01 with payload 00 00 gives FD 01 02 00 00 FE, since FD ^ 01 ^ 02 = FE. The
     * length takes one byte and write(int) keeps only its low 8 bits, so payloads must stay within
     * 255 bytes.
     */
    public static byte[] frame(int code, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEAD);
        out.write(code);
        out.write(payload.length);
        out.write(payload, 0, payload.length);
        int xor = 0;
        // The XOR covers head, code, length and payload; sign extension only touches the high
        // bits, which write(int) drops.
        for (byte b : out.toByteArray()) xor ^= b;
        out.write(xor);
        return out.toByteArray();
    }

    public static class Command {
        private final CommandBuilder builder;
        /**
         * Sent as 1 or 0 in the commands that take it; false unless set.
         */
        private boolean disconnect;
        private ConfigWifiCallback configWifiCallback;

        Command(CommandBuilder builder) {
            this.builder = builder;
        }

        public Command setDisconnect(boolean disconnect) {
            this.disconnect = disconnect;
            return this;
        }

        public Command setConfigWifiCallback(ConfigWifiCallback configWifiCallback) {
            this.configWifiCallback = configWifiCallback;
            return this;
        }

        public Sender getCommandSender() {
            return new Sender(this);
        }

        public void startMeasure() {
            // Payload: unit code, then the disconnect flag.
            send(0x01, (byte) unit(), flag());
        }

        public void sendMeasureSettings() {
            PPUserModel user = user();
            // Height and age go as single bytes, so values above 255 keep only their low 8 bits
            // (180 cm is byte 0xB4); sex is 1 for male and 0 for anything else, null included.
            send(0x02, (byte) unit(), flag(), (byte) user.userHeight, (byte) user.age, sex(user));
        }

        public void sendUserData() {
            PPUserModel user = user();
            // Same user bytes as the measure settings, but led by groupNum and without the unit or
            // the disconnect flag.
            send(0x03, (byte) user.groupNum, (byte) user.userHeight, (byte) user.age, sex(user));
        }

        public void startBmdj() {
            send(0x04);
        }

        public void sendDeviceMode() {
            // Device type goes as its low byte, then the disconnect flag.
            send(0x05, (byte) builder.deviceType, flag());
        }

        /**
         * SSID, a zero byte, password; the callback hears whether the scale took them.
         */
        public void configWifi() {
            Charset utf8 = Charset.forName("UTF-8");
            byte[] ssid = (builder.ssid == null ? "" : builder.ssid).getBytes(utf8);
            byte[] password = (builder.password == null ? "" : builder.password).getBytes(utf8);
            // The byte between the two parts keeps the array's default 0; with both parts empty
            // the payload is that single 0. Example: "ab" and "cd" give 61 62 00 63 64.
            byte[] payload = new byte[ssid.length + 1 + password.length];
            System.arraycopy(ssid, 0, payload, 0, ssid.length);
            System.arraycopy(password, 0, payload, ssid.length + 1, password.length);
            write(0x06, payload, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    // The result is dropped when no callback is set; code 0 is success and any
                    // other code is failure.
                    if (configWifiCallback == null) return;
                    if (code == 0) configWifiCallback.onSuccess();
                    else configWifiCallback.onFailure();
                }
            });
        }

        public void disconnectWifi() {
            // The only payload byte is the disconnect flag.
            send(0x07, flag());
        }

        private int unit() {
            return builder.unitType == null ? 0 : builder.unitType.getType();
        }

        private byte flag() {
            return (byte) (disconnect ? 1 : 0);
        }

        private PPUserModel user() {
            // Without a set user, a fresh default-built PPUserModel supplies the bytes.
            return builder.userModel == null ? new PPUserModel.Builder().build() : builder.userModel;
        }

        private static byte sex(PPUserModel user) {
            return (byte) (user.sex == PPUserSex.PPUserSexMale ? 1 : 0);
        }

        /**
         * No response is passed, so write results for these commands are not reported.
         */
        void send(int code, byte... payload) {
            write(code, payload, null);
        }

        /**
         * Without a device or a write characteristic nothing is sent (a failure for the response).
         */
        void write(int code, byte[] payload, BleWriteResponse response) {
            // All four values are needed to address the write; if any is missing, the command code
            // is logged and nothing is written.
            if (builder.bluetoothClient == null || builder.searchResult == null || builder.serviceUuid == null || builder.characteristicUuid == null) {
                Logger.e("command " + code + " not sent: no device or write characteristic");
                if (response != null) response.onResponse(BluetoothClient.REQUEST_FAILED);
                return;
            }
            // The frame goes to the given characteristic of the scanned device's address.
            builder.bluetoothClient.write(builder.searchResult.getAddress(), builder.serviceUuid, builder.characteristicUuid, frame(code, payload), response);
        }
    }

    /**
     * Settings sent to a connected scale.
     */
    public static class Sender {
        /**
         * All Sender commands go through this Command's write, so they share its target.
         */
        private final Command command;

        Sender(Command command) {
            this.command = command;
        }

        public void changeUnit(PPUnitType unitType) {
            // Only the unit's code goes as payload; a null unitType throws NullPointerException.
            command.send(0x11, (byte) unitType.getType());
        }

        public void modifyServerIp(String ip) {
            // Sent as ASCII text with no terminator; getBytes turns characters outside ASCII into
            // '?'.
            command.send(0x12, ip.getBytes(Charset.forName("US-ASCII")));
        }

        public void modifyServerDns(String dns) {
            command.send(0x13, dns.getBytes(Charset.forName("US-ASCII")));
        }

        public void enterBmdj() {
            // Codes 0x14 to 0x1A carry no payload: the frame is FD, code, 00, checksum.
            command.send(0x14);
        }

        public void exitBmdj() {
            command.send(0x15);
        }

        public void toZero() {
            command.send(0x16);
        }

        public void stopWifiConfig() {
            command.send(0x17);
        }

        public void deleteWifiConfig() {
            command.send(0x18);
        }

        public void inquireWifiConfig() {
            command.send(0x19);
        }

        public void resetDevice() {
            command.send(0x1A);
        }
    }
}
