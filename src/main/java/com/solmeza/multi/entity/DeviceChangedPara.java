package com.solmeza.multi.entity;

/**
 * Notice of the watch that one of its settings was changed on the watch.
 */
public class DeviceChangedPara {
}
