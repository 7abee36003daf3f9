/*
 * Static front that null-checks adapters and forwards adding and clearing to one shared
 * DefaultLogDispatcher, so all callers share one list.
 */
package com.orhanobut.logger;

import androidx.annotation.NonNull;

public final class LogManager {

    @NonNull
    private static LogDispatcher dispatcher = new DefaultLogDispatcher();

    public static void addAdapter(@NonNull LogAdapter adapter) {
        LogManager.dispatcher.addAdapter(NullChecks.requireNonNull(adapter));
    }

    public static void clear() {
        LogManager.dispatcher.clear();
    }
}
