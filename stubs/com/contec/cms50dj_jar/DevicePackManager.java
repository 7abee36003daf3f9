// Stand-in for com.contec.cms50dj_jar.DevicePackManager (Contec CMS50D-J jar, vendor, not
// served): collects the oximeter's bytes into packets framed 0x7D, type, data..., 0x7E and
// returns the packet type (the cases kangtaiSPO2H.MtBuf handles), 0 while incomplete. Type 5
// carries 8-byte SpO2 records, type 12 8-byte day pedometer records, type 16 minute records.
package com.contec.cms50dj_jar;

import java.io.ByteArrayOutputStream;

public class DevicePackManager {

    private final DeviceData50DJJar deviceData50dj = new DeviceData50DJJar();
    private final DeviceDataPedometerJar deviceDataPedometers = new DeviceDataPedometerJar();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public int arrangeMessage(byte[] buf, int len) {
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
                if (rc == 5) {
                    fill(deviceData50dj.getmSp02DataList(), packet);
                } else if (rc == 12) {
                    fill(deviceDataPedometers.getmPedometerDataDayList(), packet);
                } else if (rc == 16) {
                    fill(deviceDataPedometers.getmPedometerDataMinList(), packet);
                }
            }
        }
        return rc;
    }

    @SuppressWarnings("unchecked")
    private static void fill(java.util.List list, byte[] packet) {
        list.clear();
        for (int p = 2; p + 8 <= packet.length - 1; p += 8) {
            byte[] record = new byte[8];
            System.arraycopy(packet, p, record, 0, 8);
            list.add(record);
        }
    }

    public DeviceData50DJJar getDeviceData50dj() {
        return deviceData50dj;
    }

    public DeviceDataPedometerJar getM_DeviceDataPedometers() {
        return deviceDataPedometers;
    }
}
