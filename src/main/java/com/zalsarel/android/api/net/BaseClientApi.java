/*
 * Shared base for the REST client: the constructor builds one Gson serializer and one Volley
 * request queue whose HTTP stack, when SSL is required and loading succeeds, uses a socket factory
 * trusting only the CA certificate in the ca.crt asset. Subclasses serialize bodies with the
 * parser methods, build URLs with obtainUrl against the gateway base, add a bearer token header
 * and pass requests to submitRequest, which enqueues them on that one queue.
 */
package com.zalsarel.android.api.net;

import android.content.Context;

import com.google.gson.Gson;
import com.zalsarel.android.api.MoSDK;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.zalsarel.lib.core.utils.Trace;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class BaseClientApi {

    private static final String BASE_HOST_REST_PRODUCTION = "https://api.sdk-gateway.example:3449";

    protected Context context;

    private Gson gson;

    private RequestQueue mRequestQueue;

    protected static final String PROTOCAL_HEADER_AUTHORIZATION = "Authorization";
    /**
     * For token abc123 the formatted header value is Bearer abc123.
     */
    protected static final String PROTOCAL_HEADER_AUTHORIZATION_VALUE = "Bearer %s";

    /**
     * Stays null if SSL is not required or the certificate could not be loaded, and the HurlStack
     * then receives null.
     */
    private SSLSocketFactory sslSocketFactory = null;

    protected BaseClientApi() {
        gson = new Gson();
        context = MoSDK.getContext();
        // isSSLRequired runs from this constructor, before any subclass field initializers, so an
        // override must not rely on subclass instance state.
        if (isSSLRequired()) {
            if (sslSocketFactory == null) {
                try {
                    sslSocketFactory = getSslSocketFactory(
                            context.getAssets().open("ca.crt"));
                } catch (Exception e) {
                    // A failure to open or parse the asset is only printed; construction goes on
                    // and requests use the stack without the custom factory.
                    e.printStackTrace();
                }
            }
        }
        HurlStack stack = new HurlStack(null, sslSocketFactory);
        // The queue is created once per instance, so every request submitted through this object
        // shares it.
        mRequestQueue = Volley.newRequestQueue(context, stack);
    }

    /**
     * Reads exactly one X.509 certificate from the stream, puts it in an empty in-memory key store
     * and builds a TLS context whose trust managers come from that store; any parse, key store or
     * TLS error is thrown to the caller.
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream certificate)
                    throws Exception {
            SSLContext sslContext = null;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(certificate);
            Certificate ca = null;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                // Closing the buffered wrapper also closes the caller's stream, even when parsing
                // fails.
                caInput.close();
            }
            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store, so the given certificate becomes the only
            // trusted entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] wrappedTrustManagers = ignoreExpiredCertificate(tmf);

            // Use TLS and disable SSLv3 on this client's HTTPS connections
            final String tlsVersion = "TLS";
            sslContext = SSLContext.getInstance(tlsVersion);
            sslContext.init(null, wrappedTrustManagers, null);
            return new NoSSLv3SocketFactory(
                    sslContext.getSocketFactory());
        }

        /**
         * Wraps only the first trust manager from the factory, which must be an X509TrustManager
         * or the cast throws; all three methods pass their arguments and results straight through
         * to it.
         */
        private static TrustManager[] ignoreExpiredCertificate(
                TrustManagerFactory tmf) {
            final X509TrustManager origTrustmanager = (X509TrustManager) tmf
                    .getTrustManagers()[0];
            return new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    origTrustmanager.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    origTrustmanager.checkServerTrusted(chain, authType);
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return origTrustmanager.getAcceptedIssuers();
                }
            } };
        }

        /**
         * Walks the cause chain and reports whether any link is a CertificateExpiredException;
         * e.g. an SSLException caused by one gives true, and a null throwable gives false.
         */
        private static boolean isCausedByExpiration(Throwable t) {
            while (t != null) {
                if (t instanceof CertificateExpiredException) {
                    return true;
                }
                t = t.getCause();
            }
            return false;
        }

    protected static String obtainUrl(String method) {
        // The base and the path are joined with no separator added, so method must start with a
        // slash, e.g. /sdk/measurement.
        Trace.d(getBasicGatewayUrl() + method);
        return getBasicGatewayUrl() + method;
    }

    protected void appendClientTokenAuthorizationHeader(
            GsonRequest<?> request, String clientToken) {
        // A null token is formatted as Bearer null rather than left out.
        request.addHeader(PROTOCAL_HEADER_AUTHORIZATION,
                String.format(PROTOCAL_HEADER_AUTHORIZATION_VALUE, clientToken));
    }

    protected String parserRequestBodyFromList(List<Object> requestParams) {
        return gson.toJson(requestParams);
    }

    /**
     * Gson with default settings omits null map values and null fields, so a null parameter is
     * absent from the JSON body instead of being sent as null.
     */
    protected String parserRequestBodyFromMap(Map<String, Object> requestParams) {
        return gson.toJson(requestParams);
    }

    protected final String parserRequestBodyFromObject(Serializable request) {
        return gson.toJson(request);
    }

    protected void submitRequest(Request<?> request) {
        if (Trace.DEBUG_MODE) {
            // Only requests whose class is exactly GsonRequest are logged, not subclasses, and the
            // log shows just the text after the last slash, e.g. measurement for a URL ending in
            // /sdk/measurement.
            if (request.getClass() == GsonRequest.class) {
                GsonRequest gRequest = (GsonRequest) request;
                String orignUrl = request.getUrl();
                Trace.d("Post Url [" + orignUrl.substring(orignUrl.lastIndexOf("/") + 1, orignUrl.length()) + "] with body: "
                        + gRequest.getRequestBody());
            }
        }
        // The call returns at once; Volley performs the request asynchronously.
        mRequestQueue.add(request);
    }

    protected static String getBasicGatewayUrl() {
        // The mo.baseUrl system property is read on every call and, when set, replaces the
        // production host.
        return System.getProperty("mo.baseUrl", BASE_HOST_REST_PRODUCTION);
    }

    /**
     * Subclasses may return false to build the queue without loading ca.crt.
     */
    protected boolean isSSLRequired() {
        return true;
    }
}
