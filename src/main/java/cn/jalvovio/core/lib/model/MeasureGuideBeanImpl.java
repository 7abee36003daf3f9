/*
 * Holds one ordered entry made of an order int, an img string and two description strings, desc
 * and desc_en, and lets it travel in an Android Parcel. writeToParcel writes the int and then the
 * three strings. The Parcel constructor used by CREATOR reads them in the same order, and a null
 * string comes back as null.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.MeasureGuideBean;

public class MeasureGuideBeanImpl implements MeasureGuideBean {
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


    public static final Parcelable.Creator<MeasureGuideBeanImpl> CREATOR = new Parcelable.Creator<MeasureGuideBeanImpl>() {
        @Override
        public MeasureGuideBeanImpl createFromParcel(Parcel source) {
            return new MeasureGuideBeanImpl(source);
        }

        @Override
        public MeasureGuideBeanImpl[] newArray(int size) {
            return new MeasureGuideBeanImpl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order (order, img, desc, desc_en) must match the
        // constructor exactly. Swapping two writeString calls would silently swap those values
        // after a round trip.
        dest.writeInt(this.order);
        dest.writeString(this.img);
        dest.writeString(this.desc);
        dest.writeString(this.desc_en);
    }

    public MeasureGuideBeanImpl() {
    }

    protected MeasureGuideBeanImpl(Parcel in) {
        this.order = in.readInt();
        this.img = in.readString();
        this.desc = in.readString();
        this.desc_en = in.readString();
    }

}
