package com.solmeza.multi.nativeprotocol;

/**
 * SDK和手环之间、SDK各模块之间的事件编号
 * 放置的是int型数据
 */
public enum ProtocolEvt {

    /**
     * Index 0 is also what valueOf(int) returns for an unknown index.
     */
    VBUS_EVA_NONE(0),

    SET_BLE_EVT_CONNECT(1),
    SET_BLE_EVT_DISCONNECT(2),
    SYNC_EVT_ALARM_SYNC_COMPLETE(3),
    SYNC_EVT_CONFIG_SYNC_COMPLETE(4),
    SYNC_EVT_HEALTH_SYNC_COMPLETE(5),
    SYNC_EVT_HEALTH_PROGRESS(6),
    SYNC_EVT_ALARM_PROGRESS(7),
    SYNC_EVT_HEALTH_PROCESSING(8),
    SYNC_EVT_ALARM_PROCESSING(9),
    SYNC_EVT_CONFIG_PROCESSING(10),
    SYNC_EVT_CONFIG_FAST_SYNC_COMPLETE(11),

    /**
     * The SYNC_EVT numbering continues here in hex: 0x0c is 12 and 0x11 is 17.
     */
    SYNC_EVT_ACTIVITY_STOP_ONCE(0x0c),
    SYNC_EVT_ACTIVITY_START_ONCE(0x0d),
    SYNC_EVT_ACTIVITY_PROCESSING(0x0e),
    SYNC_EVT_DATA_TRAN_PROCESSING(0x0f),
    SYNC_EVT_DATA_TRAN_COMPLETE(0x10),
    SYNC_EVT_GPS_PROCESSING(0x11),

    //设置命令
    SET_CMD_ALARM(100),
    SET_CMD_LONG_SIT(101),
    SET_CMD_LOST_FIND(102),
    SET_CMD_FIND_PHONE(103),
    SET_CMD_TIME(104),
    SET_CMD_SPORT_GOAL(105),
    SET_CMD_SLEEP_GOAL(106),
    SET_CMD_USER_INFO(107),
    SET_CMD_UINT(108),
    SET_CMD_HAND(109),
    SET_CMD_APP_OS(110),
    SET_CMD_NOTICE(111),
    SET_HEART_RATE_INTERVAL(112),
    SET_HEART_RATE_MODE(113),
    SET_UP_HAND_GESTURE(114),
    SET_CMD_DEFAULT_CONFIG(115),
    SET_CMD_DO_NOT_DISTURB(116),
    SET_CMD_MUSIC_ONOFF(117),
    SET_CMD_DISPLAY_MODE(118),
    SET_CMD_ONEKEY_SOS(119),
    /**
     * Indexes need not be unique; valueOf(int) returns the constant declared first for a shared
     * index.
     */
    SET_CMD_HR_SENSOR_PARAM(110),
    SET_CMD_GSENSOR_PARAM(111),
    SET_CMD_REAL_TIME_SENSOR_DATA(122),
    SET_CMD_MOTOR_PARAM(123),
    SET_CMD_WATCH_DIAL(124),
    SET_CMD_SHORTCUT(125),
    SET_CMD_BP_CAL(126),
    SET_CMD_BP_MEASURE(127),

    //JSON设置类命令
    JSON_SET_WEATHER_SWITCH(150),
    JSON_SET_SPORT_MODE_SELECT(151),
    JSON_SET_SLEEP_PERIOD(152),
    JSON_SET_WEATHER_DATA(153),
    JSON_SET_SCREEN_BRIGHTNESS(154),
    JSON_SET_CONFIG_GPS(155),
    JSON_SET_CONTROL_GPS(156),
    JSON_SET_CONN_PARAM(157),
    JSON_SET_GPS_HOT_START_PARAM(158),
    JSON_SET_MENSTRUATION(159),
    JSON_SET_MENSTRUATION_REMIND(160),
    JSON_SET_CALORIE_DISTANCE_GOAL(161),
    /**
     * Indexes 162 and 163 have no constant, so valueOf(162) gives VBUS_EVA_NONE.
     */
    JSON_SET_SPORT_MODE_SORT(164),

