// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): ResolveWf100, the WF100 fetal Doppler decoder. Frames are hex
// strings "AA tt ..": tt 01 fetal heart rate (1 byte bpm), 02 battery voltage (2 bytes mV, big endian),
// 03 battery level (1 byte %), 04 device time (yy MM dd hh mm ss), 05 firmware version (ASCII).
package com.example.bluetoothlibrary.Impl;

import java.util.Locale;

public class ResolveWf100 {

    public interface OnWF100DataListener {
        void Onvoice(String voltage);

        void onfr1(int fr1);

        void onquantity(String quantity);

        void ontime(String time);

        void onverion(String version, String error);
    }

    private OnWF100DataListener listener;

    public void setOnWF100DataListener(OnWF100DataListener listener) {
        this.listener = listener;
    }

    public void resolveBPData_wf(String hex) {
        if (hex == null || hex.length() < 4 || listener == null) {
            return;
        }
        byte[] d = new byte[hex.length() / 2];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        if (d[0] != (byte) 0xAA) {
            return;
        }
        switch (d[1]) {
            case 0x01:
                if (d.length >= 3) {
                    listener.onfr1(d[2] & 0xff);
                }
                break;
            case 0x02:
                if (d.length >= 4) {
                    int mv = ((d[2] & 0xff) << 8) | (d[3] & 0xff);
                    listener.Onvoice(String.format(Locale.US, "%.2f", mv / 1000.0));
                }
                break;
            case 0x03:
                if (d.length >= 3) {
                    listener.onquantity(String.valueOf(d[2] & 0xff));
                }
                break;
            case 0x04:
                if (d.length >= 8) {
                    listener.ontime(String.format(Locale.US, "20%02d-%02d-%02d %02d:%02d:%02d", d[2] & 0xff, d[3] & 0xff,
                            d[4] & 0xff, d[5] & 0xff, d[6] & 0xff, d[7] & 0xff));
                }
                break;
            case 0x05:
                listener.onverion(new String(d, 2, d.length - 2), d.length > 2 ? "" : "no version");
                break;
            default:
                break;
        }
    }
}
