package com.orhanobut.logger;

import androidx.annotation.NonNull;

/**
 * Holds the adapters that LogManager registers and clears.
 */
public interface LogDispatcher {

    void addAdapter(@NonNull LogAdapter adapter);

    /**
     * Clear all registered Log Adapter.
     */
    void clear();
}
