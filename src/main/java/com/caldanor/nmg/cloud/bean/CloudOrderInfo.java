/*
 * Pairs an order id with a registration id, both plain strings; registerId shares its name with
 * the field in CloudVideListBean and CloudVideoReadyBean.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

public class CloudOrderInfo implements Serializable {
    private String orderId;
    private String registerId;

    public String getOrderId() {
        return orderId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }
}
