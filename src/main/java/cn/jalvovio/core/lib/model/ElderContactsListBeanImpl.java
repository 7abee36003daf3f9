/*
 * Wraps a single list of ElderContactBeanImpl items, moves it through an Android Parcel as a typed
 * list, and has its getter return an empty list instead of null.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;

import cn.jalvovio.lib.model.ElderContactsListBean;

import java.util.ArrayList;

public class ElderContactsListBeanImpl implements ElderContactsListBean {

    private ArrayList<ElderContactBeanImpl> elderContactsBeen;


    @Override
    public ArrayList getElderContactsBeen() {
        // The empty list is stored in the field, so items added through the returned reference are
        // included when the bean is parceled.
        if (elderContactsBeen == null){
            elderContactsBeen = new ArrayList<>();
        }
        return elderContactsBeen;
    }

    @Override
    public void setElderContactsBeen(ArrayList elderContactsBeen) {
        this.elderContactsBeen = elderContactsBeen;
    }

    public static final Creator<ElderContactsListBeanImpl> CREATOR = new Creator<ElderContactsListBeanImpl>() {

        @Override
        public ElderContactsListBeanImpl createFromParcel(Parcel source) {
            return new ElderContactsListBeanImpl(source);
        }

        @Override
        public ElderContactsListBeanImpl[] newArray(int size) {
            return new ElderContactsListBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the count and each element's data; every element must be an
        // ElderContactBeanImpl to match the reader.
        dest.writeTypedList(this.elderContactsBeen);
    }

    public ElderContactsListBeanImpl() {
    }

    protected ElderContactsListBeanImpl(Parcel in) {
        // Rebuilds the elements with ElderContactBeanImpl.CREATOR, the counterpart of
        // writeTypedList above; a null list stays null until the getter replaces it.
        this.elderContactsBeen = in.createTypedArrayList(ElderContactBeanImpl.CREATOR);
    }
}
