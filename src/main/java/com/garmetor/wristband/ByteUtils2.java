/*
 * Converts raw byte arrays into integers in either byte order, and into spaced uppercase hex text.
 */
package com.garmetor.wristband;

public class ByteUtils2 {

    /**
     * Reads length bytes from offset; unflipped puts the first byte lowest and flipped puts the
     * last byte lowest. Bytes 01 02 with length 2 give 513 unflipped and 258 flipped.
     */
    public static int bytesToIntAt(byte[] bytes, int offset, int length, boolean flipped) {
        if (flipped) {
            int value = (bytes[offset + length - 1] & 0xff);
            for (int i = 1; i < length; i++) {
                value |= (bytes[offset + length - 1 - i] & 0xff) << (i * 8);
            }
            return value;
        } else {
            int value = (bytes[offset] & 0xff);
            for (int i = 1; i < length; i++) {
                value |= (bytes[offset + i] & 0xff) << (i * 8);
            }
            return value;
        }
    }

    public static int bytesToInt(byte[] bytes, boolean flipped){
        return bytesToIntAt(bytes, 0, 4, flipped);
    }

    /**
     * Each byte gives two digits plus a space, so {0x0A, 0xFF} becomes "0A FF" once trim drops the
     * trailing space.
     */
    public static String bytesToHex(byte[] bytes){
        StringBuilder hexString = new StringBuilder("");
        for(int i=0; i<bytes.length; i++){
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length()==1){
                hex = '0'+hex;
            }
            hexString.append(hex).append(" ");
        }

        return hexString.toString().toUpperCase().trim();
    }
}
