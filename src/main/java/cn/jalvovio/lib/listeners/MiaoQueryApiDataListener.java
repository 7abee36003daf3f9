package cn.jalvovio.lib.listeners;

import android.os.Parcelable;

import cn.jalvovio.lib.enums.DataTypeEnum;

import java.util.ArrayList;

/**
 * Measurements stored on the platform, as a list of beans of the data type.
 */
public interface MiaoQueryApiDataListener {

    /**
     * The class of the list's elements follows dataTypeEnum, so read the list by that type.
     */
    void onApiDataResponse(DataTypeEnum dataTypeEnum, ArrayList<? extends Parcelable> dataList);

    void onError(int errorCode, String errorMsg);
}
