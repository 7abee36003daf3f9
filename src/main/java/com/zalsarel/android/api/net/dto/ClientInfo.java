/*
 * Holds a client id, an access token and the token's expiry time, with accessors and one expiry
 * check; the fields are also public, so code can bypass the setters.
 */
package com.zalsarel.android.api.net.dto;

public class ClientInfo extends BaseObject {
    private static final long serialVersionUID = 1L;
    public String accessToken;

    public String clientId;

    // Access token expiration timestamp in ms, 0 when unset
    public long expiration;

    public String getAccessToken() {
        return accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public long getExpiration() {
        return expiration;
    }

    /**
     * An expiry of 0 counts as expired, so a new object is out of date until setExpiration runs;
     * with expiration 5000 the token is valid at 4999 and out of date from 5000 on.
     */
    public boolean isOutOfDate() {
        if (expiration == 0 || System.currentTimeMillis() >= expiration) {
            return true;
        }

        return false;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
