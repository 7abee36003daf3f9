/*
 * Holds the token returned for a user, made up of an access token string, an open id and an expiry
 * value, and carries it across Android components as a Parcelable. The three fields are written
 * and read in the same fixed order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.UserTokenBean;

/**
 * 用户Token返回值
 * <p/>
 */
public class UserTokenBeanImpl implements UserTokenBean {
    private String access_token;
    private String open_id;
    /**
     * Kept exactly as given; nothing here compares it with the clock, so callers decide whether
     * the token has expired.
     */
    private long expires_time;

    @Override
    public String getAccess_token() {
        return access_token;
    }

    @Override
    public long getExpires_time() {
        return expires_time;
    }

    @Override
    public String getOpen_id() {
        return open_id;
    }

    @Override
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public void setExpires_time(long expires_time) {
        this.expires_time = expires_time;
    }

    @Override
    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is access_token, open_id, expires_time; the Parcel constructor reads the two
        // strings first and the long last, and reordering either side misreads every field after
        // the change.
        dest.writeString(this.access_token);
        dest.writeString(this.open_id);
        dest.writeLong(this.expires_time);
    }

    public UserTokenBeanImpl() {
    }

    protected UserTokenBeanImpl(Parcel in) {
        this.access_token = in.readString();
        this.open_id = in.readString();
        this.expires_time = in.readLong();
    }

    /**
     * Found by name during unparcelling, so it must stay a public static field called CREATOR.
     */
    public static final Parcelable.Creator<UserTokenBeanImpl> CREATOR = new Parcelable.Creator<UserTokenBeanImpl>() {
        @Override
        public UserTokenBeanImpl createFromParcel(Parcel source) {
            return new UserTokenBeanImpl(source);
        }

        @Override
        public UserTokenBeanImpl[] newArray(int size) {
            return new UserTokenBeanImpl[size];
        }
    };
}
