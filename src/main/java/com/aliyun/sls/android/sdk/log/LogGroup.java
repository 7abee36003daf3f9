/*
 * Gathers LogContent records under one topic and source, then serializes them with fastjson into a
 * single JSON object. "__source__" and "__topic__" sit beside a "__logs__" array that holds one
 * object per record, in the order addLog was called.
 */
package com.aliyun.sls.android.sdk.log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {
    private String topic = "";
    private String source = "";

    protected List<LogContent> logs = new ArrayList<LogContent>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void addLog(LogContent log) {
        this.logs.add(log);
    }

    public String toJson() {
        JSONObject content = new JSONObject();
        content.put("__source__", source);
        content.put("__topic__", topic);
        JSONArray logv = new JSONArray();

        for (LogContent log: logs) {

            Map<String, Object> map = log.getContent();
            // Each record's map, including its "__time__" entry, becomes its own object in the
            // array.
            JSONObject temp = new JSONObject(map);
            logv.add(temp);
        }
        content.put("__logs__", logv);
        return content.toJSONString();
    }
}
