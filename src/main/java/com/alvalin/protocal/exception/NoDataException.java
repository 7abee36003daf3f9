package com.alvalin.protocal.exception;

/**
 * A paged read whose reply carried no records.
 */
public class NoDataException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public NoDataException(String message) {
        super(message);
    }
}
