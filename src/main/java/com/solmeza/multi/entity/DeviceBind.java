/*
 * Four public int fields of the bind request, all unchecked; toString prints them in declaration
 * order for logging.
 */
package com.solmeza.multi.entity;

/**
 * Bind request sent with BIND_CMD_REQUEST.
 */
public class DeviceBind {
    public int os_type;
    public int os_version;
    public int is_clean_data;
    public int bind_version;

    @Override
    public String toString() {
        return "DeviceBind [os_type=" + os_type + ", os_version=" + os_version + ", is_clean_data=" + is_clean_data + ", bind_version=" + bind_version + "]";
    }
}
