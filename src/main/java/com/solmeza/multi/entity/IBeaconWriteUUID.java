package com.solmeza.multi.entity;

/**
 * iBeacon UUID written to the watch (IBEACON_WRITE_UUID).
 */
public class IBeaconWriteUUID {
}
