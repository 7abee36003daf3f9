/*
 * Builds a log entry of type "hardware" holding a JSON string from the device, then passes it to
 * CommonEvent.addCommonPara before returning it.
 */
package com.solmeza.multi.event.stat;

import com.aliyun.sls.android.sdk.log.LogContent;

class DeviceInfoEvent {

    //硬件相关
    static LogContent createHardwareLog(String json_data) {
        LogContent item = new LogContent();
        item.putContent("log_type", "hardware");
        item.putContent("json_data", json_data);
        CommonEvent.addCommonPara(item);
        return item;
    }

}
