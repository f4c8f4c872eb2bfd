package com.tuya.smart.android.base.event;

/** Part of the Tuya SDK's event API that the first commit lacks: whether the network is available; written from its callers. */
public class NetWorkStatusEventModel {
    private boolean available;

    public NetWorkStatusEventModel(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
