package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the watch: pause message.
 */
public class SwitchDataBlePause {
}
