/*
 * Holds one scale user's profile (height, birthday, gender, ids, fat, bmi, clothes weight, athlete
 * type) and passes it between Android components as a Parcel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, with a null birthday sent as -1. getAge
 * derives an age from the birthday and the current clock through calcAge, then clamps it to 3..80.
 * getBirthdayByAge goes the other way: it builds a date that many years back and keeps the stored
 * birthday's month and day.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import sdk.core.base.log.Logger;

public class BleUser implements Parcelable {
    private int height;
    private Date birthday;
    private int gender;

    public int getHeight() {
        return height;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getUserId() {
        return userId;
    }

    public int getGender() {
        return gender;
    }

    private String userId;
    private String scaleUserId;
    private double fat;
    private double bmi;

    public double getClothesWeight() {
        return clothesWeight;
    }

    private int athleteType;


    public void setBmi(double bmi) {
        this.bmi = bmi;
    }


    public void setAthleteType(int athleteType) {
        this.athleteType = athleteType;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public void setScaleUserId(String scaleUserId) {
        this.scaleUserId = scaleUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    private double clothesWeight;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public BleUser() {}

    /**
     * Reads fields in the same order writeToParcel writes them, so a change to either order must
     * be mirrored in the other or later fields are misread. A stored -1 turns back into a null
     * birthday.
     */
    protected BleUser(Parcel in) {
        height = in.readInt();
        long tmpBirthday = in.readLong();
        birthday = tmpBirthday == -1L ? null : new Date(tmpBirthday);
        gender = in.readInt();
        userId = in.readString();
        scaleUserId = in.readString();
        fat = in.readDouble();
        bmi = in.readDouble();
        clothesWeight = in.readDouble();
        athleteType = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<BleUser> CREATOR = new Creator<BleUser>() {
        @Override
        public BleUser createFromParcel(Parcel in) {
            return new BleUser(in);
        }

        @Override
        public BleUser[] newArray(int size) {
            return new BleUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setClothesWeight(double clothesWeight) {
        this.clothesWeight = clothesWeight;
    }

    /**
     * 生成一个当前用户指定年龄的一个生日
     */
    public Date getBirthdayByAge(int userAge) {
        // 系统的当前时间
        Date curDate = new Date();
        // The Calendar starts at the current moment and only its year is replaced, so without a
        // birthday the month, day and time of day stay today's. Date.getYear counts from 1900,
        // hence the +1900; for an age of 30 the year becomes the current year minus 30.
        Calendar calendar = Calendar.getInstance();
        // 出生年份 = 当前年份 - 年龄
        calendar.set(Calendar.YEAR, (curDate.getYear() + 1900 - userAge));
        // Only the month and day are copied; the time of day stays the current clock time.
        // Calendar is lenient by default, so a Feb 29 birthday placed in a non-leap year rolls
        // over to Mar 1.
        if (birthday != null) {
            // 使用当前生日来设置出生月日
            calendar.set(Calendar.MONTH, birthday.getMonth());
            calendar.set(Calendar.DATE, birthday.getDate());
        }
        return calendar.getTime();
    }

    /**
     * 根据当前时间计算用户年龄
     */
    private int calcAge(Date curBirthday) {
        // A null birthday gives age 0, which getAge also returns without calling here.
        if (curBirthday == null) {
            return 0;
        }
        // 系统的当前时间
        Date nowTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        // 当前年份
        int nowYear = calendar.get(Calendar.YEAR);
        // 当前月份
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        // 当前日期
        int nowDay = calendar.get(Calendar.DATE);
        // 将用户的生日，转换为日历
        calendar.setTime(curBirthday);
        // 生日的年份
        int birthYear = calendar.get(Calendar.YEAR);
        // 生日的月份
        int birthMonth = calendar.get(Calendar.MONTH) + 1;
        // 生日的日期
        int birthDay = calendar.get(Calendar.DATE);
        // 当前的年份 - 生日的年份
        int age = nowYear - birthYear;
        // 今年还没过生日（月份未到，或同月但日期未到）时年龄减一
        if (nowMonth <= birthMonth) {
            // Subtracts one year when this year's birthday is still ahead, meaning its month is
            // later, or it is the same month and the day is not reached. On the birthday itself
            // the age is not reduced. Example: now month 5 day 10, birth month 5 day 12, years 30
            // apart gives 29.
            if (nowMonth == birthMonth) {
                if (nowDay < birthDay) {
                    age--;
                }
            } else {
                age--;
            }
        }
        Logger.info("BleUser", "计算的年龄为:" + age + ";当前时间为:" + System.currentTimeMillis() + ";生日为:" + curBirthday
                .getTime());
        return age;

    }

    public int getAge() {
        if (birthday == null) {
            return 0;
        }

        // A future birthday makes calcAge negative, and the clamp turns that into 3. Ages outside
        // the range are pinned: 1 becomes 3 and 95 becomes 80. A null birthday returns 0 instead.
        int age = calcAge(birthday);
        if (age < 3) {
            return 3;
        }
        if (age > 80) {
            return 80;
        }
        return age;
    }

    @Override
    public String toString() {
        return "BleUser{" + "height=" + height + ", birthday=" + birthday + ", gender=" + gender + ", userId='" + userId + '\'' + ", scaleUserId='" + scaleUserId + '\'' + ", fat=" + fat + ", bmi=" + bmi + ", clothesWeight=" + clothesWeight + ", athleteType=" + athleteType + '}';
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(height);
        // A null birthday is encoded as -1 so the reader can tell it apart from a real timestamp.
        dest.writeLong(birthday != null ? birthday.getTime() : -1L);
        dest.writeInt(gender);
        dest.writeString(userId);
        dest.writeString(scaleUserId);
        dest.writeDouble(fat);
        dest.writeDouble(bmi);
        dest.writeDouble(clothesWeight);
        dest.writeInt(athleteType);
    }
}
