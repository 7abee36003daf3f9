/*
 * A Parcelable bean for one guide entry: an order number, an image string, desc and desc_en, with
 * accessors that only read and assign. The four fields go into the parcel as int, string, string,
 * string, and the Parcel constructor reads them back in that order.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.BindGuideBean;

public class BindGuideBeanImpl implements BindGuideBean {

    /**
     * Leaves order at 0 and the three strings null.
     */
    public BindGuideBeanImpl() {
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the constructor's reads. Because img, desc and desc_en are all
        // strings, a mismatched order gives no error, only swapped values.
        dest.writeInt(this.order);
        dest.writeString(this.img);
        dest.writeString(this.desc);
        dest.writeString(this.desc_en);
    }

    protected BindGuideBeanImpl(Parcel in) {
        this.order = in.readInt();
        this.img = in.readString();
        this.desc = in.readString();
        this.desc_en = in.readString();
    }

    public static final Parcelable.Creator<BindGuideBeanImpl> CREATOR = new Parcelable.Creator<BindGuideBeanImpl>() {
        @Override
        public BindGuideBeanImpl createFromParcel(Parcel source) {
            return new BindGuideBeanImpl(source);
        }

        @Override
        public BindGuideBeanImpl[] newArray(int size) {
            return new BindGuideBeanImpl[size];
        }
    };
}
