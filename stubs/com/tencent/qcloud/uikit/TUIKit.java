// Stand-in for the old TUIKit (com.tencent.qcloud.uikit, shipped as a source module, never a registry artifact):
// TUIKit: logs in to the IM SDK (com.tencent.imsdk stand-in) and passes its events (new messages,
// changed conversations, forced offline) to the IMEventListener in getBaseConfigs().
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.List;

public class TUIKit {

    private static Context appContext;
    private static int sdkAppId;
    private static BaseUIKitConfigs baseConfigs;
    private static boolean listening;

    private static final TIMMessageListener MESSAGE_LISTENER = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            IMEventListener listener = getBaseConfigs().getIMEventListener();
            if (listener != null) {
                listener.onNewMessages(msgs);
            }
            return false;
        }
    };

    public static void init(Context context, int appId, BaseUIKitConfigs configs) {
        appContext = context == null ? null : context.getApplicationContext();
        sdkAppId = appId;
        if (configs != null) {
            baseConfigs = configs;
        }
        listen();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getSdkAppId() {
        return sdkAppId;
    }

    public static synchronized BaseUIKitConfigs getBaseConfigs() {
        if (baseConfigs == null) {
            baseConfigs = new BaseUIKitConfigs();
        }
        return baseConfigs;
    }

    private static synchronized void listen() {
        if (listening) {
            return;
        }
        listening = true;
        TIMManager manager = TIMManager.getInstance();
        manager.addMessageListener(MESSAGE_LISTENER);
        manager.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> conversations) {
                IMEventListener listener = getBaseConfigs().getIMEventListener();
                if (listener != null) {
                    listener.onRefreshConversation(conversations);
                }
            }
        });
        manager.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                IMEventListener listener = getBaseConfigs().getIMEventListener();
                if (listener != null) {
                    listener.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                IMEventListener listener = getBaseConfigs().getIMEventListener();
                if (listener != null) {
                    listener.onUserSigExpired();
                }
            }
        });
    }

    public static void login(String userId, String userSig, final IUIKitCallBack callback) {
        listen();
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError("TUIKit", code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /** Stops passing IM events to the app. */
    public static synchronized void unInit() {
        if (listening) {
            TIMManager manager = TIMManager.getInstance();
            manager.removeMessageListener(MESSAGE_LISTENER);
            manager.setRefreshListener(null);
            manager.setUserStatusListener(null);
            listening = false;
        }
        getBaseConfigs().setIMEventListener(null);
    }
}
