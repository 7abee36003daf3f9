package com.briririo.blesdk.business.interf;

import android.content.Context;

import com.briririo.blesdk.business.bean.RequestData;

/**
 * Body-fat scale protocol handler, obtained from BleParseFactory.getHandle().
 */
public interface IHandle {

    /**
     * @param fat  "1" measure fat, "0" weight only
     * @param unit "0" kg, "1" jin, "2" lb
     */
    IHandle init(String fat, String unit);

    // 测量用户信息
    void initData(Context context, RequestData requestData);

    /**
     * Receives every result of this handler; the codes are listed on IParseBack.
     */
    void initIParseBack(IParseBack callback);

    // 返回设置测脂及单位的命令(hex)
    String parseFatAndUnit(String fat, String unit);

    // 解析ble返回的hex数据
    void parseFromBle(String hexData);
}
