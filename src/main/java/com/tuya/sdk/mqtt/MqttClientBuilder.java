/*
 * Collects the settings and listeners for an MQTT connection in one mutable holder, then hands
 * itself to MqttConnectionImpl when build is called. Each setter stores its argument and returns
 * the same builder, so calls can be chained in any order. The fields are also public and can be
 * assigned directly. Nothing is validated or copied: a field never set stays null, or 0 for
 * retryCount, and the connection is built from whatever the builder holds at build time.
 */
package com.tuya.sdk.mqtt;

import android.app.Notification;
import android.content.Context;

import com.tuya.sdk.mqttmanager.bean.MqttConfigBean;
import com.tuya.smart.mqttclient.mqttv3.ConnectFinishCallback;
import com.tuya.smart.mqttclient.mqttv3.IMqttActionListener;
import com.tuya.smart.mqttclient.mqttv3.MqttCallback;

public class MqttClientBuilder {

    public Context context;
    public MqttUserInfo userInfo;
    public MqttCallback callback;
    public MqttConfigBean config;
    /**
     * Stays 0 when setRetryCount is never called; any int, including a negative one, is stored as
     * given.
     */
    public int retryCount;
    public MqttConnectListener connectListener;
    public MqttLogger logger;
    public IMqttActionListener actionListener;
    public ConnectFinishCallback finishCallback;
    public Notification notification;

    public ConnectFinishCallback getFinishCallback() {
        return finishCallback;
    }

    public IMqttActionListener getActionListener() {
        return actionListener;
    }

    public Context getContext() {
        return context;
    }

    public MqttUserInfo getUserInfo() {
        return userInfo;
    }

    public MqttCallback getCallback() {
        return callback;
    }

    public MqttConfigBean getConfig() {
        return config;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public MqttConnectListener getConnectListener() {
        return connectListener;
    }

    public MqttLogger getLogger() {
        return logger;
    }

    public Notification getNotification() {
        return notification;
    }

    public MqttClientBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public MqttClientBuilder setUserInfo(MqttUserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public MqttClientBuilder setCallback(MqttCallback callback) {
        this.callback = callback;
        return this;
    }

    public MqttClientBuilder setActionListener(IMqttActionListener mqttActionListener) {
        this.actionListener = mqttActionListener;
        return this;
    }

    public MqttClientBuilder setFinishCallback(ConnectFinishCallback callback) {
        this.finishCallback = callback;
        return this;
    }

    public MqttClientBuilder setConfig(MqttConfigBean config) {
        this.config = config;
        return this;
    }

    public MqttClientBuilder setConnectListener(MqttConnectListener connectListener) {
        this.connectListener = connectListener;
        return this;
    }

    public MqttClientBuilder setLogger(MqttLogger logger) {
        this.logger = logger;
        return this;
    }

    public MqttClientBuilder setNotification(Notification notification) {
        this.notification = notification;
        return this;
    }

    public MqttClientBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Each call creates a new connection from this same builder. A builder reused after more
     * setter calls gives a later connection the new values.
     */
    public MqttConnection build() {
        return new MqttConnectionImpl(this);
    }
}
