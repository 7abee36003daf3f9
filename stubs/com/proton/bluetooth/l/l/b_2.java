// Stand-in for com.proton.bluetooth.l.l.b_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the search response; a(result) is called for each device found.
package com.proton.bluetooth.l.l;

import com.proton.bluetooth.l.SearchResult;

public interface b_2 {
    void onSearchStarted();

    void a(SearchResult result);

    void onSearchStopped();

    void onSearchCanceled();
}
