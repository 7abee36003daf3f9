package com.landicorp.robert.comm.setting;

import java.io.InputStream;
import java.util.Properties;

/**
 * Loads channel settings from a class-path resource. For the "ble" kind the resource is read as
 * an XML properties file with the keys connectNum and connectOutTime; a missing resource or key
 * keeps the default value.
 */
public class CommParamLoader<T> {
    private final String kind;

    public CommParamLoader(String kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    public T LoadFromResource(String resourcePath) {
        if (!"ble".equals(kind)) {
            return null;
        }
        BleCommParam param = new BleCommParam();
        InputStream in = null;
        try {
            in = CommParamLoader.class.getClassLoader() == null ? null
                    : CommParamLoader.class.getClassLoader().getResourceAsStream(resourcePath);
            if (in != null) {
                Properties p = new Properties();
                p.loadFromXML(in);
                param.XCP_setConnectNum(Integer.parseInt(p.getProperty("connectNum", String.valueOf(param.XCP_getConnectNum()))));
                param.XCP_setConnectOutTime(Integer.parseInt(p.getProperty("connectOutTime", String.valueOf(param.XCP_getConnectOutTime()))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return (T) param;
    }
}
