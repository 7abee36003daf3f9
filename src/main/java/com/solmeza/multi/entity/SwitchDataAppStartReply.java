package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the app: answer to the start message.
 */
public class SwitchDataAppStartReply {
}
