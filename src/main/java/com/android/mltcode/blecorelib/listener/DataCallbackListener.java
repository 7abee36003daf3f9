/*
 * Receives each CallbackData that DeviceManager2.notifyData forwards when a listener is set.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.CallbackData;

public interface DataCallbackListener {

    void onDataCallback(CallbackData data);
}
