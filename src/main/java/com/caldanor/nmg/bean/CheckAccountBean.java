/*
 * Holds a boolean flag and an integer orderCount, read through isFlag and getOrderCount and
 * staying false and 0 until their setters run.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class CheckAccountBean implements Serializable {
    private boolean flag ;
    private int orderCount ;

    public int getOrderCount() {
        return orderCount;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
}
