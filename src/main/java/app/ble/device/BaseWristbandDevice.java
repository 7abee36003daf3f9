/*
 * Abstract base that keeps a wristband's connection flags, address and name, and clears them on
 * connect, disconnect and error callbacks. init needs to run before onError, since onError calls
 * disconnect on the listener that init obtains from createListener.
 */
package app.ble.device;

import android.content.Context;
import android.os.Binder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.android.mltcode.blecorelib.listener.DeviceCallback;
import com.android.mltcode.blecorelib.listener.DisconnectListener;
import com.android.mltcode.blecorelib.manager.ConnectionCallback2;
import com.android.mltcode.blecorelib.manager.WristCallback;

public abstract class BaseWristbandDevice implements DeviceCallback {
    protected PowerManager.WakeLock wakeLock;
    protected Vibrator vibrator;
    protected Context context;
    private DisconnectListener<WristCallback> listener;
    private ConnectionCallback2 manager;
    private String address = "00:00:00:00";
    private String deviceName = "";
    private boolean connected = false;
    private boolean busy = false;

    @Override
    public void onConnected() {
        resetState();
    }

    @Override
    public void onDisconnected() {
        resetState();
    }

    @Override
    public void onServicesDiscovered() {
        // Unlike resetState, service discovery clears only the two flags and keeps the stored
        // address and name.
        connected = false;
        busy = false;
    }

    @Override
    public void onDeviceReady(ConnectionCallback2 callback) {
        this.manager = callback;
    }

    //初始化监听器
    protected abstract DisconnectListener<WristCallback> createListener();

    //初始化
    public void init(Context context) {
        this.context = context;
        listener = createListener();
        // The wake lock is only created here, not acquired; its flags make it turn the screen on,
        // dimmed, when acquired.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "target");
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    void resetState() {
        busy = false;
        connected = false;
        // Restores the same placeholder address and empty name the fields start with.
        address = "00:00:00:00";
        deviceName = "";
    }

    @Override
    public void onError(String error, int errorCode) {
        listener.disconnect();
        resetState();
    }

    public abstract class LocalBinder extends Binder {
    }
}
