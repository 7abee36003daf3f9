package com.solmeza.multi.entity;

/**
 * iBeacon header read from the watch.
 */
public class IBeaconGetHead {
}
