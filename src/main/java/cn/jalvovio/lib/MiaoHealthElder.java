/*
 * Elder-watch calls addressed by deviceSn/deviceNo; addEdlerContact reports to a
 * MiaoElderLinstener, and the three queries report to a MiaoElderDataLinstener.
 */
package cn.jalvovio.lib;

import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;

/**
 * Elder-watch API of the Miao health SDK, got from MiaoApplication.getMiaoHealthElderManager().
 */
public interface MiaoHealthElder {

    /**
     * Adds one contact per call, given by name and mobile.
     */
    void addEdlerContact(String deviceSn, String deviceNo, String name, String mobile, MiaoElderLinstener linstener);

    void getElderAlert(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener);

    void getElderPosition(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener);

    void getElderPositionList(String deviceSn, String deviceNo, MiaoElderDataLinstener linstener);
}
