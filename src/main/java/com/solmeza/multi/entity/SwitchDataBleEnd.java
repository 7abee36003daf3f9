package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the watch: end message.
 */
public class SwitchDataBleEnd {
}
