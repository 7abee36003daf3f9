package com.landicorp.robert.comm.adapter;

import com.landicorp.robert.comm.setting.BleCommParam;

/**
 * Caller-supplied channel settings passed to openDevice.
 */
public class CommParameter {
    /**
     * This is null until setBleCommParam is called.
     */
    private BleCommParam bleCommParam;

    public BleCommParam getBleCommParam() {
        return bleCommParam;
    }

    public void setBleCommParam(BleCommParam bleCommParam) {
        this.bleCommParam = bleCommParam;
    }
}
