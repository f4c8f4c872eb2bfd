/*
 * Result callback for a dp command: a transaction id on success, or a code and message on error.
 */
package com.tuya.sdk.bluetooth;

public interface DpCommandListener {
    void onSuccess(Object transactionId);

    void onError(int code, String message);
}
