package com.landicorp.robert.comm.setting;

/**
 * Connection settings of the BLE channel: number of connect attempts and the connect timeout in
 * seconds.
 */
public class BleCommParam {
    private int connectNum = 5;
    private int connectOutTime = 6;

    public int XCP_getConnectNum() {
        return connectNum;
    }

    public void XCP_setConnectNum(int connectNum) {
        this.connectNum = connectNum;
    }

    public int XCP_getConnectOutTime() {
        return connectOutTime;
    }

    public void XCP_setConnectOutTime(int connectOutTime) {
        this.connectOutTime = connectOutTime;
    }
}
