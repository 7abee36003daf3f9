// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// ui.FaceDetectActivity, the face capture screen that apps subclass. onDetectCompletion(status,
// message, images) reports the outcome; mIsCompletion is set once a face was captured.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.FaceSDKManager;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {

    protected boolean mIsCompletion = false;

    private FaceCaptureSupport support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        support = new FaceCaptureSupport(this, FaceStatusEnum.Error_DetectTimeout,
                new FaceCaptureSupport.Callback() {
                    @Override
                    public void report(FaceStatusEnum status, String message, HashMap<String, String> images) {
                        onDetectCompletion(status, message, images);
                    }
                });
        support.createView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        support.start(FaceSDKManager.getInstance().getFaceConfig().getTimeDetectModule());
    }

    @Override
    protected void onPause() {
        support.stop();
        super.onPause();
    }

    /** Hands in a captured face picture, as the camera pipeline would. */
    public void deliverFaceImage(Bitmap face) {
        support.deliver(face);
    }

    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }
}
