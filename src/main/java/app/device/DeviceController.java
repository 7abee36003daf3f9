/*
 * Wraps a shared DeviceSession and routes its asynchronous results back to per-request callbacks,
 * stored in a map keyed by short request codes. Each public request stores its callback under its
 * code only when none is pending, then calls the session. The session listener passes connection
 * changes to the registered listeners, logs in again after each reconnect, and fails a pending
 * login on disconnect. Most results remove and call the stored callback. Some types are instead
 * streamed to the callback kept under code 2005 or 2009, and that callback stays stored until 2006
 * or 2010 arrives.
 */
package app.device;

import android.content.Context;

import com.renledex.xiangshui.jni.AlgorithmUtils;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;

import app.device.callback.ConnectionListener;
import app.device.callback.DeviceCallback;
import app.device.callback.DeviceHandle;
import app.device.callback.ResultCallback;
import app.device.session.DeviceSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备控制
 */
public class DeviceController {
    protected final String tag = getClass().getSimpleName();
    private HashMap<Short, ResultCallback> pendingCallbacks = new HashMap<>();
    private DeviceSession session;
    private String deviceId;
    private int memberId;
    private final ArrayList<ConnectionListener> listeners = new ArrayList<>();
    /**
     * Starts true so that the first CONNECTED event after connect() triggers session.login. It is
     * set true again on disconnect and when a type 1000 result arrives.
     */
    private boolean reconnectPending = true;

    private DeviceCallback sessionListener = new DeviceCallback() {
        @Override
        public void onConnectionStateChange(DeviceHandle state, CONNECTION_STATE key) {
            for (ConnectionListener l : listeners) {
                if (l != null) l.onConnectionStateChange(state, key);
            }

            // A login still waiting when the link drops is failed with status 3, so its caller
            // gets an answer.
            if (key == CONNECTION_STATE.DISCONNECT) {
                reconnectPending = true;
                if (pendingCallbacks.containsKey((short) 1000)) {
                    failPending((short) 1000, 3, null);
                }
            } else if (key == CONNECTION_STATE.CONNECTED && reconnectPending) {
                // Cleared before logging in, so repeated CONNECTED events cause only one login per
                // connection.
                reconnectPending = false;
                session.login(deviceId, memberId);
            }
        }

        @Override
        public void onResultCallback(CallbackData callbackData) {
            // A type 1000 result completes the login. Re-arming the flag makes the next CONNECTED
            // event log in again.
            if (callbackData.getType() == 1000) {
                reconnectPending = true;
                dispatchResult(callbackData);
            } else if (callbackData.getType() == 2005 || callbackData.getType() == 2007 || callbackData.getType() == 2001) {
                // These are streamed packets. The 2005 entry is only read, not removed, so later
                // packets reach the same callback.
                ResultCallback realRequest = pendingCallbacks.get((short) 2005);
                if (realRequest != null) {
                    realRequest.onResultCallback(callbackData);
                }
            } else if (callbackData.getType() == 2006) {
                // Type 2006 closes the 2005 stream: the stream callback is dropped, and the 2006
                // result goes to whatever is stored under its own type.
                pendingCallbacks.remove((short) 2005);
                dispatchResult(callbackData);
            } else if (callbackData.getType() == 2009 || callbackData.getType() == 2011) {
                ResultCallback realRequest = pendingCallbacks.get((short) 2009);
                if (realRequest != null) {
                    realRequest.onResultCallback(callbackData);
                }
            } else if (callbackData.getType() == 2010) {
                // Type 2010 closes the 2009 stream. The filter state is reset on both the session
                // and AlgorithmUtils before the stream callback is dropped.
                session.setFilterInitialized(false);
                AlgorithmUtils.filterEnd();
                pendingCallbacks.remove((short) 2009);
                dispatchResult(callbackData);
            } else {
                dispatchResult(callbackData);
            }
        }
    };

    protected DeviceController(Context context) {
        session = DeviceSession.getInstance(context);
        session.registerCallback(sessionListener);
    }

    public void disconnect() {
        session.disconnect();
    }

    public void downloadHistory(int offset, int startIndex, int dayCount, ResultCallback<List<HistoryData>> callback) {
        // While a download is pending, a second call is ignored and its callback is never invoked.
        if (!pendingCallbacks.containsKey((short) 2013)) {
            pendingCallbacks.put((short) 2013, callback);
            session.downloadHistory(offset, startIndex, dayCount);
        }
    }

    public void login(String deviceId, String password, String type, int memberId, int timezone, ResultCallback callback) {
        if (!pendingCallbacks.containsKey((short) 1000)) {
            pendingCallbacks.put((short) 1000, callback);
            this.deviceId = deviceId;
            this.memberId = memberId;
            DeviceType dType = DeviceType.parse(type);
            // An unknown type string parses to null, so the login fails at once with status 5.
            // This frees code 1000 for a retry, while deviceId and memberId stay stored.
            if (dType == null) {
                failPending((short) 1000, 5, null);
                return;
            }
            session.connect(password, dType, timezone);
        }
    }


    public void setConfig(boolean withBreath, int stop, int wake, int smooth, int timezone, ResultCallback<Void> callback) {
        if (!pendingCallbacks.containsKey((short) 2000)) {
            pendingCallbacks.put((short) 2000, callback);
            session.setConfig(withBreath, stop, wake, smooth, timezone);
        }
    }

    public void syncTime(int timezone, ResultCallback<Void> callback) {
        if (!pendingCallbacks.containsKey((short) 2004)) {
            pendingCallbacks.put((short) 2004, callback);
            session.sendSyncTime(timezone);
        }
    }

    private synchronized void dispatchResult(CallbackData callbackData) {
        // Removing the entry before calling the callback means it fires at most once, and the
        // request code is free again even from inside the callback.
        ResultCallback cb = pendingCallbacks.remove(callbackData.getType());
        if (cb != null) cb.onResultCallback(callbackData);
    }

    /**
     * Builds a local CallbackData carrying only a status and a result, for failures the device
     * never reported. If nothing is pending under the key, it does nothing.
     */
    private synchronized void failPending(short key, int status, Object value) {
        ResultCallback cb = pendingCallbacks.remove(key);
        if (cb != null) {
            CallbackData cbd = new CallbackData<>();
            cbd.setStatus(status);
            cbd.setResult(value);
            cb.onResultCallback(cbd);
        }
    }
}
