/*
 * Describes one device function behind the FunctionInfoBean interface as an integer id, an integer
 * data-source code and a name. It moves between processes as a Parcel holding int, int and then
 * string, in that order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.FunctionInfoBean;

public class FunctionInfoBeanImpl implements FunctionInfoBean {
    private int functional_id;
    /**
     * Unlike the other beans here, which hold data_source as a string, this class keeps it as an
     * int, so the two kinds of value cannot be passed to each other unchanged.
     */
    private int data_source;
    private String functional_name;

    public FunctionInfoBeanImpl() {
    }

    @Override
    public int getData_source() {
        return data_source;
    }

    @Override
    public int getFunctional_id() {
        return functional_id;
    }

    @Override
    public String getFunctional_name() {
        return functional_name;
    }

    @Override
    public void setData_source(int data_source) {
        this.data_source = data_source;
    }

    @Override
    public void setFunctional_id(int functional_id) {
        this.functional_id = functional_id;
    }

    @Override
    public void setFunctional_name(String functional_name) {
        this.functional_name = functional_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ints come before the name, and the Parcel constructor reads functional_id, then
        // data_source, then functional_name. This method and that constructor must change
        // together.
        dest.writeInt(this.functional_id);
        dest.writeInt(this.data_source);
        dest.writeString(this.functional_name);
    }

    protected FunctionInfoBeanImpl(Parcel in) {
        this.functional_id = in.readInt();
        this.data_source = in.readInt();
        this.functional_name = in.readString();
    }

    public static final Parcelable.Creator<FunctionInfoBeanImpl> CREATOR = new Parcelable.Creator<FunctionInfoBeanImpl>() {
        @Override
        public FunctionInfoBeanImpl createFromParcel(Parcel source) {
            return new FunctionInfoBeanImpl(source);
        }

        @Override
        public FunctionInfoBeanImpl[] newArray(int size) {
            return new FunctionInfoBeanImpl[size];
        }
    };
}
