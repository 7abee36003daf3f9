// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// l.g_2 is a search request: a list of BLE search tasks; its builder b_2 adds tasks with
// c(durationMillis, times) and builds with a().
package com.inuker.bluetooth.library.l;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    private final List<Integer> taskDurations;

    g_2(List<Integer> taskDurations) {
        this.taskDurations = taskDurations;
    }

    /** Durations (ms) of the BLE search tasks, run one after another. */
    public List<Integer> getTaskDurations() {
        return taskDurations;
    }

    public static class b_2 {
        private final List<Integer> durations = new ArrayList<>();

        public b_2 c(int durationMillis, int times) {
            for (int i = 0; i < times; i++) {
                durations.add(durationMillis);
            }
            return this;
        }

        public g_2 a() {
            return new g_2(new ArrayList<>(durations));
        }
    }
}
