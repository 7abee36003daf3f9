/*
 * Parcelable detail of one device. It has the same text, link, connect, bind-count, sort and
 * function fields as DeviceBean except bind_status. It adds three guide lists, typed as
 * MeasureGuideBean, ProcDetailBean and BindGuideBean. Getters and setters are declared side by
 * side, and getDevcieId alone has no setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of DeviceDetailBean (see DeviceDetailBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface DeviceDetailBean extends Parcelable {

    String getDevice_name_en();

    void setDevice_name_en(String device_name_en);

    String getDevice_des_en();

    void setDevice_des_en(String device_des_en);

    String getBuy_url();

    void setBuy_url(String buy_url);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    String getDevice_name();

    void setDevice_name(String device_name);

    String getDevice_des();

    void setDevice_des(String device_des);

    String getDes_url();

    void setDes_url(String des_url);

    int getBindnum();

    void setBindnum(int bindnum);

    int getIsbind();

    void setIsbind(int isbind);

    int getIshot();

    void setIshot(int ishot);

    int getConnect_type();

    void setConnect_type(int connect_type);

    String getConnect_name();

    void setConnect_name(String connect_name);

    String getLogo();

    void setLogo(String logo);

    int getSort_no();

    void setSort_no(int sort_no);

    ArrayList<FunctionInfoBean> getFunction_info();

    /**
     * Raw ArrayList. Pass only FunctionInfoBean items, as getFunction_info declares.
     */
    void setFunction_info(ArrayList function_info);

    int getLink_type();

    void setLink_type(int link_type);

    int getType_id();

    void setType_id(int type_id);

    ArrayList<MeasureGuideBean> getMeasureGuide_info();

    /**
     * Raw ArrayList. Pass only MeasureGuideBean items to match getMeasureGuide_info.
     */
    void setMeasureGuide_info(ArrayList measure_guide);

    ArrayList<ProcDetailBean> getProcDetail_info();

    /**
     * Raw ArrayList. Pass only ProcDetailBean items to match getProcDetail_info.
     */
    void setProcDetail_info(ArrayList proc_details);

    ArrayList<BindGuideBean> getBindGuide_info();

    /**
     * Raw ArrayList. Pass only BindGuideBean items to match getBindGuide_info.
     */
    void setBindGuide_info(ArrayList bind_guide);

    String getDevcieId();
}
