package cn.jalvovio.lib.listeners;

import android.os.Parcelable;

/**
 * Data of an elder device (family list, daily paper, contacts, wear info, positions, alerts); code tells which.
 */
public interface MiaoElderDataLinstener {

    <T extends Parcelable> void onElderDataResponse(int code, T data);

    /**
     * code names the failed request in the same way as in onElderDataResponse.
     */
    void onError(int code, int errorCode, String errorMsg);
}
