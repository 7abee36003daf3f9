package com.android.mltcode.blecorelib.cmd;

import com.android.mltcode.blecorelib.listener.CommandListener;

import java.util.UUID;

/**
 * One GATT operation for the wristband: what to do (type), on which service and characteristic,
 * the bytes to write, and a tag/description for logs. Missing routing fields are filled in by
 * DeviceManager2 before sending.
 */
public class Command {

    public enum CommandType {
        READ,
        WRITE,
        ENABLE_NOTIFY
    }

    public CommandType type;
    public UUID serviceUuid;
    /** Characteristic written by a WRITE command. */
    public UUID writeUuid;
    /** Characteristic read by READ or subscribed to by ENABLE_NOTIFY. */
    public UUID characteristicUuid;
    public byte[] data;
    public String tag;
    public String description;
    /** Told the outcome of a command sent through the queue; may be null. */
    public CommandListener listener;

    private Command() {
    }

    public static Command create() {
        return new Command();
    }

    public static Command obtain() {
        return new Command();
    }

    @Override
    public String toString() {
        return "Command{" +
                "type=" + type +
                ", serviceUuid=" + serviceUuid +
                ", writeUuid=" + writeUuid +
                ", characteristicUuid=" + characteristicUuid +
                ", tag='" + tag + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
