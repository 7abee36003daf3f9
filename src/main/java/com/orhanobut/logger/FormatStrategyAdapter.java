/*
 * Adapts a FormatStrategy to LogAdapter; the constructor throws NullPointerException on null and
 * keeps the strategy unchanged afterwards.
 */
package com.orhanobut.logger;

import androidx.annotation.NonNull;

/**
 * A LogAdapter implementation which use {@link FormatStrategy}
 */
public class FormatStrategyAdapter implements LogAdapter {

    @NonNull
    private final FormatStrategy strategy;

    public FormatStrategyAdapter(@NonNull FormatStrategy strategy) {
        this.strategy = NullChecks.requireNonNull(strategy);
    }
}
