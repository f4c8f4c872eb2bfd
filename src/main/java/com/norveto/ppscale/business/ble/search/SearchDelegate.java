/*
 * One BluetoothClient and one BleConnection live as long as the delegate. setBuilder must come
 * before startSearch: it copies the builder's options, listener and user into the connection and
 * parser, registers the adapter-state receiver, and onScanResult reads the builder. Each scan
 * result flows from searchResponse to onScanResult, which filters it by address and name, sends
 * broadcast scales to the parser, and starts at most one connection at a time. disConnect stops
 * everything and undoes the receiver registration.
 */
package com.norveto.ppscale.business.ble.search;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchResponse;
import com.inuker.bluetooth.library.search.SearchResult;
import com.norveto.ppscale.business.analysis.SearchDataParser;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.business.ble.PPScale;
import com.norveto.ppscale.business.ble.connect.BleConnection;
import com.norveto.ppscale.business.ble.connect.ScaleController;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPDeviceType;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.business.state.PPBleSwitchState;
import com.norveto.ppscale.util.Logger;

import java.util.List;

/**
 * Does PPScale's work: scans, picks the scales by their advertised names (and the builder's
 * address list, when it holds any), reads pure-broadcast scales from their advertising and
 * connects the others through a BleConnection; tells the state listener of Bluetooth switching.
 */
public class SearchDelegate implements ScaleController.ConnectionListener {

    private final Context context;
    private final BluetoothClient bluetoothClient;
    /**
     * This connection shares bluetoothClient, which is set in the constructor, and it is the only
     * connection this delegate makes.
     */
    private final BleConnection connection = new BleConnection();
    private final SearchDataParser analyzer = SearchDataParser.getInstance();
    private PPScale.Builder builder;
    /**
     * Holds the defaults until setBuilder brings the builder's options. startSearch and
     * onScanResult later write the search tag and device type into whichever object is held here.
     */
    private BleOptions options = new BleOptions();
    /**
     * Stops the receiver being registered twice when setBuilder is called again. It also stops an
     * unregistered receiver being unregistered, which Context rejects with an exception.
     */
    private boolean receiverRegistered;

    private final SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onDeviceFounded(SearchResult result) {
            onScanResult(result);
        }
    };

    private final BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ERROR is the default when the extra is missing, so such an intent matches neither
            // branch. The in-between states, turning on and turning off, are ignored as well.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (builder == null || builder.bleStateInterface == null) return;
            if (state == BluetoothAdapter.STATE_ON) {
                builder.bleStateInterface.monitorBluetoothSwitchState(PPBleSwitchState.PPBleSwitchStateOn);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                builder.bleStateInterface.monitorBluetoothSwitchState(PPBleSwitchState.PPBleSwitchStateOff);
            }
        }
    };

    SearchDelegate(Context context) {
        // Uses the application context so that the client and the receiver do not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        bluetoothClient = new BluetoothClient(this.context);
        connection.setBluetoothClient(bluetoothClient);
    }

    public void setBuilder(PPScale.Builder builder) {
        this.builder = builder;
        // A builder without options keeps the current ones, which are the defaults on the first
        // call.
        if (builder.bleOptions != null) options = builder.bleOptions;
        connection.setOptions(options);
        connection.setStateListener(builder.bleStateInterface);
        connection.setUserModel(builder.userModel);
        analyzer.setUserProtocol(builder.protocalFilterImpl, builder.userModel);
        if (!receiverRegistered) {
            context.registerReceiver(switchReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    public void startSearch(boolean isAutoConnect) {
        connection.setAutoConnect(isAutoConnect);
        // The tag is read at each start, so a change to DelegateFactory.searchTag takes effect on
        // the next search.
        options.setSearchTag(DelegateFactory.searchTag);
        // The parser is turned back on here because disConnect turns it off.
        analyzer.setEnabled(true);
        bluetoothClient.search(searchResponse);
    }

    private void onScanResult(SearchResult result) {
        List<String> addressList = builder == null ? null : builder.addressList;
        // A null or empty list means no address filter. Otherwise only listed addresses pass,
        // compared as exact strings.
        if (addressList != null && !addressList.isEmpty() && !addressList.contains(result.getAddress())) return;
        String name = result.getName();
        // Broadcast scales are never connected; their readings come from the scan record. This
        // branch only matches names added to that list.
        if (DeviceManager.DeviceList.DeviceListPureBroadCastScale.contains(name)) {
            analyzer.analyzeBeacons(result.scanRecord, result.getAddress(), name);
            return;
        }
        int deviceType = DeviceManager.getDeviceType(name);
        // Only one connection at a time: results that arrive while connecting or connected are
        // dropped, and so are names DeviceManager does not know. A null name maps to UNKNOWN.
        if (deviceType == PPDeviceType.Scale.UNKNOWN || connection.isConnecting() || connection.isDeviceConnected()) return;
        Logger.d("scale found " + name + " " + result.getAddress());
        // Written into the options just before connect, so the options keep the type of the last
        // scale connected.
        options.setDeviceType(deviceType);
        connection.connect(result, this);
    }

    public void stopSearch() {
        bluetoothClient.stopSearch();
    }

    /**
     * Ends the search and the connection for good: no reconnect, no more readings or switch
     * states.
     */
    public void disConnect() {
        connection.setAutoConnect(false);
        // Scanning stops before the link is dropped, so no new scan result reaches onScanResult
        // once the link is gone.
        bluetoothClient.stopSearch();
        connection.disconnect();
        // Broadcast readings stop here, and only startSearch turns them on again.
        analyzer.setEnabled(false);
        // After this the delegate can be set up again, because setBuilder registers the receiver
        // anew.
        if (receiverRegistered) {
            context.unregisterReceiver(switchReceiver);
            receiverRegistered = false;
        }
    }

    public boolean isConnected() {
        return connection.isDeviceConnected();
    }

    public BluetoothClient getBleClient() {
        return bluetoothClient;
    }

    public void changeKitchenScaleUnit(PPUnitType unitType) {
        connection.setUnit(unitType);
    }

    public void sendDeleteWifiConfig() {
        connection.deleteWifiConfig();
    }

    public void sendInquityWifiConfig() {
        connection.inquireWifiConfig();
    }

    public void sendResetDevice() {
        connection.resetDevice();
    }

    public void sendModifyServerIp(String ip) {
        connection.modifyServerIp(ip);
    }

    public void sendModifyServerDNS(String dns) {
        connection.modifyServerDns(dns);
    }

    public void enterBMDJModel() {
        connection.enableBmdjMode();
    }

    public void exitBMDJModel() {
        connection.exitBmdj();
    }

    public void toZeroKitchenScale() {
        connection.toZeroScale();
    }

    public void stopWifiConfig() {
        connection.stopWifiConfig();
    }

    /**
     * Left empty: the delegate asks the connection for its state when it needs it and does not
     * track these events.
     */
    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onSearchStopped() {
    }
}
