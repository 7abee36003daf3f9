/*
 * Holds the walking and running step lengths as two plain ints with no range check, and passes
 * them between Android components as a Parcelable.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Step lengths stored on the band, in centimetres.
 */
public class LDStepSize implements Parcelable {
    private int walkStep;
    private int runStep;

    public LDStepSize() {
    }

    public int getWalkStep() {
        return walkStep;
    }

    public void setWalkStep(int walkStep) {
        this.walkStep = walkStep;
    }

    public int getRunStep() {
        return runStep;
    }

    public void setRunStep(int runStep) {
        this.runStep = runStep;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Walk step is written first and run step second; the Parcel constructor must read them in
        // that same order, since a parcel stores values by position.
        dest.writeInt(walkStep);
        dest.writeInt(runStep);
    }

    protected LDStepSize(Parcel in) {
        walkStep = in.readInt();
        runStep = in.readInt();
    }

    public static final Creator<LDStepSize> CREATOR = new Creator<LDStepSize>() {
        @Override
        public LDStepSize createFromParcel(Parcel source) {
            // Builds the object through the protected constructor.
            return new LDStepSize(source);
        }

        @Override
        public LDStepSize[] newArray(int size) {
            return new LDStepSize[size];
        }
    };
}