    //绑定命令
    BIND_CMD_REQUEST(200),
    BIND_CMD_REMOVE(201),
    BIND_CMD_AUTH(202),
    BIND_CMD_REFUSE(203),

    //get命令
    GET_MAC_ADDR(300),
    GET_DEVICE_INFO(301),
    GET_FUNC_TABLE(302),
    GET_FUNC_TABLE_USER(303),
    GET_LIVE_DATA(304),
    GET_DEVICE_TIME(305),
    GET_NOTICE_STATUS(306),
    GET_HR_SENSOR_PARAM(307),
    GET_GSENSOR_PARAM(308),
    JSON_GET_ACTIVITY_COUNT(309),
    GET_HID_INFO(310),
    GET_FUNC_TABLE_EX(311),
    GET_GPS_INFO(312),
    GET_GPS_HOT_START_PARAM(313),
    GET_GPS_STATUS(314),
    GET_VERSION_INFO(315),

    //控制命令
    OTA_START(400),
    OTA_DIRECT_START(401),
    SYSTEM_OFF_CMD(402),
    REBOOT_CMD(403),
    CONTROL_DISCONNECT(404),
    CLEAN_BOND_INFO(405),

    SET_NOTICE_CALL(410),
    SET_NOTICE_MSG(411),
    SET_NOTICE_STOP_CALL(412),
    SET_NOTICE_CALL_PROCESSING(413),
    SET_NOTICE_MSG_PROCESSING(414),

    // APP to BLE 500~550
    APP_TO_BLE_MUSIC_START(500),
    APP_TO_BLE_MUSIC_STOP(501),
    APP_TO_BLE_PHOTO_START(502),
    APP_TO_BLE_PHOTO_STOP(503),
    APP_TO_BLE_FIND_DEVICE_START(504),
    APP_TO_BLE_FIND_DEVICE_STOP(505),
    APP_TO_BLE_OPEN_ANCS(506),
    APP_TO_BLE_CLOSE_ANCS(507),
    APP_TO_BLE_START_BP(508),
    APP_TO_BLE_END_BP(509),
    APP_TO_BLE_GET_BP(510),

    // BLE to APP 550~650
    BLE_TO_APP_EVT_BASE(550),
    BLE_TO_APP_MUSIC_START(551),
    BLE_TO_APP_MUSIC_PAUSE(552),
    BLE_TO_APP_MUSIC_STOP(553),
    BLE_TO_APP_MUSIC_LAST(554),
    BLE_TO_APP_MUSIC_NEXT(555),
    BLE_TO_APP_PHOTO_SINGLE_SHOT(556),
    BLE_TO_APP_PHOTO_BURES(557),
    BLE_TO_APP_VOLUME_UP(558),
    BLE_TO_APP_VOLUME_DOWN(559),
    BLE_TO_APP_OPEN_CAMERA(560),
    BLE_TO_APP_CLOSE_CAMERA(561),
    BLE_TO_APP_PHONE_ANSWER(562),
    BLE_TO_APP_PHONE_REJECT(563),
    BLE_TO_APP_FIND_PHONE_START(570),
    BLE_TO_APP_FIND_PHONE_STOP(571),
    BLE_TO_APP_ANTI_LOST_START(572),
    BLE_TO_APP_ANTI_LOST_STOP(573),
    BLE_TO_APP_ONEKEY_SOS(574),
    BLE_TO_APP_SENSOR_DATA_NOTICE(575),
    BLE_TO_APP_DEVICE_OPERATE(576),
    BLE_TO_APP_DATA_UPDATE(577),

    //APP切换事件
    SWITCH_APP_STAERT(600),
    SWITCH_APP_START_REPLY(601),
    SWITCH_APP_ING(602),
    SWITCH_APP_ING_REPLY(603),
    SWITCH_APP_END(604),
    SWITCH_APP_END_REPLY(605),
    SWITCH_APP_PAUSE(606),
    SWITCH_APP_PAUSE_REPLY(607),
    SWITCH_APP_RESTORE(608),
    SWITCH_APP_RESTORE_REPLY(609),

