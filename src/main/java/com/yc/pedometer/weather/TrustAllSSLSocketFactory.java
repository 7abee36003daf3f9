/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext instead of
 * the parent's. create builds it over an empty keystore of the platform default type. The
 * constructor initialises the context with null key managers, trust managers and random source, so
 * the JSSE defaults apply, and sets the browser-compatible hostname verifier. Layered sockets are
 * checked against the host name right after they are created.
 */
package com.yc.pedometer.weather;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory {

    private SSLContext sslContext;

    public TrustAllSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null if building the keystore or the factory throws, so callers must check the
     * result before registering it in a scheme.
     */
    public static SSLSocketFactory create() {
        SSLSocketFactory sslFactory = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            sslFactory = new TrustAllSSLSocketFactory(keyStore);
        } catch (Throwable thr) {
            thr.getMessage();
            thr.printStackTrace();
        }
        return sslFactory;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                port, autoClose);
        // verify throws IOException when the certificate does not match host, so the socket is
        // then not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
