package cn.jalvovio.core.lib.bluetooth;

import java.util.HashMap;

/**
 * Result of a device scan: found devices keyed "name:mac", each a map with "device", "name" and
 * "mac".
 */
public interface IScanCallback {

    /**
     * scanList is a raw HashMap, so its entries need casts.
     */
    void onScanResult(HashMap scanList);

    /**
     * Result of a scan that reads a device id (bind scan).
     */
    void onScanResultId(HashMap scanList);
}
