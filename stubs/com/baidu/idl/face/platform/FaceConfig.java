// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// FaceConfig, the global detection settings.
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

    public void setBlurnessValue(float blurness) {
        blurnessValue = blurness;
    }

    public void setBrightnessValue(float brightness) {
        brightnessValue = brightness;
    }

    public void setCheckFaceQuality(boolean check) {
        checkFaceQuality = check;
    }

    public void setCropFaceValue(int cropFace) {
        cropFaceValue = cropFace;
    }

    public void setFaceDecodeNumberOfThreads(int threads) {
        faceDecodeNumberOfThreads = threads;
    }

    public void setHeadPitchValue(int headPitch) {
        headPitchValue = headPitch;
    }

    public void setHeadRollValue(int headRoll) {
        headRollValue = headRoll;
    }

    public void setHeadYawValue(int headYaw) {
        headYawValue = headYaw;
    }

    public void setLivenessRandom(boolean random) {
        livenessRandom = random;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list == null ? new ArrayList<LivenessTypeEnum>() : new ArrayList<>(list);
    }

    public void setMinFaceSize(int size) {
        minFaceSize = size;
    }

    public void setNotFaceValue(float notFace) {
        notFaceValue = notFace;
    }

    public void setOcclusionValue(float occlusion) {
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
