/*
 * Base for recovery strategies: subclasses implement recover and can use these helpers to remove
 * keystore entries and wipe preferences.
 */
package com.tuya.sdk.network;

import android.content.SharedPreferences;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.Collections;
import java.util.List;

public abstract class RecoveryHandler {

    public void deleteKeys(KeyStore keyStore, List<String> keys) throws KeyStoreException {
        // A null store or null list does nothing, and aliases not in the store are skipped.
        if (keyStore != null && keys != null) {
            for (String key : keys) {
                if (keyStore.containsAlias(key)) {
                    keyStore.deleteEntry(key);
                }
            }
        }
    }

    public void deleteAllKeys(KeyStore keyStore) throws KeyStoreException {
        if (keyStore != null) {
            // The aliases are copied into a list before any entry is deleted.
            for (String key : Collections.list(keyStore.aliases())) {
                if (keyStore.containsAlias(key)) {
                    keyStore.deleteEntry(key);
                }
            }
        }
    }

    public void clearPreferences(SharedPreferences sharedPrefs) {
        if (sharedPrefs != null) {
            // apply clears the in-memory values at once and writes to disk asynchronously.
            sharedPrefs.edit().clear().apply();
        }
    }

    public abstract boolean recover(Exception exception, KeyStore keyStore, List<String> keys, SharedPreferences sharedPrefs);
}
