package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the app: running message.
 */
public class SwitchDataAppIng {
}
