/*
 * Decodes a device's extra-function settings reply into a CustomSettingData, reports it to the
 * SettingListener and writes it to preferences through PreferenceWriter. onResponse keeps the last
 * non-null listener and calls onReceive. onReceive calls the superclass, parses through
 * parseDcStatus and then saves, so the save happens even when no listener was ever supplied. Bytes
 * 2 to 14 each describe one function, mostly decoded by toFunctionStatus with the code fields
 * below (0 unsupported, 1 open, 2 closed).
 */
package com.evmero.protocol.operate;

import androidx.annotation.Nullable;

import com.evmero.protocol.model.enums.EFunctionStatus;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.SettingListener;
import app.watch.param.CustomSettingData;
import app.prefs.PreferenceWriter;
import app.data.HexUtils2;

public class CustomOprate extends BleOperation {
    SettingListener listener;
    /**
     * Byte 1 codes: 1 means a setting was applied and 2 means a read succeeded; any other value
     * sets no status in parseDcStatus.
     */
    byte settingSuccessCode = 1;
    byte readSuccessCode = 2;
    byte unsupportCode = 0;
    /**
     * Codes for byte 2, the metric-system function: 0 unsupported, 1 open, 2 closed.
     */
    byte wristOpenCode = 1;
    byte wristCloseCode = 2;
    /**
     * Codes for byte 3, the 24-hour flag: 1 on, 2 off; any other value leaves the flag unset.
     */
    byte flagOnCode = 1;
    byte flagOffCode = 2;
    /**
     * Open/closed codes shared by bytes 4 and 5 and by toFunctionStatus.
     */
    byte switchOpenCode = 1;
    byte switchCloseCode = 2;

    @Override
    public void onReceive(byte[] response) {
        super.onReceive(response);
        CustomSettingData data = parseDcStatus(response);
        // A null listener skips the callback, but the preferences save below still runs.
        if (listener != null) {
            listener.OnSettingDataChange(data);
        }

        PreferenceWriter.getInstance(context).saveExtraFunctions(data);
    }

    @Override
    public void onResponse(byte[] response, BleEventListener listener) {
        // A null listener does not clear one stored by an earlier response.
        if (listener != null) {
            this.listener = (SettingListener) listener;
        }
        onReceive(response);
    }

    @Nullable
    private CustomSettingData parseDcStatus(byte[] value) {
        CustomSettingData data = new CustomSettingData();
        if (value.length < 20) {
            data.setStatus(DCStatus.UNKONW);
            return data;
        }
        int[] ints_value = HexUtils2.bytesToIntArray(value);
        byte time_format = value[2];
        byte retain = value[3];
        byte auto_hr_switch = value[4];
        byte auto_measure_switch = value[5];
        byte low_power_switch = value[6];
        byte brcast_mode = value[7];
        byte find_phone = value[8];
        byte second_table = value[9];
        byte low_oxygen = value[10];

        byte status = value[1];
        if (status == readSuccessCode) {
            data.setStatus(DCStatus.READ_SUCCESS);
        } else if (status == settingSuccessCode) {
            data.setStatus(DCStatus.SETTING_SUCCESS);
        }

        // Byte 2 sets three related fields together; for example, 2 gives have=true, value=false
        // and SUPPORT_CLOSE. Values above 2 leave all three untouched.
        if (time_format == unsupportCode) {
            data.setHaveMetricSystem(false);
            data.setMetricSystemValue(false);
            data.setMetricSystem(EFunctionStatus.UNSUPPORT);
        } else if (time_format == wristOpenCode) {

            data.setHaveMetricSystem(true);
            data.setMetricSystemValue(true);
            data.setMetricSystem(EFunctionStatus.SUPPORT_OPEN);
        } else if (time_format == wristCloseCode) {

            data.setHaveMetricSystem(true);
            data.setMetricSystemValue(false);
            data.setMetricSystem(EFunctionStatus.SUPPORT_CLOSE);
        }
        if (retain == flagOffCode) {
            data.set24HourSystem(false);
        } else if (retain == flagOnCode) {
            data.set24HourSystem(true);
        }
        // Bytes 4 and 5 recognise only 1 and 2; a 0 sets nothing here, unlike the mapping in
        // toFunctionStatus.
        if (auto_hr_switch == switchOpenCode) {
            data.setAutoHeartDetectOpen(true);
            data.setAutoHeartRateTest(EFunctionStatus.SUPPORT_OPEN);
        } else if (auto_hr_switch == switchCloseCode) {
            data.setAutoHeartDetectOpen(false);
            data.setAutoHeartRateTest(EFunctionStatus.SUPPORT_CLOSE);
        }
        if (auto_measure_switch == switchOpenCode) {
            data.setAutoBpDetectOpen(true);
            data.setAutoBpTest(EFunctionStatus.SUPPORT_OPEN);
        } else if (auto_measure_switch == switchCloseCode) {
            data.setAutoBpDetectOpen(false);
            data.setAutoBpTest(EFunctionStatus.SUPPORT_CLOSE);
        }

        // Bytes 6 to 10 each map one function through toFunctionStatus.
        data.setExerciseOverloadAlert(toFunctionStatus(low_power_switch));
        data.setBpHeartBroadcast(toFunctionStatus(brcast_mode));
        data.setControlFindPhoneUi(toFunctionStatus(find_phone));
        data.setSecondTable(toFunctionStatus(second_table));
        data.setLowOxygenAlarm(toFunctionStatus(low_oxygen));

        // Byte 11 is read twice: its int form from bytesToIntArray becomes the skin colour level,
        // and the raw byte is decoded as a function status, so one byte carries both.
        byte skin_color_function = value[11];
        data.setSkinColorLevel(ints_value[11]);
        data.setSkinColorFunction(toFunctionStatus(skin_color_function));

        byte hrv_function = value[12];
        data.setAutoHrvTest(toFunctionStatus(hrv_function));

        byte call_function = value[13];
        data.setAutoAnswerCall(toFunctionStatus(call_function));

        byte disconnect_function = value[14];
        data.setDisconnectReminder(toFunctionStatus(disconnect_function));

        return data;

    }

    /**
     * Maps 0, 1 and 2 to unsupported, open and closed; any other code, such as 3, gives UNKONW.
     */
    private EFunctionStatus toFunctionStatus(byte code) {
        if (code == unsupportCode) {
            return EFunctionStatus.UNSUPPORT;
        } else if (code == switchOpenCode) {
            return EFunctionStatus.SUPPORT_OPEN;
        } else if (code == switchCloseCode) {
            return EFunctionStatus.SUPPORT_CLOSE;
        }
        return EFunctionStatus.UNKONW;
    }


    public enum DCStatus {
        /**
         * 设置失败
         **/
        FAIL,
        /**
         * 设置成功
         **/
        SETTING_SUCCESS,
        /**
         * 读取成功
         */
        READ_SUCCESS,
        /**
         * 其他情况
         **/
        UNKONW;
    }
}
