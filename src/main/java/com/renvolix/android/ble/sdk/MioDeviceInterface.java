package com.renvolix.android.ble.sdk;

/**
 * Types shared by the Mio device connection and its callbacks.
 */
public class MioDeviceInterface {

    /* 发送给设备的命令 */
    public enum CMD_TYPE {
        /**
         * Names the command in onSendCMD. SendMobileMsg reports CMD_TYPE_MOBILE_MSG.
         */
        CMD_TYPE_GET_TODAY_ADL,
        CMD_TYPE_GET_DAILY_ADL,
        CMD_TYPE_GET_WORKOUT_RECORD,
        CMD_TYPE_GET_ALPHA2_RECORD,
        CMD_TYPE_END_SYNC,
        CMD_TYPE_MOBILE_MSG
    }
}
