/*
 * Parcelable record of one device type: an int id, type_name, logo and type_desc strings, and an
 * int sort number, each with a getter and setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of DeviceTypeBean (see DeviceTypeBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface DeviceTypeBean extends Parcelable {

    int getId();

    void setId(int id);

    String getType_name();

    void setType_name(String type_name);

    String getLogo();

    void setLogo(String logo);

    String getType_desc();

    void setType_desc(String type_desc);

    int getSort_no();

    void setSort_no(int sort_no);
}
