// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// l.SearchRequest is a search request: a list of BLE search tasks; its Builder adds tasks with
// searchBluetoothLeDevice(durationMillis, times) and builds with build().
package com.inuker.bluetooth.library.l;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {
    private final List<Integer> taskDurations;

    SearchRequest(List<Integer> taskDurations) {
        this.taskDurations = taskDurations;
    }

    /** Durations (ms) of the BLE search tasks, run one after another. */
    public List<Integer> getTaskDurations() {
        return taskDurations;
    }

    public static class Builder {
        private final List<Integer> durations = new ArrayList<>();

        /**
         * Keeps each task only as its duration, while BluetoothKit's Builder can also add classic
         * (non-BLE) search tasks.
         */
        public Builder searchBluetoothLeDevice(int durationMillis, int times) {
            for (int i = 0; i < times; i++) {
                durations.add(durationMillis);
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(durations));
        }
    }
}
