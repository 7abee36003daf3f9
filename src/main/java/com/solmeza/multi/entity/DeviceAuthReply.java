package com.solmeza.multi.entity;

/**
 * Answer of the watch to the bind authorisation; auth_ret_code 0 is accepted.
 */
public class DeviceAuthReply {
    /**
     * Defaults to 0, which the class comment calls accepted, so an object that was never filled
     * reads as success.
     */
    public int auth_ret_code;

    public int getAuth_ret_code() {
        return auth_ret_code;
    }

    @Override
    public String toString() {
        return "DeviceAuthReply [auth_ret_code=" + auth_ret_code + "]";
    }
}
