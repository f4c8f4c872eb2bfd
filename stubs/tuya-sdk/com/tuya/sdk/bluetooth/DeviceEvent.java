package com.tuya.sdk.bluetooth;

// Part of the Tuya SDK's BLE layer that the first commit lacks; written from its callers.
// A request or report the device sends unasked: type 0 and 1 ask for the time, 2 reports a network status (data);
// sn is the device's frame number, answered back with the reply.
public class DeviceEvent {
    public int sn;
    public int type;
    public Object data;

    public DeviceEvent(int sn, int type) {
        this.sn = sn;
        this.type = type;
    }

    public int getSn() {
        return sn;
    }

    public int getChannel() { return sn; }

    public Object getPayload() { return data; }

    public Object getValue() { return data; }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Object getEventValue() {
        return data;
    }

    public void setTime(long time) { setData(time); }

    public void setData(Object data) {
        this.data = data;
    }
}
