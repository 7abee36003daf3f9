package com.dravanex.qnble.blemanage.profile;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Reports a scale connection error to the SDK's receivers as a BROADCAST_ERROR local broadcast.
 */
public class FrameUtil {

    public static void reportError(Context context, int code) {
        // Without a context nothing is sent.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.dravanex.ble.BROADCAST_ERROR");
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_CODE", code);
        intent.putExtra("com.dravanex.ble.EXTRA_ERROR_MESSAGE", "scale error " + code);
        // This is a local broadcast, so only receivers registered in this process receive it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
