/*
 * Computes a 16-bit CRC bit by bit, taking each byte's most significant bit first; an empty array
 * gives 0.
 */
package io.mega.megablelib;

/**
 * CRC-16/XMODEM: polynomial 0x1021, initial value 0, no reflection, no final xor.
 */
class UtilsCrc16 {
    static int CRC_XModem(byte[] bytes) {
        int crc = 0x0000;
        int polynomial = 0x1021;
        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                // When the top bit shifted out differs from the input bit, the polynomial is xored
                // in.
                if (c15 ^ bit) {
                    crc ^= polynomial;
                }
            }
        }
        // Shifting lets crc grow past 16 bits inside the int, so the mask keeps only the low 16.
        return crc & 0xFFFF;
    }
}
