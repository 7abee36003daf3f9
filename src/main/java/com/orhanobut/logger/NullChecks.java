package com.orhanobut.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

final class NullChecks {

    /**
     * @param obj   the reference to check for nullity
     * @param <T>   the type of the reference
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    @NonNull
    static <T> T requireNonNull(@Nullable T obj) {
        // Returns the same reference, so callers can check and assign in one expression.
        Objects.requireNonNull(obj);
        return obj;
    }
}
