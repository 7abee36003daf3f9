package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the app: pause message.
 */
public class SwitchDataAppPause {
}
