/*
 * Reads each given certificate stream into one byte array and appends it to a static list shared
 * by all callers.
 */
package com.briririo.blesdk.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 证书加载器
 */
public class CertificateLoader {
    /**
     * 定义一个标签TAG
     */
    public static final String TAG = "c";
    private static List<byte[]> certificates = new ArrayList<byte[]>();

    /**
     * Synchronized on the class, so concurrent adds do not interleave in the list. The caller owns
     * the stream, and it is not closed here.
     */
    public static synchronized void addCertificate(InputStream inputStream) {
        if (null == inputStream) {
            return;
        }

        try {
            List<byte[]> bytes = new ArrayList<byte[]>();
            int totalLength = 0;
            while (true) {
                // Reads in chunks sized by available() and stops once it reports 0. An empty
                // stream therefore adds a zero-length array.
                int ava = inputStream.available();
                if (ava <= 0) {
                    break;
                }
                byte[] certificate = new byte[ava];
                inputStream.read(certificate);
                bytes.add(certificate);
                totalLength += ava;
            }
            // Joins the chunks in order. For example chunks of 700 and 300 bytes give a 1000-byte
            // array with the second chunk starting at offset 700.
            byte[] cert = new byte[totalLength];
            int index = 0;
            for (byte[] certificate : bytes) {
                int length = certificate.length;
                System.arraycopy(certificate, 0, cert, index, length);
                index += length;
            }

            // Only reached when no IOException occurs. On failure, nothing is added.
            certificates.add(cert);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
