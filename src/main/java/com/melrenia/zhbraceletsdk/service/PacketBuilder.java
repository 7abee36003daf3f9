/*
 * Builds a byte packet from text: the text is encoded by one of two PacketCodec methods, picked by
 * a stored setting, then copied after a header that holds its lengths and the caller's int.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;

class PacketBuilder {

    static byte[] buildPacket(String str, Context context, int i) {
        String str2;
        // Mode 1 picks encodeAlternate; any other value uses encodeDefault.
        if (new BraceletSettings(context).getEncodingMode() == 1) {
            str2 = PacketCodec.encodeAlternate(str);
        } else {
            str2 = PacketCodec.encodeDefault(str);
        }
        byte[] bytes = str2.getBytes();
        // 14 header bytes followed by the encoded text
        byte[] packet = new byte[bytes.length + 14];
        packet[0] = -85;
        // Each length cast keeps only the low eight bits; 10 text bytes give 16 here, 11 at index
        // 12 and 10 at index 13.
        packet[3] = (byte) (bytes.length + 1 + 5);
        packet[8] = 2;
        packet[10] = (byte) i;
        packet[12] = (byte) (bytes.length + 1);
        packet[13] = (byte) bytes.length;
        for (int i3 = 0; i3 < bytes.length; i3++) {
            packet[i3 + 14] = bytes[i3];
        }
        String str4 = "";
        for (int i4 = 0; i4 < packet.length; i4++) {
            String hexString = Integer.toHexString(packet[i4]);
            if (hexString.length() > 2) {
                hexString = hexString.substring(hexString.length() - 2);
            } else if (hexString.length() < 2) {
                hexString = "0" + hexString;
            }
            str4 = str4 + hexString;
        }
        return packet;
    }
}
