package com.dravanex.scale.measure.broadcast;

import android.content.Context;

import app.ble.common.scan.BleScanLifecycle;
import app.ble.measure.ScaleMeasureCallback;
import sdk.ble.scale.decoder.DecoderLifecycle;

/**
 * Drives the phone's advertising to broadcast scales for the SDK's public side: start it for a
 * scale (MAC, model or password, unit flag), change the unit shown, stop it. The measure callback
 * hears when advertising starts and stops; a scan client may be reset when it stops.
 */
public class BroadcastManager implements DecoderLifecycle {
    /**
     * A single shared instance. Each getInstance overload replaces the callback or scan client it
     * takes, even with null.
     */
    private static final BroadcastManager INSTANCE = new BroadcastManager();
    private ScaleMeasureCallback callback;
    private BleScanLifecycle scanClient;

    public static BroadcastManager getInstance(ScaleMeasureCallback callback) {
        INSTANCE.callback = callback;
        return INSTANCE;
    }

    public static BroadcastManager getInstance(BleScanLifecycle scanClient) {
        INSTANCE.scanClient = scanClient;
        return INSTANCE;
    }

    public boolean startAdvertise(Context context, String mac, String model, int modeFlag) {
        // Passes itself as owner, so advertiser start and stop reach the measure callback and scan
        // client.
        return BroadcastAdvertiser.getInstance(this).startAdvertise(context, mac, model, modeFlag);
    }

    /** Shows a new unit on the scale by advertising its settings again. */
    public boolean updateUnit(Context context, String mac, String modelId, int modeFlag) {
        // A new unit flag changes the payload and restarts advertising. Unchanged settings leave
        // it running.
        return startAdvertise(context, mac, modelId, modeFlag);
    }

    public boolean stopAdvertise(Context context) {
        return BroadcastAdvertiser.getInstance(this).stopAdvertise(context);
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onStop() {
        if (callback != null) {
            callback.onStop();
        }
        if (scanClient != null) {
            // When advertising stops, the scan client is reset as well.
            scanClient.reset();
        }
    }
}
