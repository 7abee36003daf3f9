/*
 * Records one period of wearing a device: start and end times as longs, wear-state and
 * behaviour-state strings, a remark and a position string. Values come in through the
 * ElderWearInfo setters or the Parcel constructor and leave through writeToParcel, and both of
 * those follow the fields' declaration order. toString quotes the four string fields and prints
 * the two times bare. ElderWearInfoListImpl moves whole lists of these records through CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderWearInfo;

public class ElderWearInfoImpl implements ElderWearInfo {
    /**
     * Both times are stored exactly as given, with no ordering enforced between them; an unset
     * time reads as 0.
     */
    private long start_time;

    private String wear_state;

    private String behavior_state;

    private long end_time;

    private String remark;

    private String position;

    public ElderWearInfoImpl() {
    }

    @Override
    public String getBehavior_state() {
        return behavior_state;
    }

    @Override
    public long getEnd_time() {
        return end_time;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public long getStart_time() {
        return start_time;
    }

    @Override
    public String getWear_state() {
        return wear_state;
    }

    @Override
    public void setBehavior_state(String behavior_state) {
        this.behavior_state = behavior_state;
    }

    @Override
    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    @Override
    public void setWear_state(String wear_state) {
        this.wear_state = wear_state;
    }

    @Override
    public String toString() {
        // A null string field prints as null inside its quotes, because string concatenation turns
        // a null reference into that text.
        return "ElderWearInfoImpl{" +
                "start_time=" + start_time +
                ", wear_state='" + wear_state + '\'' +
                ", behavior_state='" + behavior_state + '\'' +
                ", end_time=" + end_time +
                ", remark='" + remark + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: start_time, wear_state, behavior_state, end_time, remark, position. The two longs
        // sit in the first and fourth slots, so inserting a field before end_time also shifts
        // where end_time must be read.
        dest.writeLong(this.start_time);
        dest.writeString(this.wear_state);
        dest.writeString(this.behavior_state);
        dest.writeLong(this.end_time);
        dest.writeString(this.remark);
        dest.writeString(this.position);
    }

    protected ElderWearInfoImpl(Parcel in) {
        this.start_time = in.readLong();
        this.wear_state = in.readString();
        this.behavior_state = in.readString();
        this.end_time = in.readLong();
        this.remark = in.readString();
        this.position = in.readString();
    }

    public static final Parcelable.Creator<ElderWearInfoImpl> CREATOR = new Parcelable.Creator<ElderWearInfoImpl>() {
        @Override
        public ElderWearInfoImpl createFromParcel(Parcel source) {
            return new ElderWearInfoImpl(source);
        }

        @Override
        public ElderWearInfoImpl[] newArray(int size) {
            return new ElderWearInfoImpl[size];
        }
    };
}
