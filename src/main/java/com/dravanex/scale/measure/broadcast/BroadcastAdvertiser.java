/*
 * One shared advertiser keeps its state, the current payload and whether it is advertising, across
 * calls. startAdvertise builds the nine-byte payload and returns early when that same payload is
 * already on air. Otherwise it stops any running advertisement and starts a new non-connectable
 * one. The result arrives later in the callback, which sets the advertising flag and tells the
 * owner. stopAdvertise tells the owner only if a start had succeeded.
 */
package com.dravanex.scale.measure.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import sdk.ble.scale.decoder.DecoderLifecycle;

/**
 * Lets the phone answer a broadcast scale, which cannot be connected to: the phone advertises a
 * manufacturer-specific block (company id 0xFFFF) holding the scale's MAC (six bytes), its model
 * (two bytes, from the model id in hex) and the unit flag to show. The owner (a decoder) is told
 * when advertising starts and stops.
 */
public class BroadcastAdvertiser {
    public static final int COMPANY_ID = 0xFFFF;
    private static final BroadcastAdvertiser INSTANCE = new BroadcastAdvertiser();

    private DecoderLifecycle owner;
    private BluetoothLeAdvertiser advertiser;
    private byte[] currentPayload;
    private boolean advertising;

    /**
     * A null owner keeps the previous one, so callers that pass no owner do not drop it.
     */
    public static BroadcastAdvertiser getInstance(DecoderLifecycle owner) {
        if (owner != null) {
            INSTANCE.owner = owner;
        }
        return INSTANCE;
    }

    /**
     * For example, "AA:BB:CC:DD:EE:FF", model "0105" and flag 2 give AA BB CC DD EE FF 01 05 02. A
     * MAC part that is missing or does not parse as hex stays 0.
     */
    static byte[] buildPayload(String mac, String model, int modeFlag) {
        byte[] payload = new byte[9];
        if (mac != null) {
            String[] parts = mac.split(":");
            for (int i = 0; i < 6 && i < parts.length; i++) {
                try {
                    payload[i] = (byte) Integer.parseInt(parts[i], 16);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        int modelValue = 0;
        if (model != null) {
            try {
                modelValue = Integer.parseInt(model, 16);
            } catch (NumberFormatException ignored) {
            }
        }
        // The model goes in big-endian, high byte first, and only its low 16 bits fit.
        payload[6] = (byte) (modelValue >> 8);
        payload[7] = (byte) modelValue;
        payload[8] = (byte) modeFlag;
        return payload;
    }

    private final AdvertiseCallback callback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            advertising = true;
            if (owner != null) {
                owner.onStart();
            }
        }

        @Override
        public void onStartFailure(int errorCode) {
            // Clears the payload and the flag, so isAdvertising reports false and stopAdvertise
            // will not tell the owner.
            advertising = false;
            currentPayload = null;
        }
    };

    /** Starts (or updates) advertising the given scale settings; false when not possible. */
    public synchronized boolean startAdvertise(Context context, String mac, String model, int modeFlag) {
        byte[] payload = buildPayload(mac, model, modeFlag);
        // Same settings while already advertising: nothing restarts and the owner hears no new
        // start.
        if (advertising && java.util.Arrays.equals(payload, currentPayload)) {
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        // Stops the running advertisement before starting one with the new payload; this stop
        // tells the owner it stopped.
        if (advertising) {
            stopAdvertise(context);
        }
        advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            return false;
        }
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .build();
        AdvertiseData data = new AdvertiseData.Builder()
                .addManufacturerData(COMPANY_ID, payload)
                .build();
        try {
            // Stored before the start so it is in place when the callback arrives. Returning true
            // only means the start call did not throw; success or failure comes later through the
            // callback.
            currentPayload = payload;
            advertiser.startAdvertising(settings, data, callback);
            return true;
        } catch (SecurityException e) {
            currentPayload = null;
            return false;
        }
    }

    public synchronized boolean stopAdvertise(Context context) {
        if (advertiser == null) {
            advertising = false;
            return true;
        }
        try {
            advertiser.stopAdvertising(callback);
        } catch (SecurityException e) {
            return false;
        }
        // Read before clearing, so the owner's onStop fires only when a start had been confirmed.
        boolean was = advertising;
        advertising = false;
        currentPayload = null;
        if (was && owner != null) {
            owner.onStop();
        }
        return true;
    }

    public boolean isAdvertising() {
        return advertising;
    }
}
