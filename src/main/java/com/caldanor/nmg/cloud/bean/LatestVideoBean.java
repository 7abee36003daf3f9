/*
 * Pairs a CloudVideListBean registration detail with a systemTime value. The setter's parameter
 * name differs from the field, but it still assigns registerDetail.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

public class LatestVideoBean implements Serializable {

    private CloudVideListBean registerDetail;
    /**
     * Because this is a primitive long, it reads 0 until set.
     */
    private long systemTime;

    public CloudVideListBean getRegisterDetail() {
        return registerDetail;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setRegisterDetail(CloudVideListBean registerDetailVo) {
        this.registerDetail = registerDetailVo;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }
}
