// Stand-in for com.contec.jar.contec08a.DevicePackManager (Contec CONTEC08A jar, vendor, not
// served): collects the bytes the monitor sends and says which packet is complete. The stand-in
// reads packets framed as 0x7D, command, data..., 0x7E; a blood pressure packet (0x46) carries
// 11-byte records. It returns the command of a complete packet, 0 while a packet is incomplete.
package com.contec.jar.contec08a;

import java.io.ByteArrayOutputStream;

public class DevicePackManager {

    /** User slot of the monitor (0x11 = second user). */
    public static int Flag_User = 0;

    public DeviceData mDeviceData = new DeviceData();

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public int arrangeMessage(byte[] buf, int len, int type) {
        int rc = 0;
        for (int i = 0; i < len && i < buf.length; i++) {
            int b = buf[i] & 0xFF;
            if (b == 0x7D) {
                pending.reset();
            }
            pending.write(b);
            if (b == 0x7E && pending.size() >= 3) {
                byte[] packet = pending.toByteArray();
                pending.reset();
                rc = packet[1] & 0xFF;
                if (rc == 0x46) {
                    mDeviceData.mData_blood.clear();
                    for (int p = 2; p + 11 <= packet.length - 1; p += 11) {
                        byte[] record = new byte[11];
                        System.arraycopy(packet, p, record, 0, 11);
                        mDeviceData.mData_blood.add(record);
                    }
                } else if (rc == 0x47) {
                    mDeviceData.mData_oxygen.clear();
                    byte[] record = new byte[packet.length - 3];
                    System.arraycopy(packet, 2, record, 0, record.length);
                    mDeviceData.mData_oxygen.add(record);
                }
            }
        }
        return rc;
    }
}
