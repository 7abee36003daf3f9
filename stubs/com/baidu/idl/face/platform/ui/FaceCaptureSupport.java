// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// the shared part of FaceDetectActivity and FaceLivenessActivity. There is no camera pipeline here
// (the SDK's is native): the screen shows the frame hint, and as a device without a camera would,
// it reports the timeout status once the configured time has passed with no face captured.
// deliverFaceImage(bitmap) hands in a captured face (as the camera pipeline would) and reports OK
// with the picture as base64 JPEG under "bestImage0".
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

final class FaceCaptureSupport {

    interface Callback {
        void report(FaceStatusEnum status, String message, HashMap<String, String> images);
    }

    private final Activity activity;
    private final Callback callback;
    private final FaceStatusEnum timeoutStatus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tipView;
    private boolean done;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!done) {
                done = true;
                setTip("采集超时");
                callback.report(timeoutStatus, "采集超时", null);
            }
        }
    };

    FaceCaptureSupport(Activity activity, FaceStatusEnum timeoutStatus, Callback callback) {
        this.activity = activity;
        this.timeoutStatus = timeoutStatus;
        this.callback = callback;
    }

    void createView() {
        FrameLayout root = new FrameLayout(activity);
        tipView = new TextView(activity);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText("把脸移入框内");
        root.addView(tipView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.setContentView(root);
    }

    void setTip(String tip) {
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    void start(long timeoutMillis) {
        handler.removeCallbacks(timeout);
        if (!done) {
            handler.postDelayed(timeout, timeoutMillis);
        }
    }

    void stop() {
        handler.removeCallbacks(timeout);
    }

    boolean isDone() {
        return done;
    }

    void deliver(Bitmap face) {
        if (done || face == null) {
            return;
        }
        done = true;
        handler.removeCallbacks(timeout);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        HashMap<String, String> images = new HashMap<>();
        images.put("bestImage0", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        setTip("采集成功");
        callback.report(FaceStatusEnum.OK, "采集成功", images);
    }
}
