package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the app: answer to the end message.
 */
public class SwitchDataAppEndReply {
}
