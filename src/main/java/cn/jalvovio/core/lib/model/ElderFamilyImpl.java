/*
 * Carries one family-greeting reminder through ElderFamilyBean accessors: an id, content text, two
 * start strings, and two int codes for repeat type and remind type. It crosses processes as a
 * Parcel, where writeToParcel and the protected Parcel constructor must agree on a mixed sequence
 * of strings and ints. ElderFamilyListImpl unparcels whole lists of it through CREATOR.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderFamilyBean;

/**
 * 亲情问候通知（提醒）内容
 */
public class ElderFamilyImpl implements ElderFamilyBean {
    /**
     * start_time and start_at are both kept as plain strings; nothing in this class parses them or
     * checks their format.
     */
    private String start_time;
    private int repeat_type;
    private int remind_type;
    private int id;
    private String start_at;
    private String content;

    public ElderFamilyImpl() {
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getRemind_type() {
        return remind_type;
    }

    @Override
    public int getRepeat_type() {
        return repeat_type;
    }

    @Override
    public String getStart_at() {
        return start_at;
    }

    @Override
    public String getStart_time() {
        return start_time;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }

    @Override
    public void setRepeat_type(int repeat_type) {
        this.repeat_type = repeat_type;
    }

    @Override
    public void setStart_at(String start_at) {
        this.start_at = start_at;
    }

    @Override
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is start_time, repeat_type, remind_type, id, start_at, content. Any string may
        // be null: Parcel.writeString records the null, and readString gives null back.
        dest.writeString(this.start_time);
        dest.writeInt(this.repeat_type);
        dest.writeInt(this.remind_type);
        dest.writeInt(this.id);
        dest.writeString(this.start_at);
        dest.writeString(this.content);
    }

    /**
     * Mirrors writeToParcel field for field. Swapping a readString with a readInt would misread
     * the stream rather than fail cleanly.
     */
    protected ElderFamilyImpl(Parcel in) {
        this.start_time = in.readString();
        this.repeat_type = in.readInt();
        this.remind_type = in.readInt();
        this.id = in.readInt();
        this.start_at = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ElderFamilyImpl> CREATOR = new Parcelable.Creator<ElderFamilyImpl>() {
        @Override
        public ElderFamilyImpl createFromParcel(Parcel source) {
            return new ElderFamilyImpl(source);
        }

        @Override
        public ElderFamilyImpl[] newArray(int size) {
            return new ElderFamilyImpl[size];
        }
    };
}
