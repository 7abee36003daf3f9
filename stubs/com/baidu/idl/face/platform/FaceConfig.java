// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// FaceConfig, the global detection settings. Shrunk setters as the app calls them:
// e = blurness, f = brightness, g = checkFaceQuality, h = cropFace, i = faceDecodeNumberOfThreads,
// j = headPitch, k = headRoll, l = headYaw, m = livenessRandom, n = livenessTypeList,
// o = minFaceSize, p = notFace, q = occlusion.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

public class FaceConfig {
    private float blurnessValue = 0.5f;
    private float brightnessValue = 40f;
    private boolean checkFaceQuality = true;
    private int cropFaceValue = 400;
    private int faceDecodeNumberOfThreads = 2;
    private int headPitchValue = 10;
    private int headRollValue = 10;
    private int headYawValue = 10;
    private boolean livenessRandom = false;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private int minFaceSize = 200;
    private float notFaceValue = 0.6f;
    private float occlusionValue = 0.5f;
    private long timeDetectModule = 15000L;
    private long timeLivenessModule = 15000L;

    public void e(float blurness) {
        blurnessValue = blurness;
    }

    public void f(float brightness) {
        brightnessValue = brightness;
    }

    public void g(boolean check) {
        checkFaceQuality = check;
    }

    public void h(int cropFace) {
        cropFaceValue = cropFace;
    }

    public void i(int threads) {
        faceDecodeNumberOfThreads = threads;
    }

    public void j(int headPitch) {
        headPitchValue = headPitch;
    }

    public void k(int headRoll) {
        headRollValue = headRoll;
    }

    public void l(int headYaw) {
        headYawValue = headYaw;
    }

    public void m(boolean random) {
        livenessRandom = random;
    }

    public void n(List<LivenessTypeEnum> list) {
        livenessTypeList = list == null ? new ArrayList<LivenessTypeEnum>() : new ArrayList<>(list);
    }

    public void o(int size) {
        minFaceSize = size;
    }

    public void p(float notFace) {
        notFaceValue = notFace;
    }

    public void q(float occlusion) {
        occlusionValue = occlusion;
    }

    public float getBlurnessValue() {
        return blurnessValue;
    }

    public float getBrightnessValue() {
        return brightnessValue;
    }

    public boolean isCheckFaceQuality() {
        return checkFaceQuality;
    }

    public int getCropFaceValue() {
        return cropFaceValue;
    }

    public int getFaceDecodeNumberOfThreads() {
        return faceDecodeNumberOfThreads;
    }

    public int getHeadPitchValue() {
        return headPitchValue;
    }

    public int getHeadRollValue() {
        return headRollValue;
    }

    public int getHeadYawValue() {
        return headYawValue;
    }

    public boolean isLivenessRandom() {
        return livenessRandom;
    }

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public int getMinFaceSize() {
        return minFaceSize;
    }

    public float getNotFaceValue() {
        return notFaceValue;
    }

    public float getOcclusionValue() {
        return occlusionValue;
    }

    public long getTimeDetectModule() {
        return timeDetectModule;
    }

    public void setTimeDetectModule(long millis) {
        timeDetectModule = millis;
    }

    public long getTimeLivenessModule() {
        return timeLivenessModule;
    }

    public void setTimeLivenessModule(long millis) {
        timeLivenessModule = millis;
    }
}
