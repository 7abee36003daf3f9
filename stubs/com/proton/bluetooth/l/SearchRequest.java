// Stand-in for com.proton.bluetooth.l.SearchRequest (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the search request, made by its Builder: searchBluetoothLeDevice(ms)
// sets the BLE scan duration, build() makes it.
package com.proton.bluetooth.l;

public class SearchRequest {
    public final int duration;

    SearchRequest(int duration) {
        this.duration = duration;
    }

    public static class Builder {
        private int duration = 10000;

        public Builder searchBluetoothLeDevice(int duration) {
            // Overwrites the duration; BluetoothKit instead queues one scan task per call.
            this.duration = duration;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
