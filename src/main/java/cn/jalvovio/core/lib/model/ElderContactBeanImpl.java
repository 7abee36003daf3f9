/*
 * Holds one contact of a watch's contact list as id, name and phone, and makes it Parcelable so it
 * can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the
 * fields in the same order (id, name, phone), or values shift into the wrong fields.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of an elder watch's contact list (the "data" array of the contacts reply); the
 * fields are the ones addEdlerContact sends: name and phone.
 */
public class ElderContactBeanImpl implements Parcelable {

    private int id;
    private String name;
    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; a new field goes at the same place
        // in both.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    public ElderContactBeanImpl() {
    }

    protected ElderContactBeanImpl(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.phone = in.readString();
    }

    /**
     * The platform finds this static field by its exact name, CREATOR, when unparceling, so
     * renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<ElderContactBeanImpl> CREATOR = new Parcelable.Creator<ElderContactBeanImpl>() {
        @Override
        public ElderContactBeanImpl createFromParcel(Parcel source) {
            return new ElderContactBeanImpl(source);
        }

        @Override
        public ElderContactBeanImpl[] newArray(int size) {
            // Returns an array of nulls of that size, used when a whole array is unparceled.
            return new ElderContactBeanImpl[size];
        }
    };
}
