/*
 * Has the same layout as the measure guide bean: an order int plus img, desc and desc_en strings,
 * with getters, setters and Parcel support. CREATOR builds instances through the Parcel
 * constructor, which reads the values in exactly the order writeToParcel wrote them.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ProcDetailBean;

public class ProcDetailBeanImpl implements ProcDetailBean {
    private int order;
    private String img;
    private String desc;
    private String desc_en;

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getDesc_en() {
        return desc_en;
    }

    @Override
    public String getImg() {
        return img;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public void setDesc_en(String desc_en) {
        this.desc_en = desc_en;
    }

    @Override
    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }


    public static final Parcelable.Creator<ProcDetailBeanImpl> CREATOR = new Parcelable.Creator<ProcDetailBeanImpl>() {
        @Override
        public ProcDetailBeanImpl createFromParcel(Parcel source) {
            return new ProcDetailBeanImpl(source);
        }

        @Override
        public ProcDetailBeanImpl[] newArray(int size) {
            return new ProcDetailBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors, which fits since only one int and three
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.order);
        dest.writeString(this.img);
        dest.writeString(this.desc);
        dest.writeString(this.desc_en);
    }

    public ProcDetailBeanImpl() {
    }

    /**
     * Reads order first as an int and then the three strings. A null written by writeString reads
     * back as null, so unset descriptions stay unset after the round trip.
     */
    protected ProcDetailBeanImpl(Parcel in) {
        this.order = in.readInt();
        this.img = in.readString();
        this.desc = in.readString();
        this.desc_en = in.readString();
    }

   }
