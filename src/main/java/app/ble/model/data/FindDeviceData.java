/*
 * Holds the find-device status from FindDeviceOperater; it stays null until setStatus runs and is
 * read back only through toString.
 */
package app.ble.model.data;

import com.evmero.protocol.operate.FindDeviceOperater;

/**
 * @ClassName: FindDeviceData
 * @Function: Find device feature data
 */
public class FindDeviceData {
    FindDeviceOperater.FDStatus status;

    public void setStatus(FindDeviceOperater.FDStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FindDeviceData{" +
                "status=" + status +
                '}';
    }
}
