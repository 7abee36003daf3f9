/*
 * Singleton request layer over RenreFenDevice. Each request stores its ResultCallback in callbacks
 * under a numeric action code and then sends the command. When the device's result arrives, the
 * callback registered under that result's type is removed and fired. Only one request per code can
 * be pending; a second one made while the first waits is dropped, and its callback is never
 * called. Connection changes go to each entry in listeners. A CONNECTED state triggers a device
 * login while needLogin is set, and a disconnect fails any pending login with status 3.
 */
package app.session;

import android.content.Context;

import com.pelrerex.sdk.core.renrefen.domain.HistoryData;
import com.pelrerex.sdk.core.renrefen.domain.LoginBean;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.DeviceType;

import app.device.callback.ConnectionListener;
import app.device.callback.DeviceCallback;
import app.device.callback.DeviceHandle;
import app.device.callback.ResultCallback;
import app.renrefen.RenreFenDevice;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SleepClient {
    private static final String TAG = "a";

    private static SleepClient instance;
    private static final byte[] lock = new byte[0];

    /**
     * Pending callbacks keyed by action code: 1000 login, 2000 setSleepWindow, 2004 requestDelete,
     * 2008 requestMeasure, 2013 requestHistory. Each entry is removed when its result or a local
     * failure arrives.
     */
    private HashMap<Short, ResultCallback> callbacks = new HashMap<Short, ResultCallback>();
    private final ArrayList<ConnectionListener> listeners = new ArrayList<ConnectionListener>();


    private RenreFenDevice bleClient;
    /**
     * True until a login is sent on connect. It is set back to true on disconnect and on any 1000
     * result, so the next CONNECTED state logs in again.
     */
    private boolean needLogin = true;
    /**
     * deviceId and userId are saved by login() and reused by the automatic login sent on connect.
     */
    private String deviceId;
    private int userId;

    private SleepClient(Context context) {

        this.bleClient = RenreFenDevice.getInstance(context);
        bleClient.registerCallback(stateListener);
    }

    public static SleepClient getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SleepClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Removes the callback before calling it, so each callback fires at most once. A result with
     * no pending callback for its type is dropped.
     */
    private synchronized void dispatchResult(CallbackData result) {
        ResultCallback callback = callbacks.remove(result.getType());
        if (callback != null) {
            callback.onResultCallback(result);
        }
    }

    /**
     * 仅用于notify callback
     */
    private synchronized void notifyCallback(short action, int status, Object data) {
        // Builds the CallbackData here for outcomes decided on the phone, such as a disconnect or
        // an unknown device type, instead of waiting for the device to answer.
        ResultCallback callback = callbacks.remove(action);
        if (callback != null) {
            CallbackData result = new CallbackData();
            result.setStatus(status);
            result.setResult(data);
            callback.onResultCallback(result);
        }
    }

    private DeviceCallback stateListener = new DeviceCallback() {

        @Override
        public void onConnectionStateChange(DeviceHandle device, CONNECTION_STATE state) {
            Logger.log(TAG + " onStateChange state:" + state);

            for (ConnectionListener cl : listeners) {
                if (cl != null) {
                    cl.onConnectionStateChange(device, state);
                }
            }
            // A disconnect fails a pending login (code 1000) with status 3 and sets needLogin for
            // the next connection.
            if (state == CONNECTION_STATE.DISCONNECT) {
                needLogin = true;
                if (callbacks.containsKey((short) 1000)) {
                    notifyCallback((short) 1000, 3, null);
                }
            } else if (state == CONNECTION_STATE.CONNECTED) {
                // The flag is cleared before login is called, so a repeated CONNECTED event does
                // not send a second login.
                if (needLogin) {
                    needLogin = false;
                    bleClient.login(deviceId,userId);
                }
            }
        }

        @Override
        public void onResultCallback(CallbackData result) {
            Logger.log(TAG + " onDataCallback " + result);
            // Any result of type 1000 sets needLogin again before it is dispatched, whatever its
            // status.
            if (result.getType() == 1000) {
                needLogin = true;
            }
            dispatchResult(result);
        }
    };

    public void disconnect() {
        bleClient.disconnect();
    }

    public void requestMeasure(int day, ResultCallback callback) {
        // If a request with this code is already pending, the call does nothing and this callback
        // is never invoked.
        if (!callbacks.containsKey((short) 2008)) {
            callbacks.put((short) 2008, callback);
            bleClient.fetchDailyStats(day);
        }
    }


    public void requestHistory(int startTime, int endTime, ResultCallback<List<HistoryData>> callback) {
        if (!callbacks.containsKey((short) 2013)) {
            callbacks.put((short) 2013, callback);
            bleClient.fetchHistory(startTime, endTime);
        }
    }

    public void login(String deviceId,
                      String deviceMac,
                      String deviceType,
                      int userId,
                      int timeout,
                      ResultCallback<LoginBean> callback) {
        if (!callbacks.containsKey((short) 1000)) {
            callbacks.put((short) 1000, callback);
            this.deviceId = deviceId;
            this.userId = userId;
            // When DeviceType cannot parse deviceType, the login fails at once with status 5 and
            // no connect is sent; deviceId and userId are still stored.
            DeviceType type = DeviceType.parse(deviceType);
            if (type == null) {
                notifyCallback((short) 1000, 5, null);
            } else {
                bleClient.connect(deviceMac, type, timeout);
            }
        }
    }

    public void setSleepWindow(int startHour, int startMin, int endHour, int endMin, ResultCallback callback) {
        if (!callbacks.containsKey((short) 2000)) {
            callbacks.put((short) 2000, callback);
            bleClient.setSleepWindow(startHour, startMin, endHour, endMin);
        }
    }

    public void requestDelete(int userId, ResultCallback<Void> callback) {
        if (!callbacks.containsKey((short) 2004)) {
            callbacks.put((short) 2004, callback);
            bleClient.requestConfig(userId);
        }
    }

}
