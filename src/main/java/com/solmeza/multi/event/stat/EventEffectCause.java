/*
 * Counts how often each cause message is added and reports the tally as JSON.
 */
package com.solmeza.multi.event.stat;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EventEffectCause {

    private Map<String, Integer> effectCauseMap = new HashMap<>();


    public void addCause(String msg) {
        // A repeated message increments its count; a new one starts at 1.
        if (effectCauseMap.containsKey(msg)) {
            int count = effectCauseMap.get(msg) + 1;
            effectCauseMap.put(msg, count);
        } else {
            effectCauseMap.put(msg, 1);
        }
    }

    public void clear() {
        effectCauseMap.clear();
    }

    public String getResult() {
        // An empty tally yields the literal text "null" instead of JSON.
        String result = "null";
        if (effectCauseMap.size() != 0) {
            result = new Gson().toJson(effectCauseMap);
        }
        return result;
    }
}
