package com.solmeza.multi.entity;

/**
 * Data exchange of a sport session started on the app: restore message.
 */
public class SwitchDataAppRestore {
}
