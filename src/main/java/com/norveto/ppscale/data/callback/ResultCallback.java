/*
 * The parser drives its connection only through these four calls, so it needs no knowledge of the
 * connection's type.
 */
package com.norveto.ppscale.data.callback;

/**
 * What the data parser asks of the connection that feeds it.
 */
public interface ResultCallback {
    void startMeasure();

    void onDeviceTypeChanged(int deviceType);

    void disconnectDevice();

    void onSearchStopped();
}
