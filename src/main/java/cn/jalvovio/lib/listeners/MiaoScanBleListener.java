package cn.jalvovio.lib.listeners;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Devices found by a Bluetooth scan: each map holds "name" and "mac".
 */
public interface MiaoScanBleListener {

    void onScanbleResponse(ArrayList<HashMap<String, String>> scanList);

    void onError(int errorCode, String errorMsg);
}
