/*
 * Holds process-wide statics shared by the face screens: the liveness action list and the
 * random-order flag that their config setup reads.
 */
package com.caldanor.nmg.baiduface;

import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ExampleApplication extends Application {

    public static boolean flagEnabled = false;
    public static List<LivenessTypeEnum> livenessTypes = new ArrayList<LivenessTypeEnum>();
}
