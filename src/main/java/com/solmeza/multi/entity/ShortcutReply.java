package com.solmeza.multi.entity;

/**
 * Answer of the watch to SET_CMD_SHORTCUT.
 */
public class ShortcutReply {
}
