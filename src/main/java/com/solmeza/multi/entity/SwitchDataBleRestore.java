package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the watch: restore message.
 */
public class SwitchDataBleRestore {
}
