/*
 * Carries one notification (package, title, text, contact number, post time, category byte) and
 * implements Parcelable so it can be passed in a Parcel. NotificationCreator rebuilds instances
 * through the Parcel constructor, which must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.zalvelio.sportwatch.ble.encslib.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification2 implements Parcelable {
    /**
     * 应用包名
     */
    private String packageName;
    /**
     * 提示标题
     */
    private String title;
    /**
     * 提示内容
     */
    private String text;
    /**
     * 联系人号码
     */
    private String phoneNo = "1";
    /**
     * 通知发出的时间
     */
    private long postTime;
    /**
     * 通知类型的id
     */
    private byte categoryId;

    public Notification2() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. If one side changes order or type
     * without the other, every later value shifts. Here phoneNo takes the written value in place
     * of the "1" default.
     */
    protected Notification2(Parcel in) {
        packageName = in.readString();
        title = in.readString();
        text = in.readString();
        phoneNo = in.readString();
        postTime = in.readLong();
        categoryId = in.readByte();
    }


    public final void setCategoryId(byte categoryId) {
        this.categoryId = categoryId;
    }

    public final void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPhoneNo() {
        return phoneNo;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "ENCSNotification{" +
                "packageName='" + packageName + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", postTime=" + postTime +
                ", categoryId=" + categoryId +
                '}';
    }

    /**
     * This sequence is the layout: four strings, then the post time as a long, then the category
     * as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(phoneNo);
        dest.writeLong(postTime);
        dest.writeByte(categoryId);
    }

    /**
     * Android looks up this static field by name when unparceling. It is backed by a raw Creator
     * implementation.
     */
    public static final Creator<Notification2> CREATOR = new NotificationCreator();
}
