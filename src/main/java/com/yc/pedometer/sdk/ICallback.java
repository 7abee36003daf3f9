package com.yc.pedometer.sdk;

/**
 * Results of the band's link and commands. OnResult carries a status code (19 disconnected,
 * 20 services discovered, 6 ready for commands / user info written, 2, 8 and 5 the next sync
 * step, 23 heart rate synced); OnDataResult the answer of the card channel (32 open, 33 closed,
 * 34 APDU answered).
 */
public interface ICallback {
    void OnResult(boolean result, int status);

    /**
     * For status 34, data holds the card's answer to the APDU written with
     * WriteCommandToBLE.sendAPDUToBLE.
     */
    void OnDataResult(boolean result, int status, byte[] data);

    void onCharacteristicWriteCallback(int status);

    void onIbeaconWriteCallback(boolean isSuccess, int reason, int index, String mac);

    void onQueryDialModeCallback(boolean isSuccess, int reason, int dialId, int totalCount);

    void onControlDialCallback(boolean isSuccess, int reason, int code);
}
