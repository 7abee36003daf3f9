// Stand-in for com.proton.temp.connector.b.c.ScanListener (Proton thermometer SDK, vendor,
// obfuscated, not served): the scan listener.
package com.proton.temp.connector.b.c;

import com.proton.temp.connector.bean.DeviceBean;

public interface ScanListener {

    void onDeviceFound(DeviceBean device);
}
