/*
 * Carries what the audio and video SDK login needs: room id, SDK app id, user signature, user id
 * and display name.
 */
package com.caldanor.nmg.cloud.bean;

public class CloudVideoSign {
    /**
     * Both ids are boxed Integers, so a missing value comes back as null rather than 0.
     */
    private Integer roomId; // 房间id
    private Integer sdkAppId; // SDK的appid
    private String sign; // 用户签名
    private String userId; // 登录音视频的用户id
    private String userName; // 登录音视频的名字

    public Integer getRoomId() {
        return roomId;
    }

    public Integer getSdkAppId() {
        return sdkAppId;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public void setSdkAppId(Integer sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
