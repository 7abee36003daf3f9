package com.orhanobut.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Pretty print
 */
public class PrettyFormatStrategy implements FormatStrategy {

    private final int methodCount;
    private final int methodOffset;
    private final boolean showThreadInfo;

    @Nullable
    private final String tag;
    @NonNull
    private final StackTraceProvider stackTraceProvider;

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's values once, so setters called on the builder afterwards don't change
     * this instance.
     */
    private PrettyFormatStrategy(@NonNull Builder builder) {
        NullChecks.requireNonNull(builder);

        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        showThreadInfo = builder.showThreadInfo;
        stackTraceProvider = builder.stackTraceProvider;
        tag = builder.tag;
    }

    public static class Builder {

        /**
         * Defaults are two method lines, no offset, thread info shown and tag "PRETTY_LOGGER".
         */
        int methodCount = 2;
        int methodOffset = 0;
        boolean showThreadInfo = true;
        @Nullable
        String tag = "PRETTY_LOGGER";

        /**
         * Stays null until build() fills in an EmptyStackTraceProvider.
         */
        @Nullable
        StackTraceProvider stackTraceProvider;

        @NonNull
        public PrettyFormatStrategy build() {

            // Keeps the @NonNull field non-null. This writes into the builder, so later builds
            // reuse the same provider instance.
            if (stackTraceProvider == null) {
                stackTraceProvider = new EmptyStackTraceProvider();
            }

            return new PrettyFormatStrategy(this);
        }

        /**
         * @param val number of method line to show, default: 2
         * @return the Builder to create a {@link PrettyFormatStrategy}
         */
        @NonNull
        public Builder setMethodCount(int val) {
            // No range check, so zero or negative counts are stored as given.
            methodCount = val;
            return this;
        }

        /**
         * @param val number of method line to hide, default: 0
         * @return the Builder to create a {@link PrettyFormatStrategy}
         */
        @NonNull
        public Builder setMethodOffset(int val) {
            methodOffset = val;
            return this;
        }

        /**
         * @param val show thread info or not default: true
         * @return the Builder to create a {@link PrettyFormatStrategy}
         */
        @NonNull
        public Builder setShowThreadInfo(boolean val) {
            showThreadInfo = val;
            return this;
        }

        /**
         * @param tag the tag to use, default: PRETTY_LOGGER
         * @return the Builder to create a {@link PrettyFormatStrategy}
         */
        @NonNull
        public Builder setTag(@Nullable String tag) {
            // Null is accepted and stored as the tag.
            this.tag = tag;
            return this;
        }

        /**
         * Private, so builders come only from newBuilder().
         */
        private Builder() {
        }
    }

}
