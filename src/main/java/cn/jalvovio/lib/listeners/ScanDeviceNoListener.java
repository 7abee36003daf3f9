package cn.jalvovio.lib.listeners;

/**
 * Device number read by scanning a device.
 */
public interface ScanDeviceNoListener {

    /**
     * deviceNo is the number read off the device by scanDevice_no.
     */
    void onScanResult(String deviceNo);

    void onError(int errorCode, String errorMsg);
}
