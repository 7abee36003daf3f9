package com.solmeza.multi.inter;

/**
 * Replies of the extra functions (screen brightness).
 */
public interface IExFunctionCallBack {
    /**
     * err is a raw code, and no success value is named here.
     */
    void setScreenBrightnessReply(int err);
}
