/*
 * Reads and writes the heart rate mode, keeping a JSON copy in shared preferences under
 * HeartRateMode_KEY and, when asked, sending it to the device with the SET_HEART_RATE_MODE
 * command.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.SPUtils;

public class HeartRateModePresenter extends BasePresenter {

    public static final String HeartRateMode_KEY = "HeartRateMode_KEY";

    public HeartRateMode getHeartRateMode() {
        String value = (String) SPUtils.get(HeartRateMode_KEY, "");
        // When nothing is stored, a fresh HeartRateMode for the bound device is returned without
        // being saved.
        if (TextUtils.isEmpty(value)) {
            return new HeartRateMode(getBindId());
        }
        return gson.fromJson(value, HeartRateMode.class);
    }

    public void removeHeartRateMode() {
        remove(HeartRateMode_KEY);
    }

    public int setHeartRateMode(HeartRateMode heartRateMode, boolean needCallback) {
        if (needCallback) {
            // The local copy is saved only when the availability check returns SUCCESS; otherwise
            // nothing is stored and the check's code is returned.
            if (isAvailable() == SUCCESS) {
                SPUtils.put(HeartRateMode_KEY, gson.toJson(heartRateMode));
                return sendCmd(heartRateMode, ProtocolEvt.SET_HEART_RATE_MODE.toIndex());
            } else {
                return isAvailable();
            }
        } else {
            // only save locally, without sending the command to the device
            SPUtils.put(HeartRateMode_KEY, gson.toJson(heartRateMode));
            return isAvailable();
        }
    }

    public int setHeartRateMode(HeartRateMode heartRateMode) {
        return setHeartRateMode(heartRateMode, true);
    }

    public int setHeartRateMode(int mode) {
        // Builds a mode for the bound device with only its mode field set, then saves and sends
        // it.
        HeartRateMode heartRateMode = new HeartRateMode(getBindId());
        heartRateMode.mode = mode;
        return setHeartRateMode(heartRateMode);
    }

}
