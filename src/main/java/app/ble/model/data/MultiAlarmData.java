/*
 * Holds an EMultiAlarmOprate operation with a list of app.watch.param.MultiAlarmData entries, both
 * fixed in the constructor.
 */
package app.ble.model.data;


import com.evmero.protocol.model.enums.EMultiAlarmOprate;

import java.util.List;

public class MultiAlarmData {
    EMultiAlarmOprate oprate;
    /**
     * Fully qualified because the element type shares this class's simple name.
     */
    List<app.watch.param.MultiAlarmData> alarmSettingList;

    public MultiAlarmData(EMultiAlarmOprate oprate, List<app.watch.param.MultiAlarmData> alarmSettingList) {
        this.oprate = oprate;
        this.alarmSettingList = alarmSettingList;
    }

    @Override
    public String toString() {
        return "AlarmData2{" +
                "oprate=" + oprate +
                ", alarm2SettingList=" + alarmSettingList +
                '}';
    }
}
