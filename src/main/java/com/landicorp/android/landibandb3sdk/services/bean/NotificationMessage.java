/*
 * Holds three strings describing a notification and moves them through a Parcel as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, pkgName, title,
 * content, because a Parcel is read back by position; CREATOR is the static hook Android uses to
 * rebuild single objects and arrays from a Parcel.
 */
package com.landicorp.android.landibandb3sdk.services.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone notification passed on to the band: the posting app's package, title and text.
 */
public class NotificationMessage implements Parcelable {
    private String pkgName;
    private String title;
    private String content;

    public NotificationMessage() {
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is needed.
        return 0;
    }

    /**
     * Any field may be null; writeString and readString carry null through as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(title);
        dest.writeString(content);
    }

    protected NotificationMessage(Parcel in) {
        pkgName = in.readString();
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel source) {
            return new NotificationMessage(source);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            // Used when an array of these is read from a Parcel; its slots start out null.
            return new NotificationMessage[size];
        }
    };
}
