/*
 * Pairs a command name with a byte payload held in final fields; toString prints the payload as a
 * list of byte values.
 */
package com.alvalin.blecore.command;

import com.alvalin.future.Promise;

import java.util.Arrays;

public class Command2 {
    private final String cmd;
    private final byte[] value;
    private final Promise<Void> promise;

    public Command2(String cmd, byte[] value) {
        this.cmd = cmd;
        this.value = value;
        this.promise = null;
    }

    /**
     * Returns the stored array itself, so a caller that changes it also changes this command.
     */
    public byte[] getValue() {
        return value;
    }

    public String getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return "cmd: " + cmd + ", value: " + Arrays.toString(value);
    }
}
