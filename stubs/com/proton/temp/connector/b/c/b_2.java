// Stand-in for com.proton.temp.connector.b.c.b_2 (Proton thermometer SDK, vendor, obfuscated,
// not served): the scan listener.
package com.proton.temp.connector.b.c;

import com.proton.temp.connector.bean.DeviceBean;

public interface b_2 {

    void onDeviceFound(DeviceBean device);
}
