/*
 * Wraps an ArrayList of ElderFamilyImpl reminders so the whole list can be parcelled at once, with
 * each element handed to ElderFamilyImpl's own write method and CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderFamilyList;

import java.util.ArrayList;

public class ElderFamilyListImpl implements ElderFamilyList {
    private ArrayList<ElderFamilyImpl> data;

    public ElderFamilyListImpl() {
    }

    @Override
    public ArrayList getData() {
        // When no list was set, or the Parcel held a null list, this creates and stores an empty
        // one. Callers therefore get an empty list instead of null, and items they add through the
        // returned reference stay in this object.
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
        // writeTypedList writes each element with its own writeToParcel and writes a null marker
        // when data is null. The Parcel constructor reads that marker back as a null list.
        dest.writeTypedList(this.data);
    }

    protected ElderFamilyListImpl(Parcel in) {
        this.data = in.createTypedArrayList(ElderFamilyImpl.CREATOR);
    }

    public static final Parcelable.Creator<ElderFamilyListImpl> CREATOR = new Parcelable.Creator<ElderFamilyListImpl>() {
        @Override
        public ElderFamilyListImpl createFromParcel(Parcel source) {
            return new ElderFamilyListImpl(source);
        }

        @Override
        public ElderFamilyListImpl[] newArray(int size) {
            return new ElderFamilyListImpl[size];
        }
    };
}
