/*
 * Mutable holder pairing an alarm operation status with its AlarmSetting list; it is filled
 * through setters and readable only via toString.
 */
package app.ble.model.data;

import app.watch.param.AlarmSetting;

import com.evmero.protocol.operate.AlarmOperater;

import java.util.List;

public class AlarmData {
    private AlarmOperater.AOStatus status;
    private List<AlarmSetting> alarmSettingList;

    /**
     * Keeps the caller's list reference, so later edits to that list appear in toString.
     */
    public void setAlarmSettingList(List<AlarmSetting> alarmSettingList) {
        this.alarmSettingList = alarmSettingList;
    }

    public void setStatus(AlarmOperater.AOStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "AlarmData{" +
                "status=" + status +
                ", alarmSettingList=" + alarmSettingList +
                '}';
    }
}
