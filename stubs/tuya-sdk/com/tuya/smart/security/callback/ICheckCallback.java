package com.tuya.smart.security.callback;

/**
 * Stand-in for the Tuya SDK's listener of its native security library's integrity check (JNICLibrary.checkStatus).
 * That library can't be had, so nothing reports a status here; CheckStatus only carries the native code it is given.
 */
public interface ICheckCallback {
    void onCheck(CheckStatus status);

    final class CheckStatus {
        public final int code;

        private CheckStatus(int code) {
            this.code = code;
        }

        public static CheckStatus getCheckStatus(int code) {
            return new CheckStatus(code);
        }
    }
}
