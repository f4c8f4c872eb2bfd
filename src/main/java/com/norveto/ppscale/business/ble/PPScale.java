/*
 * Public entry point for scale scanning and control. A Builder collects the context, options,
 * listeners, address list, user and protocol filter, and build() hands them to a SearchDelegate
 * that DelegateFactory returns for that context. Every instance method after that forwards
 * straight to the delegate, so search, connection state and device commands all live there. The
 * static helpers wrap the library's Bluetooth adapter utilities and the global Logger switch.
 */
package com.norveto.ppscale.business.ble;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.norveto.ppscale.business.ble.search.DelegateFactory;
import com.norveto.ppscale.business.ble.search.SearchDelegate;
import com.norveto.ppscale.business.ble.listener.PPBleStateInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.List;

public class PPScale {

    private SearchDelegate searchDelegate;
    private Builder builder;

    private PPScale(Builder builder) {
        // Fails fast with a NullPointerException when the builder or its context is missing,
        // because the delegate lookup below needs the context.
        if (builder == null || builder.context == null) throw new NullPointerException("context is null");
        this.builder = builder;
        searchDelegate = DelegateFactory.getDelegate(builder.context);
        searchDelegate.setBuilder(builder);
    }

    public static boolean isBluetoothOpened() {
        return BluetoothUtils.isBluetoothEnabled();
    }

    public static boolean openBluetooth() {
        return BluetoothUtils.openBluetooth();
    }

    /**
     * Logger.enabled is static, so this turns logging on or off for every PPScale instance at
     * once.
     */
    public static void setDebug(boolean debug) {
        Logger.enabled = debug;
    }

    /**
     * A null builder is ignored; a non-null one is passed on to the delegate.
     */
    public void setBuilder(Builder builder) {
        if(builder != null){
            searchDelegate.setBuilder(builder);
        }
    }

    public Builder getBuilder() {
        return builder;
    }

    public void changeKitchenScaleUnit(PPUnitType unitType) {
        searchDelegate.changeKitchenScaleUnit(unitType);
    }

    public BluetoothClient getBleClient() {
        return searchDelegate.getBleClient();
    }

    public boolean isConnected() {
        return searchDelegate.isConnected();
    }

    public void disConnect() {
        searchDelegate.disConnect();
    }

    public void startSearchBluetoothScaleWithMacAddressList(int searchTag) {
        startSearchBluetoothScaleWithMacAddressList(false, searchTag);
    }

    /**
     * The search tag goes into a static field on DelegateFactory before the search starts, so it
     * outlives this call; the overloads without a tag reuse whatever tag was stored last. The
     * overloads without a flag search with auto-connect off.
     */
    public void startSearchBluetoothScaleWithMacAddressList(boolean isAutoConnect, int searchTag) {
        DelegateFactory.searchTag = searchTag;
        searchDelegate.startSearch(isAutoConnect);
    }

    public void startSearchBluetoothScaleWithMacAddressList(boolean isAutoConnect) {
        searchDelegate.startSearch(isAutoConnect);
    }

    public void startSearchBluetoothScaleWithMacAddressList() {
        startSearchBluetoothScaleWithMacAddressList(false);
    }

    public void stopSearch() {
        searchDelegate.stopSearch();
    }

    public void sendDeleteWifiConfig() {
        searchDelegate.sendDeleteWifiConfig();
    }

    public void sendInquityWifiConfig() {
        searchDelegate.sendInquityWifiConfig();
    }

    public void sendResetDevice() {
        searchDelegate.sendResetDevice();
    }

    public void sendModifyServerIp(String ip) {
        searchDelegate.sendModifyServerIp(ip);
    }

    public void sendModifyServerDNS(String dns) {
        searchDelegate.sendModifyServerDNS(dns);
    }

    public void enterBMDJModel(){
        searchDelegate.enterBMDJModel();
    }

    public void exitBMDJModel(){
        searchDelegate.exitBMDJModel();
    }

    public void toZeroKitchenScale(){
        searchDelegate.toZeroKitchenScale();
    }

    public void stopWifiConfig(){
        searchDelegate.stopWifiConfig();
    }

    /**
     * Mutable holder with public fields; each setter returns the same builder for chaining. Only
     * the context is checked here, when build() constructs the PPScale.
     */
    public static class Builder {

        public BleOptions bleOptions;
        public Context context;
        public PPBleStateInterface bleStateInterface;
        public List<String> addressList;
        public PPUserModel userModel;
        public ProtocalFilterImpl protocalFilterImpl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBleOptions(BleOptions bleOptions) {
            this.bleOptions = bleOptions;
            return this;
        }

        public Builder setDeviceList(List<String> addressList) {
            this.addressList = addressList;
            return this;
        }

        public Builder setBleStateInterface(PPBleStateInterface bleStateInterface) {
            this.bleStateInterface = bleStateInterface;
            return this;
        }

        public Builder setUserModel(PPUserModel userModel) {
            this.userModel = userModel;
            return this;
        }

        public Builder setProtocalFilterImpl(ProtocalFilterImpl protocalFilterImpl) {
            this.protocalFilterImpl = protocalFilterImpl;
            return this;
        }

        public PPScale build() {
            return new PPScale(this);
        }
    }

}
