/*
 * Static helpers that build byte frames through one shared FrameBuilder.
 */
package com.android.mltcode.blecorelib.manager;

import app.ble.command.FrameBuilder;

import com.android.mltcode.blecorelib.mode.SyncDataMode;

public class SyncDataCommands {

    private static FrameBuilder encoder = new FrameBuilder();

    public static byte[] encodeCommand(String command, String value, boolean requiresAuth) {
        return encoder.buildAddressFrame(command, value, requiresAuth);
    }

    public static byte[] encodeSyncData(SyncDataMode mode, boolean requiresAuth) {
        // ALL is sent as 0xFF and every other mode as its enum ordinal, so reordering SyncDataMode
        // changes the bytes sent.
        int ordinal = mode == SyncDataMode.ALL ? 0xFF : mode.ordinal();
        return encoder.buildSingleByteFrame(ordinal, requiresAuth);
    }
}
