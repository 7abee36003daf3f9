/*
 * Mutable pair of an operation status, typed ECheckWear, and an ESportModelStateStauts device
 * status, set via setters and read only through toString.
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.ECheckWear;
import com.evmero.protocol.model.enums.ESportModelStateStauts;

public class SportModelStateData {
    private ECheckWear operateStatus;
    /**
     * Package-private, unlike operateStatus, so classes in app.ble.model.data can read it
     * directly.
     */
    ESportModelStateStauts deviceStatus;

    public void setDeviceStatus(ESportModelStateStauts deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setOperateStatus(ECheckWear operateStatus) {
        this.operateStatus = operateStatus;
    }

    @Override
    public String toString() {
        return "SportModelStateData{" +
                ",oprateStauts=" + operateStatus +
                ", deviceStauts=" + deviceStatus +
                '}';
    }
}
