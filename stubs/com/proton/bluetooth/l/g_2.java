// Stand-in for com.proton.bluetooth.l.g_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the search request, made by the builder b_2: b(ms) = BLE scan duration, a() = build.
package com.proton.bluetooth.l;

public class g_2 {
    public final int duration;

    g_2(int duration) {
        this.duration = duration;
    }

    public static class b_2 {
        private int duration = 10000;

        public b_2 b(int duration) {
            this.duration = duration;
            return this;
        }

        public g_2 a() {
            return new g_2(duration);
        }
    }
}
