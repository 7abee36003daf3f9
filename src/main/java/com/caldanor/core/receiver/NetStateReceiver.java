/*
 * Tracks connectivity through the CONNECTIVITY_ACTION broadcast and passes changes on to
 * registered observers. The availability flag and the observer list are static and shared by every
 * receiver instance. Each instance remembers the context it was registered on, so that
 * unregistering can find it. Observers hear only transitions, not every broadcast.
 */
package com.caldanor.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态广播：QuickActivity 在 onCreate 时以自身为上下文注册、onDestroy 时注销。
 * 每个注册的上下文各有一个接收器实例；网络变化时更新 {@link #isNetworkAvailable()} 并通知观察者。
 */
public class NetStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetStateReceiver";

    /**
     * Guarded by its own monitor. It holds one entry per registerNetworkStateReceiver call, so
     * registering the same context twice adds two receivers, and unregistering that context
     * removes both.
     */
    private static final List<NetStateReceiver> registered = new ArrayList<>();

    private static final List<NetChangeObserver> observers = new ArrayList<>();

    /**
     * Starts true, so a first broadcast reporting a connection changes nothing and notifies no
     * one; only a disconnect, and a later reconnect, are reported.
     */
    private static boolean networkAvailable = true;

    private Context registeredContext;

    public interface NetChangeObserver {
        void onNetConnected();

        void onNetDisConnect();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean available = CaldanorNetUtil.isNetworkAvailable(context);
        // When several contexts are registered, each receiver gets the same broadcast. The first
        // one flips the shared flag and the rest see no change, so observers are notified once per
        // transition.
        if (available != networkAvailable) {
            networkAvailable = available;
            LogUtils.logInfo(TAG, available ? "network connected" : "network disconnected");
            List<NetChangeObserver> copy;
            synchronized (observers) {
                // Callbacks run on a snapshot, so an observer can register or remove observers
                // from inside a callback without disturbing the loop.
                copy = new ArrayList<>(observers);
            }
            for (NetChangeObserver observer : copy) {
                if (available) {
                    observer.onNetConnected();
                } else {
                    observer.onNetDisConnect();
                }
            }
        }
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static void registerNetworkStateReceiver(Context context) {
        if (context == null) {
            return;
        }
        NetStateReceiver receiver = new NetStateReceiver();
        receiver.registeredContext = context;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        synchronized (registered) {
            registered.add(receiver);
        }
    }

    public static void unregisterNetworkStateReceiver(Context context) {
        if (context == null) {
            return;
        }
        synchronized (registered) {
            // Walking backwards keeps the indexes still to be visited valid after remove(i).
            for (int i = registered.size() - 1; i >= 0; i--) {
                NetStateReceiver receiver = registered.get(i);
                if (receiver.registeredContext == context) {
                    try {
                        context.unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        LogUtils.logWarn(TAG, "receiver was not registered");
                    }
                    receiver.registeredContext = null;
                    registered.remove(i);
                }
            }
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        synchronized (observers) {
            // Null and duplicate observers are ignored, so each observer is called at most once
            // per change.
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public static void removeObserver(NetChangeObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}
