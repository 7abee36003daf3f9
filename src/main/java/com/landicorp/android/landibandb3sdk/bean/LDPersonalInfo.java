/*
 * Holds a wearer's height, weight, birthday text and sex, and carries them through an Android
 * Parcel. Height and weight are plain ints with no unit or range check and default to 0, while
 * birthday and sex default to null. The nested SEX enum is itself Parcelable and is written by
 * ordinal.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LDPersonalInfo implements Parcelable{
    private int height;//身高
    private int weight;//体重
    private String birthday;//生日
    private SEX sex;//性别

    /**
     * 获取生日
     * @return
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 获取身高
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取性别
     * @return
     */
    public SEX getSex() {
        return sex;
    }

    /**
     * 获取体重
     * @return
     */
    public int getWeight() {
        return weight;
    }

    /**
     * 设置生日
     * @param birthday
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 设置身高
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置性别
     * @param sex
     */
    public void setSex(SEX sex) {
        this.sex = sex;
    }

    /**
     * 设置体重
     * @param weight
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public LDPersonalInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is height, weight, birthday, sex, and the Parcel constructor reads them back in this
     * order with no tags. writeParcelable also records the enum's class name and accepts a null
     * sex.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.height);
        dest.writeInt(this.weight);
        dest.writeString(this.birthday);
        dest.writeParcelable(this.sex, flags);
    }

    public static final Creator<LDPersonalInfo> CREATOR = new Creator<LDPersonalInfo>() {
        @Override
        public LDPersonalInfo createFromParcel(Parcel source) {
            return new LDPersonalInfo(source);
        }

        @Override
        public LDPersonalInfo[] newArray(int size) {
            return new LDPersonalInfo[size];
        }
    };

    protected LDPersonalInfo(Parcel in) {
        this.height = in.readInt();
        this.weight = in.readInt();
        this.birthday = in.readString();
        // The SEX class loader lets readParcelable locate the enum's CREATOR by the stored class
        // name.
        this.sex = in.readParcelable(SEX.class.getClassLoader());
    }

    public enum SEX implements Parcelable {
        SEX_FEMALE,//女
        SEX_MALE;//男

        SEX() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the ordinal is written, so both ends must share the constant order: SEX_FEMALE
            // is 0 and SEX_MALE is 1.
            dest.writeInt(this.ordinal());
        }

        public static final Creator<SEX> CREATOR = new Creator<SEX>() {
            @Override
            public SEX createFromParcel(Parcel source) {
                // Indexes values() by the read ordinal, so a number outside 0 to 1 throws
                // ArrayIndexOutOfBoundsException.
                return SEX.values()[source.readInt()];
            }

            @Override
            public SEX[] newArray(int size) {
                return new SEX[size];
            }
        };
    }


}
