/*
 * Keeps the registered log adapters in a list: addAdapter appends each non-null adapter in call
 * order, duplicates included, and clear empties it.
 */
package com.orhanobut.logger;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class DefaultLogDispatcher implements LogDispatcher {

    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    private final List<LogAdapter> adapters = new ArrayList<>();

    @Override
    public void addAdapter(@NonNull LogAdapter adapter) {
        adapters.add(NullChecks.requireNonNull(adapter));
    }

    @Override
    public void clear() {
        adapters.clear();
    }

}
