package com.inuker.bluetooth.library.search;

/**
 * Replacement for BluetoothKit's search response: called on the main thread for each advertisement.
 */
public interface SearchResponse {
    /**
     * Only onDeviceFounded is declared here, while BluetoothKit's SearchResponse also has
     * onSearchStarted, onSearchStopped and onSearchCanceled.
     */
    void onDeviceFounded(SearchResult device);
}