    SWITCH_APP_BLE_PAUSE(610),
    SWITCH_APP_BLE_PAUSE_REPLY(611),
    SWITCH_APP_BLE_RESTORE(612),
    SWITCH_APP_BLE_RESTORE_REPLY(613),
    SWITCH_APP_BLE_END(614),
    SWITCH_APP_BLE_END_REPLY(615),
    SWITCH_APP_BLE_TIME(616),
    SWITCH_APP_BLE_TIME_REPLY(617),

    //BLE切换事件
    SWITCH_BLE_START(620),
    SWITCH_BLE_START_REPLY(621),
    SWITCH_BLE_ING(622),
    SWITCH_BLE_ING_REPLY(623),
    SWITCH_BLE_END(624),
    SWITCH_BLE_END_REPLY(625),
    SWITCH_BLE_PAUSE(626),
    SWITCH_BLE_PAUSE_REPLY(627),
    SWITCH_BLE_RESTORE(628),
    SWITCH_BLE_RESTORE_REPLY(629),

    //ACTIVITY SYNC COMPLETE
    ACTIVITY_SYNC_TIMEOUT(650),
    ACTIVITY_SYNC_COMPLETE(651),
    ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE(652),
    GPS_SYNC_COMPLETE(653),

    // IBEACON
    IBEACON_WRITE_HEAD(1000),
    IBEACON_WRITE_HEAD_REPLY(1001),
    IBEACON_WRITE_UUID(1002),
    IBEACON_WRITE_UUID_REPLY(1003),
    IBEACON_WRITE_PASSWORD(1004),
    IBEACON_WRITE_PASSWORD_REPLY(1005),
    IBEACON_GET_HEAD(1006),
    IBEACON_GET_HEAD_REPY(1007),
    IBEACON_GET_UUID(1008),
    IBEACON_GET_UUID_REPLY(1009),

    //对外API
    FUNC_ADD_ALARM(5000),
    FUNC_GET_LIB_VERSION(5001),

    //JSON分发
    TRAN_JSON_HEALTH_SPORT(6000),
    TRAN_JSON_HEALTH_SLEEP(6001),
    TRAN_JSON_HEALTH_HR(6002),
    TRAN_JSON_HEALTH_BP(6003),
    TRAN_JSON_HEALTH_GPS(6004),
    TRAN_JSON_V3_SYS_LOG(6005),
    //EVT集合起始
    EVT_BASE_SET(8192),
    EVT_BASE_GET(8448),
    EVT_BASE_BLE_REPLY(8704),
    EVT_BASE_NOTICE_APP(8960),
    EVT_BASE_APP_SET(9216),
    EVT_BASE_APP_GET(9472),
    EVT_BASE_REQUEST(9728);

    /**
     * Event number sent with the event; it is fixed by the constructor and read through toIndex().
     */
    private int index;

    ProtocolEvt(int i) {
        this.index = i;
    }

    /**
     * Scans every constant, so the result is the largest index declared, here 9728.
     */
    private static int findMaxIndex() {
        int maxIndex = 0;
        for (int i = 0; i < ProtocolEvt.values().length; i++) {
            if (ProtocolEvt.values()[i].index > maxIndex) {
                maxIndex = ProtocolEvt.values()[i].index;
            }
        }
        return maxIndex;
    }

    public int toIndex() {
        return index;
    }

    /**
     * Return code for success; it is separate from the event indexes.
     */
    public static final int SUCCESS = 0;


    /**
     * Linear search over values(), which makes a new array on each call, so the cost grows with
     * the number of constants. Never returns null: an unknown index maps to VBUS_EVA_NONE.
     */
    public static ProtocolEvt valueOf(int index) {
        for (int i = 0; i < ProtocolEvt.values().length; i++) {
            if (ProtocolEvt.values()[i].index == index) {
                return ProtocolEvt.values()[i]; // Find the type, jump out of
            }
        }
        return ProtocolEvt.values()[0]; // For not get the type, return VBUS_EVA_NONE
    }
}
