/*
 * Hooks that WristbandManager tries in order before its defaults: a true return stops later
 * handlers, and an isBusy of true suppresses onConnected.
 */
package com.garmetor.wristband.ble.protocol;

public interface CommandHandler {

    boolean onSwitch(boolean hasDeviceNotify, boolean hasAppNotify);

    boolean isBusy();

    boolean onValue(int step);

    boolean onPacket(Packet packet, PacketItem item);

    boolean onStatusPacket(boolean hasMore, Packet packet, PacketItem item);
}
