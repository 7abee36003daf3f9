// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// ui.FaceLivenessActivity, the liveness screen that apps subclass. onLivenessCompletion(status,
// message, images) reports the outcome; mIsCompletion is set once the liveness check passed.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.FaceSDKManager;

import java.util.HashMap;
import java.util.List;

public class FaceLivenessActivity extends Activity {

    protected boolean mIsCompletion = false;

    private FaceCaptureSupport support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        support = new FaceCaptureSupport(this, FaceStatusEnum.Error_LivenessTimeout,
                new FaceCaptureSupport.Callback() {
                    @Override
                    public void report(FaceStatusEnum status, String message, HashMap<String, String> images) {
                        onLivenessCompletion(status, message, images);
                    }
                });
        support.createView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<LivenessTypeEnum> actions = FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList();
        // Only the first configured action gets a tip here, and it is never changed. The SDK's own
        // screen prompts each action in the list in turn as the user completes it.
        if (!actions.isEmpty()) {
            support.setTip(tipFor(actions.get(0)));
        }
        support.start(FaceSDKManager.getInstance().getFaceConfig().getTimeLivenessModule());
    }

    @Override
    protected void onPause() {
        support.stop();
        super.onPause();
    }

    private static String tipFor(LivenessTypeEnum type) {
        switch (type) {
            case Eye:
                return "眨眨眼";
            case Mouth:
                return "张张嘴";
            case HeadUp:
                return "缓慢抬头";
            case HeadDown:
                return "缓慢低头";
            case HeadLeft:
                return "向左缓慢转头";
            case HeadRight:
                return "向右缓慢转头";
            default:
                return "摇摇头";
        }
    }

    /** Hands in the best face picture of a passed liveness check, as the camera pipeline would. */
    public void deliverFaceImage(Bitmap face) {
        support.deliver(face);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
    }
}
