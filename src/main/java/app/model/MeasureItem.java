/*
 * One measured metric: a type code, a numeric value, a status and a display name, filled in
 * through setters and able to travel through a Parcel. The Parcel constructor and writeToParcel
 * must keep the same field order: int type, double value, int status, then string name.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureItem implements Parcelable {

    private int type;

    private double value;

    private int status;

    private String name;

    /**
     * Used by CREATOR; a Parcel carries no field names, so reading out of order would silently
     * misassign values.
     */
    protected MeasureItem(Parcel in) {
        type = in.readInt();
        value = in.readDouble();
        status = in.readInt();
        name = in.readString();
    }

    /**
     * Starts with type, value and status at zero and name at null until the setters run.
     */
    public MeasureItem() {
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public static final Creator<MeasureItem> CREATOR = new Creator<MeasureItem>() {
        @Override
        public MeasureItem createFromParcel(Parcel in) {
            return new MeasureItem(in);
        }

        @Override
        public MeasureItem[] newArray(int size) {
            return new MeasureItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeDouble(value);
        dest.writeInt(status);
        dest.writeString(name);
    }


}
