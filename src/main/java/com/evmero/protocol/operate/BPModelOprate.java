package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EBPDetectModel;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.BpSettingListener;
import app.ble.model.data.BpSettingData;
import app.data.HexUtils2;

/**
 * Handles replies to the blood-pressure model command (0x91). Byte 1 equal to 1 means success,
 * byte 2 selects the operation (1 = setting, 2 = read), byte 3 the model (1 = private),
 * bytes 4 and 5 the private high and low pressure, byte 6 a running vessel adjustment and
 * byte 7 its progress.
 */
public class BPModelOprate extends BleOperation {
    BpSettingListener settingListener;

    /**
     * 血压模式操作状态
     */
    public enum BPStatus {
        SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW
    }

    /**
     * Byte 1 is the result and byte 2 the operation; frames shorter than 3 bytes, or operations
     * other than 1 and 2, give UNKONW.
     */
    private BPStatus parseStatus(byte[] value) {
        if (value.length < 3) {
            return BPStatus.UNKONW;
        }
        byte result = value[1];
        byte option = value[2];
        if (option == 1) {
            return result == 1 ? BPStatus.SETTING_SUCCESS : BPStatus.SETTING_FAIL;
        } else if (option == 2) {
            return result == 1 ? BPStatus.READ_SUCCESS : BPStatus.READ_FAIL;
        }
        return BPStatus.UNKONW;
    }

    private BpSettingData parseSetting(byte[] value) {
        BPStatus status = parseStatus(value);
        // A short frame still carries its parsed status, but with the public model and both
        // pressures 0.
        if (value.length < 6) {
            return new BpSettingData(status, EBPDetectModel.DETECT_MODEL_PUBLIC, 0, 0);
        }
        int[] ints = HexUtils2.bytesToIntArray(value);
        EBPDetectModel model = ints[3] == 1 ? EBPDetectModel.DETECT_MODEL_PRIVATE : EBPDetectModel.DETECT_MODEL_PUBLIC;
        BpSettingData data = new BpSettingData(status, model, ints[4], ints[5]);
        // The adjustment fields are set only when both byte 6 and byte 7 are present, so a 7-byte
        // frame leaves them at the BpSettingData defaults.
        if (value.length >= 8) {
            data.setAngioAdjuster(ints[6] == 1);
            data.setAngioAdjusterProgress(ints[7]);
        }
        return data;
    }

    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);
        settingListener.onBpSettingDataChange(parseSetting(value));
    }

    @Override
    public void onResponse(byte[] value, BleEventListener listener) {
        // The listener passed in must be a BpSettingListener, or the cast throws.
        settingListener = (BpSettingListener) listener;
        onReceive(value);
    }
}
