package com.tuya.sdk.bluetooth;

/** Part of the Tuya SDK's mesh layer that the first commit lacks: a receiver of DpReportEvent on the event bus; written from its implementer. */
public interface DpReportSubscriber {
    void onEventMainThread(DpReportEvent event);
}
