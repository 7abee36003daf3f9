package com.solmeza.multi.entity;

/**
 * HID pairing information of the watch (GET_HID_INFO).
 */
public class HIDInfoReply {
}
