/*
 * Derives five-byte pairing codes by AES-encrypting a 16-byte block whose first six bytes come
 * from a MAC address or a random string. The static key has its first six bytes replaced by that
 * same input. Both entry points share that key array and the private encrypt helper.
 */
package io.mega.megablelib;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class UtilsAes {
    // Pairing key; its first six bytes are overwritten on every call
    private static byte[] PRIVATE_PAIR_AES_KEY =
            new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};

    /**
     * ECB without padding needs input whose length is a multiple of 16, which both callers meet
     * with a 16-byte block. Any exception is printed and null is returned.
     */
    private static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static byte[] encryptMac(String mac_str) {
        byte[] _mac = new byte[16];
        byte[] _sub = UtilsData.macToBytes(mac_str);
        // Copies exactly six bytes, so the converted input must hold at least six. The other ten
        // plaintext bytes stay zero.
        System.arraycopy(_sub, 0, PRIVATE_PAIR_AES_KEY, 0, 6);
        System.arraycopy(_sub, 0, _mac, 0, 6);
        byte[] encoded = encrypt(_mac, PRIVATE_PAIR_AES_KEY);
        // Keeps the last five ciphertext bytes, indices 11 to 15.
        return Arrays.copyOfRange(encoded, 11, 16);
    }

    static byte[] encryptToken(String str_random) {
        byte[] _code = new byte[16];

        byte[] _sub_random = UtilsData.randomToBytes(str_random);
        System.arraycopy(_sub_random, 0, PRIVATE_PAIR_AES_KEY, 0, 6);
        System.arraycopy(_sub_random, 0, _code, 0, 6);

        byte[] encoded_code = encrypt(_code, PRIVATE_PAIR_AES_KEY);
        return Arrays.copyOfRange(encoded_code, 11, 16);
    }
}
