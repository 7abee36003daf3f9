package com.solmeza.multi.inter;

import com.solmeza.multi.entity.HIDInfoReply;

/**
 * Reply to the HID info request.
 */
public interface IGetHidInfoCallback {
    /**
     * Gets the whole reply object, with no separate error argument.
     */
    void getHidInfo(HIDInfoReply reply);
}
