/*
 * Hashes the string's platform-default-charset bytes with MD5 and returns 32 lowercase hex
 * characters, or the empty string if MD5 is unavailable.
 */
package com.caldanor.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] temp = md5.digest();
            StringBuilder md5Sb = new StringBuilder();

            for(byte b:temp){
                String hex = Integer.toHexString(b & 0xFF);
                // Pads one-digit bytes, so 0x0A becomes "0a" and the length stays 32.
                if(hex.length() == 1){
                    hex = "0" + hex;
                }
                md5Sb.append(hex);
            }
            return md5Sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
