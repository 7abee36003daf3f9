/*
 * Holds a mode (default 1) and a size (default 16) and parcels them as two ints.
 */
package com.dravanex.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScaleConfig implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * These defaults apply only to the no-argument constructor; the Parcel constructor overwrites
     * both. Size has no setter, so outside a Parcel it always stays 16.
     */
    private int mode = 1;
    private int size = 16;

    public ScaleConfig() {}

    /**
     * Reads mode and then size, the same order writeToParcel writes them; swapping the order would
     * exchange the two values.
     */
    protected ScaleConfig(Parcel in) {
        mode = in.readInt();
        size = in.readInt();
    }

    public static final Creator<ScaleConfig> CREATOR = new Creator<ScaleConfig>() {
        @Override
        public ScaleConfig createFromParcel(Parcel in) {
            return new ScaleConfig(in);
        }

        @Override
        public ScaleConfig[] newArray(int size) {
            return new ScaleConfig[size];
        }
    };

    public int getSize() {
        return size;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(size);
    }
}
