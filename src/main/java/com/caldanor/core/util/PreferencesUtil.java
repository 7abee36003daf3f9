/*
 * A single static pass-through: get hands key and defaultValue unchanged to SpUtils.getDefault and
 * returns its result.
 */
package com.caldanor.core.util;

/**
 * 默认偏好文件的读取，与 SpUtils.getDefault 读同一份数据
 */
public class PreferencesUtil {

    public static Object get(String key, Object defaultValue) {
        return SpUtils.getDefault(key, defaultValue);
    }
}
