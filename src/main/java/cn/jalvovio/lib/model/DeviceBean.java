/*
 * Parcelable record of one device entry. It holds plain and _en text variants, buy_url and des_url
 * strings, connect and link settings, bind_status, bindnum, isbind and ishot ints, a sort number,
 * a type id, a logo and a FunctionInfoBean list. Every getter except getDevcieId has a setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of DeviceBean (see DeviceBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface DeviceBean extends Parcelable {

    int getBind_status();

    int getBindnum();

    String getBuy_url();

    String getConnect_name();

    int getConnect_type();

    String getDes_url();

    /**
     * Read-only here, since no setter is declared.
     */
    String getDevcieId();

    String getDevice_des();

    String getDevice_des_en();

    String getDevice_name();

    String getDevice_name_en();

    /**
     * Only device_sn is held. Unlike BindDeviceBean, there is no device_no field.
     */
    String getDevice_sn();

    ArrayList<FunctionInfoBean> getFunction_info();

    int getIsbind();

    int getIshot();

    int getLink_type();

    String getLogo();

    int getSort_no();

    int getType_id();

    void setBind_status(int bind_status);

    void setBindnum(int bindnum);

    void setBuy_url(String buy_url);

    void setConnect_name(String connect_name);

    void setConnect_type(int connect_type);

    void setDes_url(String des_url);

    void setDevice_des(String device_des);

    void setDevice_des_en(String device_des_en);

    void setDevice_name(String device_name);

    void setDevice_name_en(String device_name_en);

    void setDevice_sn(String device_sn);

    /**
     * Raw ArrayList, so element types go unchecked. Pass only FunctionInfoBean items to match
     * getFunction_info.
     */
    void setFunction_info(ArrayList function_info);

    void setIsbind(int isbind);

    void setIshot(int ishot);

    void setLink_type(int link_type);

    void setLogo(String logo);

    void setSort_no(int sort_no);

    void setType_id(int type_id);
}
