package com.solmeza.multi.entity;

/**
 * Answer of the watch to JSON_SET_CONTROL_GPS.
 */
public class ControlGpsReply {
}
