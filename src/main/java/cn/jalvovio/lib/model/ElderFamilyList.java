package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of ElderFamilyList (see ElderFamilyListImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderFamilyList extends Parcelable {

    ArrayList<ElderFamilyBean> getData();

    /**
     * Raw ArrayList: a non-ElderFamilyBean element fails only when read through getData.
     */
    void setData(ArrayList data);
}
