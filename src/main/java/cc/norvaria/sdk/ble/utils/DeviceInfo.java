package cc.norvaria.sdk.ble.utils;

import java.io.Serializable;

/**
 * The connected monitor: advertised name, serial number, and the versions read after bonding
 * (hardware 0x40, software 0x42, BLE module).
 */
public class DeviceInfo implements Serializable {
    /**
     * Serializable, so it can be put in a Bundle. A version stays null until it is read.
     */
    public String bleName;
    public String sn;
    public String hwVn;
    public String swVn;
    public String bleVn;

    @Override
    public String toString() {
        return "DeviceInfo{bleName='" + bleName + "', sn='" + sn + "', hwVn='" + hwVn + "', swVn='" + swVn
                + "', bleVn='" + bleVn + "'}";
    }
}
