package com.solmeza.multi.entity;

/**
 * iBeacon password written to the watch (IBEACON_WRITE_PASSWORD).
 */
public class IBeaconWritePassWord {
}
