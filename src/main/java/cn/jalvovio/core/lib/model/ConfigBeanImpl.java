/*
 * Carries a current-time value together with an optional nested PatchBean (version number, start
 * and end times and a URL string) as one Parcelable unit. The outer class writes its long first
 * and then the PatchBean through writeParcelable, which records the nested class name and lets a
 * null patch come back as null. PatchBean flattens its own four fields in a fixed order. Reading
 * reverses both levels in the same sequence, so each layout must stay in step with its own
 * constructor.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable directly, so the unqualified Creator type used below resolves to the
 * inherited Parcelable.Creator member type.
 */
public class ConfigBeanImpl implements Parcelable {

    private long curr_time;
    private PatchBean patch;

    public ConfigBeanImpl() {
    }

    public long getCurr_time() {
        return curr_time;
    }

    public PatchBean getPatch() {
        return patch;
    }

    public void setCurr_time(long curr_time) {
        this.curr_time = curr_time;
    }

    public void setPatch(PatchBean patch) {
        this.patch = patch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.curr_time);
        dest.writeParcelable(this.patch, flags);
    }

    /**
     * The time is read before the patch because it was written first. PatchBean's own class loader
     * resolves the class name stored for the nested object.
     */
    protected ConfigBeanImpl(Parcel in) {
        this.curr_time = in.readLong();
        this.patch = in.readParcelable(PatchBean.class.getClassLoader());
    }

    public static final Creator<ConfigBeanImpl> CREATOR = new Creator<ConfigBeanImpl>() {
        public ConfigBeanImpl createFromParcel(Parcel source) {
            return new ConfigBeanImpl(source);
        }

        public ConfigBeanImpl[] newArray(int size) {
            return new ConfigBeanImpl[size];
        }
    };

    /**
     * Declared static, so it can be created and parcelled without an enclosing ConfigBeanImpl
     * instance.
     */
    public static class PatchBean implements Parcelable {

        private int patch_version;
        private long start_time;
        private long end_time;
        private String patch_url;

        public PatchBean() {
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getPatch_url() {
            return patch_url;
        }

        public int getPatch_version() {
            return patch_version;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public void setPatch_url(String patch_url) {
            this.patch_url = patch_url;
        }

        public void setPatch_version(int patch_version) {
            this.patch_version = patch_version;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is int, long, long, String, and it must equal the reads in the
            // PatchBean Parcel constructor. Because start_time and end_time share a type, swapping
            // only one side would not fail; it would silently exchange the two values.
            dest.writeInt(this.patch_version);
            dest.writeLong(this.start_time);
            dest.writeLong(this.end_time);
            dest.writeString(this.patch_url);
        }

        protected PatchBean(Parcel in) {
            this.patch_version = in.readInt();
            this.start_time = in.readLong();
            this.end_time = in.readLong();
            this.patch_url = in.readString();
        }

        public static final Parcelable.Creator<PatchBean> CREATOR = new Parcelable.Creator<PatchBean>() {
            public PatchBean createFromParcel(Parcel source) {
                return new PatchBean(source);
            }

            public PatchBean[] newArray(int size) {
                return new PatchBean[size];
            }
        };
    }
}
