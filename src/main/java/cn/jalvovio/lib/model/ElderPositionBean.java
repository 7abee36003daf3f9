/*
 * One position record with city and position strings, a long create_time, latitude and longitude
 * as doubles, and device_sn, device_no and data_source. Every getter has a setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of ElderPositionBean (see ElderPositionBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderPositionBean extends Parcelable {

    /**
     * city is the only field that ElderAlertBean does not also declare.
     */
    String getCity();

    long getCreate_time();

    String getData_source();

    String getDevice_no();

    String getDevice_sn();

    double getLatitude();

    double getLongitude();

    String getPosition();

    void setCity(String city);

    void setCreate_time(long create_time);

    void setData_source(String data_source);

    void setDevice_no(String device_no);

    void setDevice_sn(String device_sn);

    void setLatitude(double latitude);

    void setLongitude(double longitude);

    void setPosition(String position);
}
