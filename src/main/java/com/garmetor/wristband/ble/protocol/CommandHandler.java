package com.garmetor.wristband.ble.protocol;

/**
 * Each method returns true to consume the event, which stops later handlers and the listener from
 * seeing it.
 */
public interface CommandHandler {

    boolean handleNotifyChanged(boolean hasDeviceNotify, boolean hasAppNotify);

    boolean handleConnected();

    boolean handleDisconnected(int step);

    boolean handleData(Packet packet, PacketItem item);

    boolean handleCommandStatus(boolean hasMore, Packet packet, PacketItem item);
}
