/*
 * Stand-in for the device vendors' licence and client-token services that their SDKs call, served
 * by StubServer: the band SDK's key check (BandService.checkSDKVersion, address setting
 * band.sdk.authUrl = StubServer.baseUrl() + BAND_AUTH) and the MO scale cloud's client
 * authentication (RestApi.authenticateClient, base URL setting mo.baseUrl = StubServer.baseUrl() +
 * MO_PREFIX). The band's licence service always refuses: every key it is asked about has a licence
 * end time that is already past. The MO cloud gives a client token to a client whose id and secret
 * match a client it knows (addMoClient) and refuses any other with HTTP 400 and an authorisation
 * error code.
 */
package com.caldanor.stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VendorRoutes {

    /** Path of the band SDK's key check on the stand-in server. */
    public static final String BAND_AUTH = "plugins/healthmanage/bluetoothsdkauth";
    /** Path prefix of the MO scale cloud on the stand-in server. */
    public static final String MO_PREFIX = "mo";

    /** MO client id -> secret of the clients the cloud knows. */
    static final Map<String, String> MO_CLIENTS = new ConcurrentHashMap<>();
    /** MO client id -> the last token handed out. */
    static final Map<String, String> MO_TOKENS = new ConcurrentHashMap<>();

    private VendorRoutes() {
    }

    /** Makes a client known to the MO cloud (what the app's nmg.moClientId / nmg.moClientSecret name), with no token yet. */
    public static void addMoClient(String clientId, String secret) {
        MO_CLIENTS.put(clientId, secret);
        MO_TOKENS.remove(clientId);
    }

    /** The token last handed to a MO client, or null. */
    public static String moToken(String clientId) {
        return MO_TOKENS.get(clientId);
    }

    public static void register() {
        // Key check {facturerNo, sdkVer}: info is the licence end time in seconds, already past.
        StubServer.route("POST", BAND_AUTH, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("info", String.valueOf(System.currentTimeMillis() / 1000 - 1));
            return m;
        });

        // Client authentication {clientId, clientSecret}: a ClientInfo with a token, or a refusal.
        StubServer.route("POST", MO_PREFIX + "/sdk/authenticateClient", req -> {
            String clientId = req.jsonString("clientId");
            String secret = req.jsonString("clientSecret");
            if (clientId == null || secret == null || !secret.equals(MO_CLIENTS.get(clientId))) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", 40101);
                error.put("message", "client id or secret is wrong");
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("clientSecret", error);
                return new StubServer.Status(400, body);
            }
            long expiration = System.currentTimeMillis() + 2 * 3600 * 1000L;
            String token = StubServer.hex("SHA-256", (clientId + ":" + secret + ":" + expiration)
                    .getBytes(StandardCharsets.UTF_8));
            MO_TOKENS.put(clientId, token);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("clientId", clientId);
            info.put("accessToken", token);
            info.put("expiration", expiration);
            return info;
        });
    }
}
