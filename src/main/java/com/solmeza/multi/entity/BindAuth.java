package com.solmeza.multi.entity;

/**
 * Bind authorisation code sent with BIND_CMD_AUTH and kept as JSON in the preferences.
 */
public class BindAuth {
    public int[] auth_code;

    public BindAuth() {
    }

    public BindAuth(int[] auth_code) {
        // The array is stored as given, so later changes made by the caller show up here and in
        // getAuth_code.
        this.auth_code = auth_code;
    }

    public int[] getAuth_code() {
        return auth_code;
    }

    @Override
    public String toString() {
        return "BindAuth [auth_code=" + java.util.Arrays.toString(auth_code) + "]";
    }
}
