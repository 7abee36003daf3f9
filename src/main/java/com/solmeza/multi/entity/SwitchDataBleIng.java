package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the watch: running message.
 */
public class SwitchDataBleIng {
}
