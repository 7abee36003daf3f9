package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of BindGuideBean (see BindGuideBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface BindGuideBean extends Parcelable {

    String getDesc();

    String getDesc_en();

    String getImg();

    /**
     * order is a plain int; nothing in this interface keeps values unique or sorts by it.
     */
    int getOrder();

    void setDesc(String desc);

    void setDesc_en(String desc_en);

    void setImg(String img);

    void setOrder(int order);
}
