package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of UserTokenBean (see UserTokenBeanImpl in cn.jalvovio.core.lib.model).
 */
public interface UserTokenBean extends Parcelable {

    String getAccess_token();

    /**
     * expires_time is a long with no unit fixed by this interface.
     */
    long getExpires_time();

    String getOpen_id();

    void setAccess_token(String access_token);

    void setExpires_time(long expires_time);

    void setOpen_id(String open_id);
}
