/*
 * Public facade over the SDK core that gates searches and connects behind an enabled flag, keeps
 * one lazily made searcher and passes every connection call on to the core singleton. init must
 * run first so the core has an application context. The SDK starts disabled, so startSearch and
 * connect do nothing until setEnabled(true) is called. Stopping a search cancels it at once but
 * detaches its listeners only in a later main-thread task, so they still hear the cancel result.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;
import com.zalvelio.sportwatch.ble.callback.ConnectCallback;
import com.zalvelio.sportwatch.ble.callback.SearchCallback;

/**
 * Public entry of the watch SDK: search, connect and disconnect. init must be called first.
 */
public final class BleManager {
    private static BleManager instance;
    private BleSearcher searcher;
    private boolean enabled = false;
    /** Listeners of the last stopped search, removed once its cancel result is out. */
    private List<Object> stopping = new ArrayList<Object>();

    private BleManager() {
    }

    public static void init(Application application) {
        BleManager2.init(application);
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** Switches the SDK on; while off, searches and connects do nothing. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (searcher != null) {
            searcher.searchEnabled = enabled;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    private synchronized BleSearcher getSearcher() {
        if (searcher == null) {
            searcher = new BleSearcher();
        }
        return searcher;
    }

    /** Starts a search; the callback hears 0 (started), 1 per watch, 2/3 at the end. */
    public void startSearch(SearchCallback callback) {
        if (!enabled || callback == null) {
            return;
        }
        // a callback started again before an earlier stop's removal runs keeps listening
        stopping.remove(callback);
        getSearcher().addListener(callback);
    }

    public void stopSearch() {
        if (searcher == null) {
            return;
        }
        final BleSearcher s = searcher;
        // Snapshot of the listeners at the moment of the stop; a listener added after this by a
        // later startSearch is not in it and stays registered.
        final List<Object> stopped = Collections.synchronizedList(new ArrayList<Object>(s.listeners));
        // Each stop replaces the list that startSearch removes from, while the posted removal
        // keeps its own reference, so a restart can undo only the latest stop's removal.
        stopping = stopped;
        s.cancelSearch();
        // queued after the cancel result, so the listeners still hear it
        BleManager2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                s.listeners.removeAll(stopped);
            }
        });
    }

    /**
     * @param autoConnect registers the callback for later connection changes as well
     */
    public void connect(BleDeviceInfo deviceInfo, ConnectCallback callback, boolean autoConnect) {
        if (!enabled) {
            return;
        }
        // With autoConnect the callback is registered before connecting; the core tells a callback
        // that is both passed and registered only once per result.
        if (autoConnect) {
            BleManager2.getInstance().registerConnectCallback(callback);
        }
        BleManager2.getInstance().connect(deviceInfo, callback);
    }

    public void registerConnectCallback(ConnectCallback callback) {
        BleManager2.getInstance().registerConnectCallback(callback);
    }

    public void unregisterConnectCallback(ConnectCallback callback) {
        BleManager2.getInstance().unregisterConnectCallback(callback);
    }

    public void disconnect() {
        BleManager2.getInstance().disconnect();
    }

    public boolean isConnected() {
        return BleManager2.getInstance().isConnected();
    }
}
