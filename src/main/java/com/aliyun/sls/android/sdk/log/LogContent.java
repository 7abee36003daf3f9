/*
 * Holds one log record as a key/value map that starts stamped with "__time__" in whole epoch
 * seconds; putContent ignores null or empty keys and stores a null value as an empty string.
 */
package com.aliyun.sls.android.sdk.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log 内容
 */
public class LogContent {

    Map<String, Object> content;

    public LogContent() {
        content = new HashMap<String, Object>();
        // Integer division drops the milliseconds, so 12345 ms becomes 12 s.
        content.put("__time__", new Long(System.currentTimeMillis() / 1000).intValue());
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void putContent(String key, String value) {
        if (key == null || key.isEmpty()) {
            return;
        }
        if (value == null) {
            content.put(key, "");
        } else {
            content.put(key, value);
        }
    }

}
