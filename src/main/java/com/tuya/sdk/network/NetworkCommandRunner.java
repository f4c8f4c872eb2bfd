/*
 * Lazily built singleton, tied to the SDK application context, that passes a command string to a
 * native call and returns the result as a String.
 */
package com.tuya.sdk.network;

import android.content.Context;

import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.security.jni.JNICLibrary;

public class NetworkCommandRunner {

    public static volatile NetworkCommandRunner instance;

    public final Context context;

    public NetworkCommandRunner(Context context) {
        this.context = context;
    }

    public static NetworkCommandRunner getInstance() {
        if (instance == null) {
            synchronized (NetworkCommandRunner.class) {
                if (instance == null) {
                    instance = new NetworkCommandRunner(TuyaSmartNetWork.getAppContext());
                }
            }
        }
        return instance;
    }

    public String runCommand(String cmd) {
        // The command is encoded with the platform default charset, and the flag argument combines
        // two network settings with a bitwise OR.
        Object obj = JNICLibrary.doCommandNative(context, 1, cmd.getBytes(), null, TuyaSmartNetWork.mNTY | TuyaSmartNetWork.mSecurity, TuyaSmartNetWork.mD);
        if (obj == null) {
            // A null native result becomes this fixed text, so callers never receive null.
            return "value == null";
        }
        return (String) obj;
    }
}
