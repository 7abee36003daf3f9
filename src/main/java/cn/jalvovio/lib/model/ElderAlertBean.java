/*
 * One alert record with a long create_time, latitude and longitude as doubles, and position,
 * device_sn, device_no and data_source strings, each with a getter and setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of ElderAlertBean (see ElderAlertBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderAlertBean extends Parcelable {

    long getCreate_time();

    void setCreate_time(long create_time);

    /**
     * These coordinates are doubles, in the same shape as in ElderPositionBean.
     */
    double getLatitude();

    void setLatitude(double latitude);

    String getDevice_sn();

    void setDevice_sn(String device_sn);

    String getDevice_no();

    void setDevice_no(String device_no);

    String getPosition();

    void setPosition(String position);

    String getData_source();

    void setData_source(String data_source);

    double getLongitude();

    void setLongitude(double longitude);
}
