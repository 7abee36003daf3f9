/*
 * Keeps one client access token cached in preferences under a single key and refreshes it on
 * demand. checkClientToken reads the stored ClientInfo and, when it exists, its token passes
 * TextUtil.isValidate and it is not out of date, tells the listener at once. Otherwise it sends
 * the credentials through RestApi.authenticateClient, saves the returned ClientInfo and then
 * notifies the listener. getClientToken reads the same stored record without any validity check.
 */
package com.zalsarel.android.api.net;

import com.zalsarel.android.api.net.dto.ClientInfo;
import com.zalsarel.android.api.utils.PrefAccessor;
import com.zalsarel.android.api.utils.TextUtil;
import com.zalsarel.lib.core.utils.Trace;

/**
 * 客户端Token类，用来管理申请到的客户端Token。
 */
public class ClientTokenManager {

    public static final String SESSION_KEY_CLIENT_INFO = "client_info";

    public abstract static class OnClientTokenExpirationListener {

        public abstract void onTokenAvailable();
        /**
         * Has an empty default, so subclasses only need to override onTokenAvailable.
         */
        public void onTokenInvalid(int errorCode, String desc) {}
    }

    /**
     * 检测并请求远程剖析的客户端令牌
     * 当令牌有效时，直接返回成功
     * 当令牌非法或失效时，会去重新请求令牌
     * @param clientId 客户端Id
     * @param clientSecret 客户端Secret
     * @param l 检测结果回调
     */
    public static void checkClientToken(String clientId, String clientSecret,
            OnClientTokenExpirationListener l) {
        // The listener must be non-null, because this branch calls it directly, while the network
        // callbacks below check for null.
        if (isClientTokenAvailable()) {
            l.onTokenAvailable();
        } else {
            requestClientTokenFromCloud(clientId, clientSecret, l);
        }
    }

    /**
     * Returns the stored token even when it is out of date, and null when nothing has been saved
     * yet.
     */
    public static String getClientToken() {
        ClientInfo info = getClientInfo();
        return info != null ? info.getAccessToken() : null;
    }

    private static ClientInfo getClientInfo() {
        return (ClientInfo) PrefAccessor.getInstance().getObject(SESSION_KEY_CLIENT_INFO);
    }

    private static boolean isClientTokenAvailable() {
        ClientInfo clientInfo = getClientInfo();
        return clientInfo != null
                && TextUtil.isValidate(clientInfo.getAccessToken()) && !clientInfo.isOutOfDate();
    }

    private static void requestClientTokenFromCloud(String clientId, String clientSecret,
           final OnClientTokenExpirationListener l) {
        Trace.d( "requestDeviceToken......");
        RestApi.get().authenticateClient(clientId, clientSecret, new RestApi.RequestCallback<ClientInfo>() {

            @Override
            public void onResponseError(int errorCode, String desc) {
                // Nothing is saved on failure, so any earlier stored ClientInfo stays in place.
                if (l != null) {
                    l.onTokenInvalid(errorCode, desc);
                }
            }

            @Override
            public void onSuccess(Object requestCode, ClientInfo response) {
                // The record is saved before notifying, so a listener that calls getClientToken
                // sees the new token.
                saveClientInfo(response);
                Trace.i("Read client token success and saved: " + response.getAccessToken());
                if (l != null) {
                    l.onTokenAvailable();
                }
            }
        });
    }

    private static void saveClientInfo(ClientInfo info) {
        PrefAccessor.getInstance().saveObject(SESSION_KEY_CLIENT_INFO, info);
    }
}
