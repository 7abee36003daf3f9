/*
 * Lazily builds one scale handler (BleHandleImpl) and one thermometer handler (TherHandleImpl) and
 * keeps them in static fields shared by the whole process. The getters use double-checked locking
 * on the class object. clearCache drops both, so the next getter call creates fresh instances.
 */
package com.briririo.blesdk.business;

import parser.scale.BleHandleImpl;
import parser.thermometer.TherHandleImpl;
import com.briririo.blesdk.business.interf.IHandle;
import com.briririo.blesdk.business.interf.TherHandle;

/**
 * 创建单例的工厂类
 */
public class BleParseFactory {
    //处理体重和BIA返回的信息的类
    private static IHandle handle;
    //处理温度计返回的信息的类
    private static TherHandle therhandle;

    /**
     * Callers that still hold the old handlers keep using them. Only later getter calls see new
     * objects.
     */
    public static void clearCache() {
        if (handle != null) {
            handle = null;
        }
        if (therhandle != null) {
            therhandle = null;
        }
    }

    public static IHandle getHandle() {
        if (handle == null) {
            synchronized (BleParseFactory.class) {
                if (handle == null) {
                    handle = new BleHandleImpl();
                }
            }
        }
        return handle;
    }

    public static TherHandle getTherHandle() {
        if (therhandle == null) {
            synchronized (BleParseFactory.class) {
                if (therhandle == null) {
                    therhandle = new TherHandleImpl();
                }
            }
        }
        return therhandle;
    }
}
