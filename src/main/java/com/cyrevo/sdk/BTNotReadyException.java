package com.cyrevo.sdk;

/**
 * The link cannot take a command yet (not connected, or a write was refused).
 */
public class BTNotReadyException extends Exception {
    public BTNotReadyException() {
        super("bluetooth not ready");
    }

    /**
     * Use this form to say which step refused the command.
     */
    public BTNotReadyException(String message) {
        super(message);
    }
}
