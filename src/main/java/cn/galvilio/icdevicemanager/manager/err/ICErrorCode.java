/*
 * Lists Bluetooth LE failure cases, each bound to a numeric code from 10000 to 10017 that rises by
 * one per constant in declaration order. In order, the groups are: a missing connection
 * identifier, a service or characteristic not found, failed discover, read, write and notify
 * checks, timeouts, and finally no connection.
 */
package cn.galvilio.icdevicemanager.manager.err;

public enum ICErrorCode {
    BLE_ERROR_CONNECT_IDENTIFIER_NIL(10000),                            /* 连接标识为空 */
    BLE_ERROR_NOT_FOUND_SERVICE(10001),                                 /* 未找到服务 */
    BLE_ERROR_NOT_FOUND_CHARACTERISTIC(10002),                          /* 未找到特征 */
    BLE_ERROR_DISCOVER_CHARACTERISTIC_MODEL_NIL(10003),                 /* 查询特征参数为空 */
    BLE_ERROR_READDATA_MODEL_NIL(10004),                                /* 读取数据特征参数为空 */
    BLE_ERROR_READDATA_CHARACTERISTIC_NOT_READ(10005),                  /* 读取数据特征不可读 */
    BLE_ERROR_WRITEDATA_MODEL_NIL(10006),                               /* 写入数据特征参数为空 */
    BLE_ERROR_WRITEDATA_CHARACTERISTIC_NOT_WRITE(10007),                /* 写入数据特征不可写 */
    BLE_ERROR_WRITEDATA_DATA_NIL(10008),                                /* 写入数据为空 */
    BLE_ERROR_SETNOTIFY_MODEL_NIL(10009),                               /* notify标识为空 */
    BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NOT_SUPPORT(10010),              /* characteristic不可notify */
    BLE_ERROR_SETNOTIFY_CHARACTERISTIC_NIL(10011),                      /* characteristic为空 */
    BLE_ERROR_CONNECT_TIMEOUT(10012),                                   /* 连接超时 */
    BLE_ERROR_DISCONNECT_TIMEOUT(10013),                                /* 断开超时 */
    BLE_ERROR_DISCOVER_SERVICE_TIMEOUT(10014),                          /* 查询服务超时 */
    BLE_ERROR_DISCOVER_CHARACTERISTIC_TIMEOUT(10015),                   /* 查询特征超时 */
    BLE_ERROR_SETNOTIFY_TIMEOUT(10016),                                 /* set notify超时 */
    BLE_ERROR_NO_CONNECT(10017),                                        /* 没有连接 */
    ;

    /**
     * Final and separate from ordinal(): for BLE_ERROR_NOT_FOUND_SERVICE the ordinal is 1, while
     * this value is 10001.
     */
    private final int value;

    private ICErrorCode(int value) {
        this.value = value;
    }
}
