package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the watch: start message.
 */
public class SwitchDataBleStart {
}
