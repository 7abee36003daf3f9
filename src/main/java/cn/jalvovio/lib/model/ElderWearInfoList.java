package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of ElderWearInfoList (see ElderWearInfoListImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderWearInfoList extends Parcelable {

    ArrayList<ElderWearInfo> getData();

    /**
     * Raw ArrayList: a non-ElderWearInfo element fails only when read through getData.
     */
    void setData(ArrayList data);
}
