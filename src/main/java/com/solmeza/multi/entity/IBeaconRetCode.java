package com.solmeza.multi.entity;

/**
 * Result of an iBeacon write command.
 */
public class IBeaconRetCode {
}
