/*
 * Reports each frame result or failure with its FrameListener, then completion.
 */
package com.android.mltcode.blecorelib.manager;

import app.ble.protocol.FrameListener;

public interface ConnectionCallback2 {

    void onResult(FrameListener frameListener);

    void onFailure(FrameListener frameListener);

    void onComplete();
}
