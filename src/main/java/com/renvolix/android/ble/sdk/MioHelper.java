package com.renvolix.android.ble.sdk;

/**
 * Constants of the Mio protocol.
 */
public class MioHelper {
    /* 手机消息类型 */
    public static final byte MOBILE_MSG_CALL = 0;
    public static final byte MOBILE_MSG_ALERT = 1;
    public static final byte MOBILE_MSG_EMAIL = 2;

    /* 响应码 */
    public static final byte RESP_SUCCESS = 0;
    /**
     * The connection code reports only RESP_SUCCESS or RESP_FAILED.
     */
    public static final byte RESP_FAILED = 1;
}
