package com.galvilio.logger;

/**
 * Levels of the ICLogger; the native logger takes the ordinal.
 */
public enum ICLogLevel {
    /**
     * The native logger takes the ordinal, so reordering or inserting constants changes the level
     * it receives.
     */
    kLogLevelVerbose,
    kLogLevelDebug,
    kLogLevelInfo,
    kLogLevelWarn,
    kLogLevelError
}
