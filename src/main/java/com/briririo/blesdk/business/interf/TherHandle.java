package com.briririo.blesdk.business.interf;

/**
 * Thermometer protocol handler, obtained from BleParseFactory.getTherHandle().
 */
public interface TherHandle {

    /**
     * Receives every result of this handler; the codes are listed on IParseBack.
     */
    void initIParseBack(IParseBack callback);

    // 解析ble返回的hex数据
    void parseFromBle(String hexData);

    // 修改报警提示音模式的命令(hex)
    String encodeAlert(String mode);

    // 同步时间的命令(hex)
    String requestTimeSync();
}
