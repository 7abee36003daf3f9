package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of ElderContactsListBean (see ElderContactsListBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderContactsListBean extends Parcelable {

    /**
     * Untyped ArrayList in both directions; callers must cast each element themselves.
     */
    ArrayList getElderContactsBeen();

    void setElderContactsBeen(ArrayList elderContactsBeen);
}
