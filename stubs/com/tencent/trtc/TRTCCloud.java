// Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC; the served 13.2 needs its native libraries):
// TRTCCloud. Rooms are kept in memory: enterRoom puts this user in the room and reports
// onEnterRoom, then the users already there (onRemoteUserEnterRoom, onUserVideoAvailable); exitRoom
// reports onExitRoom. remoteUserEnterRoom / remoteUserExitRoom are the entry for the other side of
// the call (a user on another device) joining or leaving. Local preview and remote views are bound
// to their TXCloudVideoView; no camera, microphone or network is used. Callbacks run on the main thread.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {

    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    /** roomId -> users on other devices in the room */
    private static final Map<Integer, Set<String>> REMOTE_ROOMS = new HashMap<>();
    private static TRTCCloud sInstance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    private boolean inRoom;
    private boolean localAudio;
    private boolean frontCamera = true;
    private TXCloudVideoView localView;

    private TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud(context == null ? null : context.getApplicationContext());
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.leave(false);
            sInstance.listener = null;
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * The scene argument is ignored and sdkAppId and userSig are never checked in this stub, so
     * any positive roomId with a non-empty userId enters, whereas TRTC uses the scene and fails
     * the entry when the server rejects the signature.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (param == null || param.userId == null || param.userId.isEmpty() || param.roomId <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    // onError may clear the listener (the app leaves the room on it)
                    TRTCCloudListener l = listener;
                    if (l != null) {
                        l.onError(ERR_ROOM_ENTER_FAIL, "enter room failed: invalid params", new Bundle());
                        l.onEnterRoom(ERR_ROOM_ENTER_FAIL);
                    }
                }
            });
            return;
        }
        this.params = param;
        this.inRoom = true;
        final List<String> present;
        synchronized (REMOTE_ROOMS) {
            Set<String> users = REMOTE_ROOMS.get(param.roomId);
            present = users == null ? new ArrayList<String>() : new ArrayList<>(users);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // The result is the time from the enterRoom call to this posted callback, kept at
                // least 1 so that it always reads as success; TRTC reports the time it took to
                // actually join the room.
                listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                for (String user : present) {
                    listener.onRemoteUserEnterRoom(user);
                    listener.onUserAudioAvailable(user, true);
                    listener.onUserVideoAvailable(user, true);
                }
            }
        });
    }

    public void exitRoom() {
        leave(true);
    }

    private void leave(boolean report) {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        stopLocalPreview();
        stopLocalAudio();
        stopAllRemoteView();
        if (report) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onExitRoom(0);
                    }
                }
            });
        }
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public TRTCCloudDef.TRTCParams getRoomParams() {
        return params;
    }

    /** A user on another device enters the room (the other side of the call). */
    public static void remoteUserEnterRoom(final int roomId, final String userId) {
        synchronized (REMOTE_ROOMS) {
            Set<String> users = REMOTE_ROOMS.get(roomId);
            if (users == null) {
                users = new LinkedHashSet<>();
                REMOTE_ROOMS.put(roomId, users);
            }
            if (!users.add(userId)) {
                return;
            }
        }
        final TRTCCloud cloud = sInstance;
        if (cloud != null && cloud.inRoom && cloud.params.roomId == roomId) {
            cloud.post(new Runnable() {
                @Override
                public void run() {
                    if (cloud.listener != null) {
                        cloud.listener.onRemoteUserEnterRoom(userId);
                        cloud.listener.onUserAudioAvailable(userId, true);
                        cloud.listener.onUserVideoAvailable(userId, true);
                    }
                }
            });
        }
    }

    /** A user on another device leaves the room. */
    public static void remoteUserExitRoom(final int roomId, final String userId) {
        synchronized (REMOTE_ROOMS) {
            Set<String> users = REMOTE_ROOMS.get(roomId);
            if (users == null || !users.remove(userId)) {
                return;
            }
        }
        final TRTCCloud cloud = sInstance;
        if (cloud != null && cloud.inRoom && cloud.params.roomId == roomId) {
            cloud.post(new Runnable() {
                @Override
                public void run() {
                    if (cloud.listener != null) {
                        cloud.listener.onUserVideoAvailable(userId, false);
                        cloud.listener.onUserAudioAvailable(userId, false);
                        cloud.listener.onRemoteUserLeaveRoom(userId, 0);
                    }
                }
            });
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        if (localView != null && localView != view) {
            localView.bindStream(null, false);
        }
        localView = view;
        if (view != null) {
            view.bindStream(params != null ? params.userId : "local", true);
        }
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.bindStream(null, false);
            localView = null;
        }
    }

    public boolean isLocalPreviewing() {
        return localView != null;
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public boolean isLocalAudioStarted() {
        return localAudio;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        TXCloudVideoView old = remoteViews.put(userId, view);
        if (old != null && old != view) {
            old.bindStream(null, false);
        }
        if (view != null) {
            view.bindStream(userId, true);
        }
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.bindStream(null, false);
        }
    }

    public void stopAllRemoteView() {
        for (TXCloudVideoView view : remoteViews.values()) {
            if (view != null) {
                view.bindStream(null, false);
            }
        }
        remoteViews.clear();
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /**
     * In this stub the parameters are only stored for getVideoEncoderParam to return, while TRTC
     * applies them to the video it encodes.
     */
    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        if (param != null) {
            encParam = param;
        }
    }

    public TRTCCloudDef.TRTCVideoEncParam getVideoEncoderParam() {
        return encParam;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
