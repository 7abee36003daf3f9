// Stand-in for com.proton.bluetooth.l.l.SearchResponse (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the search response; onDeviceFounded(result) is called for each device
// found.
package com.proton.bluetooth.l.l;

import com.proton.bluetooth.l.SearchResult;

public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult result);

    void onSearchStopped();

    void onSearchCanceled();
}
