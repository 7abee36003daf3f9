package com.solmeza.multi.event.stat;

import com.aliyun.sls.android.sdk.f.a_2;

class DeviceInfoEvent {

    //硬件相关
    static a_2 createHardwareLog(String json_data) {
        a_2 item = new a_2();
        item.b("log_type", "hardware");
        item.b("json_data", json_data);
        CommonEvent.addCommonPara(item);
        return item;
    }

}
