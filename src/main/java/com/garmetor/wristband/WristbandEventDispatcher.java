/*
 * Keeps two listener lists, one for connection events and one for band data and responses, and
 * fans each event out to every registered listener. Subclasses call the package-private notify
 * methods. Each method loops over the matching list on the caller's thread in registration order
 * and passes its arguments unchanged. Copy-on-write lists let a listener add or remove listeners
 * during a notification without breaking the loop. The running loop still sees the list as it was
 * when it started.
 */
package com.garmetor.wristband;

import android.content.Context;

import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.model.BandEvent;
import com.garmetor.wristband.model.DailySummary;
import com.garmetor.wristband.model.HealthRecord;
import com.garmetor.wristband.model.Record;
import com.garmetor.wristband.model.SleepTotalData;
import com.garmetor.wristband.model.SyncData;
import com.garmetor.wristband.model.config.Status;
import com.garmetor.wristband.connection.ConnectionListener;
import com.garmetor.wristband.connection.WristbandHandler;
import com.garmetor.wristband.listener.WristbandListener;
import com.garmetor.wristband.listener.WristbandService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class WristbandEventDispatcher implements WristbandHandler, WristbandService {
    protected Context context;
    /**
     * Only onConnect, onConnectFailed and onDisconnect go to these listeners; every other
     * notification goes to wristbandListeners.
     */
    protected List<ConnectionListener> connectionListeners;
    protected List<WristbandListener> wristbandListeners;
    /**
     * Context is stored for subclasses; both lists start empty and accept concurrent adds and
     * removes.
     */
    public WristbandEventDispatcher(Context context) {
        this.context = context;
        connectionListeners = new CopyOnWriteArrayList<>();
        wristbandListeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void removeConnectionListener(ConnectionListener listener) {
        // Removes the first equal entry; an absent listener leaves the list unchanged, and the
        // same holds for wristband listeners below.
        if (connectionListeners.contains(listener)) {
            connectionListeners.remove(listener);
        }
    }

    @Override
    public void removeWristbandListener(WristbandListener listener) {
        if (wristbandListeners.contains(listener)) {
            wristbandListeners.remove(listener);
        }
    }

    @Override
    public void addConnectionListener(ConnectionListener listener) {
        // The contains check keeps each listener once by equals, so adding the same one twice
        // still gives one callback per event.
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    @Override
    public void addWristbandListener(WristbandListener listener) {
        if (!wristbandListeners.contains(listener)) {
            wristbandListeners.add(listener);
        }
    }

    /**
     * As in every notify method, an exception thrown by one listener propagates to the caller and
     * skips the listeners after it. With no listeners the call has no effect.
     */
    void notifyWristbandConfig(BandDevice bandDevice) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResponseWristbandConfig(bandDevice);
        }
    }

    /**
     * Every listener receives the same list reference, not a copy.
     */
    void notifySyncDataResult(List<HealthRecord> today) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onSyncDataResult(today);
        }
    }

    /**
     * Reports an open result; closing is the separate notifyCloseGSensor event.
     */
    void notifyGSensor(boolean result) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onOpenGSensor(result);
        }
    }

    void notifyEnterOta(boolean result, int otaVersion) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResponseEnterOTA(result, otaVersion);
        }
    }

    /**
     * Every listener receives the same byte array reference.
     */
    void notifyResultGSensor(byte[] data) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResultGSensor(data);
        }
    }

    void notifyCloseGSensor() {
        for (WristbandListener listener : wristbandListeners) {
            listener.onCloseGSensor();
        }
    }

    /**
     * dataLength is forwarded as given; no progress is tracked here.
     */
    void notifySyncDataStart(int dataLength) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onSyncDataStart(dataLength);
        }
    }

    void notifySleepTotalData(List<SleepTotalData> total) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onSyncDataSleepTotalData(total);
        }
    }

    void notifySyncDataEnd(boolean success) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onSyncDataEnd(success);
        }
    }

    void notifyCameraTakePhoto() {
        for (WristbandListener listener : wristbandListeners) {
            listener.onCameraTakePhoto();
        }
    }

    void notifySyncDataEcg(List<DailySummary> ecg) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onSyncDataEcgResult(ecg);
        }
    }

    void notifyHungUpPhone() {
        for (WristbandListener listener : wristbandListeners) {
            listener.onHungUpPhone();
        }
    }

    /**
     * Sent to connection listeners, not wristband listeners.
     */
    void notifyConnectFailed(int errorType) {
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnectFailed(errorType);
        }
    }

    /**
     * Battery level and charge state are forwarded unchanged, with no range check.
     */
    void notifyBattery(int battery, int chargeState) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResponseBattery(battery, chargeState);
        }
    }

    void notifyHealthyRealTimeData(int time, int step, int kcal, int bloodOxygen, int heartRate) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResultHealthyRealTimeData(time, step, kcal, bloodOxygen, heartRate);
        }
    }

    /**
     * Unlike notifyHealthyRealTimeData, which carries readings, this only reports whether opening
     * a real-time type succeeded.
     */
    void notifyOpenHealthyRealTimeData(int type, boolean result) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onOpenHealthyRealTimeData(type, result);
        }
    }

    void notifyTodayTotalData(SyncData data) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onSyncDataTodayTotalData(data);
        }
    }

    /**
     * Connection listeners are told of a finished connection along with the band description.
     */
    void notifyConnect(BandDevice bandDevice) {
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnect(bandDevice);
        }
    }

    void notifyWristbandVersion(BandEvent response) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResponseWristbandVersion(response);
        }
    }

    void notifyNotificationConfig(Status status) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResponseNotificationConfig(status);
        }
    }

    void notifyAlarmList(List<Record> alarms) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResponseAlarmList(alarms);
        }
    }

    void notifyUserUnBind(boolean ok) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onUserUnBind(ok);
        }
    }

    void notifyCommandSend(boolean success, int value) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onCommandSend(success, value);
        }
    }

    /**
     * Both flags are passed through as given; the dispatcher itself keeps no connection state.
     */
    void notifyDisconnect(boolean switchedOff, boolean initiative) {
        for (ConnectionListener listener : connectionListeners) {
            listener.onDisconnect(switchedOff, initiative);
        }
    }

    /**
     * Raw real-time ECG bytes go to every listener as one shared array.
     */
    void notifyEcgRealTimeData(byte[] data) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onResultEcgRealTimeData(data);
        }
    }

    void notifyFindPhone() {
        for (WristbandListener listener : wristbandListeners) {
            listener.onFindPhone();
        }
    }

    /**
     * Nothing here checks type; any value is forwarded.
     */
    void notifyCloseHealthyRealTimeData(int type) {
        for (WristbandListener listener : wristbandListeners) {
            listener.onCloseHealthyRealTimeData(type);
        }
    }
}
