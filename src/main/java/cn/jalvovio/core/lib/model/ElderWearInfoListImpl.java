/*
 * Wraps an ArrayList of ElderWearInfoImpl records so the whole list can cross a Parcel as one
 * object, with each element parcelled by its own class.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderWearInfoList;

import java.util.ArrayList;

public class ElderWearInfoListImpl implements ElderWearInfoList {
    private ArrayList<ElderWearInfoImpl> data;

    public ElderWearInfoListImpl() {
    }

    @Override
    public ArrayList getData() {
        // Replaces a missing list with an empty one and stores it, so callers can add to the
        // returned list directly.
        if (null == data) {
            data = new ArrayList<>();
        }
        return data;
    }

    @Override
    public void setData(ArrayList data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
    }

    protected ElderWearInfoListImpl(Parcel in) {
        // createTypedArrayList rebuilds each element with ElderWearInfoImpl.CREATOR and yields
        // null if a null list was written; getData later turns that null into an empty list.
        this.data = in.createTypedArrayList(ElderWearInfoImpl.CREATOR);
    }

    public static final Parcelable.Creator<ElderWearInfoListImpl> CREATOR = new Parcelable.Creator<ElderWearInfoListImpl>() {
        @Override
        public ElderWearInfoListImpl createFromParcel(Parcel source) {
            return new ElderWearInfoListImpl(source);
        }

        @Override
        public ElderWearInfoListImpl[] newArray(int size) {
            return new ElderWearInfoListImpl[size];
        }
    };
}
