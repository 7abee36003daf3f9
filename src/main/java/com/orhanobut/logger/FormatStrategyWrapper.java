/*
 * Holds one FormatStrategy as a LogAdapter, rejecting null at construction with a
 * NullPointerException; the field is final.
 */
package com.orhanobut.logger;

import androidx.annotation.NonNull;

/**
 * A LogAdapter implementation which use {@link FormatStrategy}
 */
public class FormatStrategyWrapper implements LogAdapter {

    @NonNull
    private final FormatStrategy strategy;

    public FormatStrategyWrapper(@NonNull FormatStrategy strategy) {
        this.strategy = NullChecks.requireNonNull(strategy);
    }
}
