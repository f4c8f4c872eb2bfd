/*
 * Every call builds a new SearchDelegate with its own BluetoothClient and connection. searchTag is
 * static, and every delegate reads it when it starts a search.
 */
package com.norveto.ppscale.business.ble.search;

import android.content.Context;

/**
 * Gives each PPScale its SearchDelegate. searchTag is the tag of the last tagged search.
 */
public class DelegateFactory {

    public static int searchTag = 0;

    public static SearchDelegate getDelegate(Context context) {
        return new SearchDelegate(context);
    }
}
