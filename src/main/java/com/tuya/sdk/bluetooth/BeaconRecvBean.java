/*
 * Holds one received beacon packet (sequence, version, command, MAC, parameter bytes and raw
 * bytes) and offers hex views of them for logging.
 */
package com.tuya.sdk.bluetooth;

public class BeaconRecvBean {
    /**
     序号
     */
    public long sequence;
    // 版本
    public int version = 0;
    // 命令
    public int command;
    /**
     mac地址
     */
    public String mac;
    /**
     参数
     */
    public byte[] params;
    /**
     原始数据包
     */
    public byte[] raw;

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setParams(byte[] params) {
        this.params = params;
    }

    public void setRaw(byte[] raw) {
        this.raw = raw;
    }

    /**
     * The getters return the stored arrays themselves, so changes a caller makes to them show in
     * this bean.
     */
    public byte[] getParams() {
        return params;
    }

    public byte[] getRaw() {
        return raw;
    }

    public String getMac() {
        return mac;
    }

    public int getCommand() {
        return command;
    }

    public long getSequence() {
        return sequence;
    }

    /**
     * Returns the raw packet as upper-case hex, or null when CipherUtils yields null for it.
     */
    public String getRawHex() {
        String ret = CipherUtils.toHexString(raw);
        return ret == null ? null : ret.toUpperCase();
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Prints the byte arrays as hex through CipherUtils, labelling the sequence as sn and the
        // command as cmd.
        return "TYBeaconRecv{" +
                "sn=" + sequence +
                ", version=" + version +
                ", cmd=" + command +
                ", mac='" + mac + '\'' +
                ", params=" + CipherUtils.toHexString(params) +
                ", raw=" + CipherUtils.toHexString(raw) +
                '}';
    }
}
