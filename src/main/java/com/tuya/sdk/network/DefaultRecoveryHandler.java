/*
 * Recovery policy that logs the exception, deletes the listed keystore aliases and then clears the
 * given preferences.
 */
package com.tuya.sdk.network;

import android.content.SharedPreferences;

import com.tuya.smart.android.common.utils.L;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.List;

public class DefaultRecoveryHandler extends RecoveryHandler {

    public static final String TAG = "DefaultRecoveryHandler";

    @Override
    public boolean recover(Exception e, KeyStore keyStore, List<String> keys, SharedPreferences sharedPrefs) {
        L.e(TAG, e.toString());
        try {
            deleteKeys(keyStore, keys);
            // Runs only after every listed key is deleted, because a KeyStoreException skips it
            // and makes recover return false.
            clearPreferences(sharedPrefs);
            return true;
        } catch (KeyStoreException e1) {
            L.e(TAG, e1.toString());
            return false;
        }
    }
}
