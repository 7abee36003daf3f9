package com.solmeza.multi.entity;

/**
 * iBeacon header written to the watch (IBEACON_WRITE_HEAD).
 */
public class IBeaconWriteHead {
}
