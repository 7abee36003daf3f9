/*
 * Java front end for the native library "thersdk". The library is loaded when the class is
 * initialised. Each public method is synchronized on the instance and forwards to one native
 * method, covering frame checks, parsing, history checks and building commands for the alert mode,
 * history rate and time sync.
 */
package com.briririo.blesdk.business.natives;

public class TherParseHelper {
    public TherParseHelper() {
    }
    //核对校验
    public synchronized boolean isValid(String hexData) {
        return check(hexData);
    }
    //解析ble返回的数据
    public synchronized Object parseData(String hexData) {
        return parseFromBle(hexData);
    }
    public synchronized boolean isHistoryValid(String hexData) {
        return checkHistory(hexData);
    }
    //修改报警提示音模式，"0" 传 00，其余传 FF
    public synchronized String encodeAlert(String mode) {
        String input;
        // Only the exact string "0" selects 00, so null or any other text sends FF.
        if("0".equals(mode)) {
            input = "00";
        }else{
            input = "FF";
        }
        return setAlert(input);
    }
    public synchronized String encodeHisRate(String mode) {
        return setHisRate(mode);
    }
    //同步时间
    public synchronized String requestTimeSync() {
        return syncTime();
    }

    private native boolean check(String hexData);
    //解析返回数据的hex
    private native Object parseFromBle(String hexData);
    private native String syncTime();

    private native String setAlert(String data);
    private native boolean checkHistory(String data);

    private native String setHisRate(String data);

    static {
        // If the library cannot be found, UnsatisfiedLinkError is thrown and the class fails to
        // initialise.
        System.loadLibrary("thersdk");
    }
}
