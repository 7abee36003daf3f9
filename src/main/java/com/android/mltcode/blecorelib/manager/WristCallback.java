/*
 * Marker interface that adds nothing to the DeviceCallback lifecycle methods.
 */
package com.android.mltcode.blecorelib.manager;

import com.android.mltcode.blecorelib.listener.DeviceCallback;

public interface WristCallback extends DeviceCallback {
}
