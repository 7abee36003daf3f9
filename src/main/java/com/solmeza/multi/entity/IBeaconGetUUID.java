package com.solmeza.multi.entity;

/**
 * iBeacon UUID read from the watch.
 */
public class IBeaconGetUUID {
}
