/*
 * Keeps the raise-hand gesture setting, which is an on/off code and a display time, as JSON under
 * UpHandGestrue_KEY and sends it with SET_UP_HAND_GESTURE through BasePresenter.sendCmd.
 * getUpHandGestrue reads the saved copy back, or a new default object if none is stored.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.SPUtils;

public class UpHandGesturePresenter extends BasePresenter {

    public final static String UpHandGestrue_KEY = "UpHandGestrue_KEY";
    private Gson gson;
    public UpHandGesturePresenter() {
        gson = new Gson();
    }

    public int setUPHandGestrue(boolean isOpen, int showTime) {
        UpHandGestrue upHandGestrue = new UpHandGestrue();
        // On is encoded as 0xAA and off as 0x55.
        upHandGestrue.onOff = isOpen ? 0xAA : 0x55;
        upHandGestrue.showSecond = showTime;

        // Saved only when the device is available, so an unavailable device leaves the stored
        // value unchanged.
        if (isAvailable() == SUCCESS) {
            SPUtils.put(UpHandGestrue_KEY, gson.toJson(upHandGestrue));
            return sendCmd(upHandGestrue, ProtocolEvt.SET_UP_HAND_GESTURE.toIndex());
        }
        return isAvailable();
    }

    public void setUpHandGestrue(UpHandGestrue upHandGestrue ,boolean isRealTimeSend){
        if(isRealTimeSend){
            int result = isAvailable();
            // The send result is discarded, and when unavailable nothing is saved.
            if (result == SUCCESS) {
                SPUtils.put(UpHandGestrue_KEY, gson.toJson(upHandGestrue));
                sendCmd(upHandGestrue, ProtocolEvt.SET_UP_HAND_GESTURE.toIndex());
            }
        }else
        {
            // Local-only path saves without checking availability.
            SPUtils.put(UpHandGestrue_KEY, gson.toJson(upHandGestrue));
        }
    }

    public void setUpHandGestrue(UpHandGestrue upHandGestrue) {

        setUpHandGestrue(upHandGestrue, true);
    }
    public UpHandGestrue getUpHandGestrue() {
        String json = (String) SPUtils.get(UpHandGestrue_KEY, "");
        UpHandGestrue upHandGestrue = null;
        if (TextUtils.isEmpty(json)) {
            upHandGestrue = new UpHandGestrue();
        } else
            upHandGestrue = gson.fromJson(json, UpHandGestrue.class);
        return upHandGestrue;
    }

    public void removeUpHandGestrue() {
        remove(UpHandGestrue_KEY);
    }
}
