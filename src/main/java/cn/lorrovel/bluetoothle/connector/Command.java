/*
 * Describes one GATT operation for DeviceConnector: a type code from 1 to 6, the service and
 * characteristic UUIDs, an optional descriptor UUID, and the bytes to write, with a per-command
 * id, timeout and size setting.
 */
package cn.lorrovel.bluetoothle.connector;

import androidx.annotation.IntRange;

import java.util.UUID;

public class Command {
    public final static int READ_CHARACTERISTIC = 0x01;
    public final static int WRITE_CHARACTERISTIC = 0x02;
    public final static int READ_DESCRIPTOR = 0x03;
    public final static int WRITE_DESCRIPTOR = 0x04;
    public final static int ENABLE_NOTIFY = 0x05;
    public final static int DISABLE_NOTIFY = 0x06;

    /**
     * In milliseconds; used unless setTimeout changes it.
     */
    private final static int DEFAULT_TIMEOUT = 3000;

    /**
     * Default of 20; setMtuSize overrides it for this command.
     */
    private final static int DEFAULT_MTU_SIZE = 20;

    /**
     * Stays 0 until setId is called, and setId's annotation admits only 1 and up, so 0 means no id
     * was set.
     */
    private int id = 0;
    private int timeout = DEFAULT_TIMEOUT;

    private int mtuSize = DEFAULT_MTU_SIZE;

    private int commandType;
    private UUID serviceUUID;
    private UUID characteristicUUID;
    private UUID descriptorUUID;
    private byte[] values;

    public Command(int type, UUID serviceUUID, UUID characteristicUUID, byte[] values) {
        this.commandType = type;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        // The array is stored as given, so later changes by the caller show up in the command.
        this.values = values;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public int getCommandType() {
        return commandType;
    }

    public UUID getDescriptor() {
        // Null unless setDescriptor was called, since the constructor takes no descriptor.
        return descriptorUUID;
    }

    public int getId() {
        return id;
    }

    public int getMtuSize() {
        return mtuSize;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public int getTimeout() {
        return timeout;
    }

    public byte[] getValues() {
        return values;
    }


    public void setDescriptor(UUID descriptorUUID) {
        this.descriptorUUID = descriptorUUID;
    }

    public void setId(@IntRange(from = 1, to = Integer.MAX_VALUE) int id) {
        this.id = id;
    }

    public void setMtuSize(int mtuSize) {
        this.mtuSize = mtuSize;
    }

    /**
     * IntRange is checked only by lint; at run time any value is stored.
     */
    public void setTimeout(@IntRange(from = 1000, to = 60000) int timeout) {
        this.timeout = timeout;
    }

}
