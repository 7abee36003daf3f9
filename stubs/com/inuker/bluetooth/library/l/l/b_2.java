// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// l.l.b_2 is the search response.
package com.inuker.bluetooth.library.l.l;

import com.inuker.bluetooth.library.l.SearchResult;

public interface b_2 {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
