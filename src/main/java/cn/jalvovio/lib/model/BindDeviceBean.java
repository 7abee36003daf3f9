/*
 * Parcelable record of one bound device. It holds identifiers, display text, URL and logo strings,
 * connect and link settings, int type and plat values, long time values and a list of
 * FunctionInfoBean entries. Every getter except getDevcieId has a matching setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Public view of BindDeviceBean (see BindDeviceBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface BindDeviceBean extends Parcelable {

    String getBuy_url();

    String getConnect_name();

    int getConnect_type();

    /**
     * create_time, current_time, update_time and expireTime are all longs.
     */
    long getCreate_time();

    long getCurrent_time();

    /**
     * Read-only in this interface, since no setter is declared for it.
     */
    String getDevcieId();

    String getDevice_des_en();

    String getDevice_name();

    String getDevice_name_en();

    String getDevice_no();

    String getDevice_sn();

    long getExpireTime();

    ArrayList<FunctionInfoBean> getFunction_info();

    int getId();

    int getLink_type();

    String getLogo();

    int getPlat();

    String getTips();

    int getType_id();

    long getUpdate_time();

    long getValidity_date_sim();

    void setBuy_url(String buy_url);

    void setConnect_name(String connect_name);

    void setConnect_type(int connect_type);

    void setCreate_time(long create_time);

    void setCurrent_time(long current_time);

    void setDevice_des_en(String device_des_en);

    void setDevice_name(String device_name);

    void setDevice_name_en(String device_name_en);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setExpireTime(long expire_time);

    /**
     * The parameter is a raw ArrayList, so the compiler does not check its elements, while
     * getFunction_info declares FunctionInfoBean elements. Pass only FunctionInfoBean items.
     */
    void setFunction_info(ArrayList function_info);

    void setId(int id);

    void setLink_type(int link_type);

    void setLogo(String logo);

    void setPlat(int plat);

    void setTips(String tips);

    void setType_id(int type_id);

    void setUpdate_time(long update_time);

    void setValidity_date_sim(long validity_date_sim);
}
