// Stand-in for the HiPee device SDK's network-configuration task (obfuscated in the SDK, not in the
// tree and not served): it hands the Wi-Fi account to a HiPee device and waits for the device id it
// sends back. No HiPee device can answer here, so a started task ends with onFailure after its wait.
package d.h.b.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.h.b.a.NetworkConfigListener;

public class NetworkConfigTask {

    /** How long a started task waits for a device, ms. */
    public static long waitMillis = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetworkConfigListener listener;
    private String miaoId;
    private String account;
    private String password;
    private Context context;
    private boolean prepared;
    private boolean running;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (running) {
                running = false;
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }
    };

    /** Prepares the task. */
    public void prepare() {
        prepared = true;
    }

    /** Sets the listener. */
    public void setListener(NetworkConfigListener listener) {
        this.listener = listener;
    }

    /** Sets the device id, the Wi-Fi account and password, and the context. */
    public void setParams(String miaoId, String account, String password, Context context) {
        this.miaoId = miaoId;
        this.account = account;
        this.password = password;
        this.context = context;
    }

    /** Starts sending the account and waiting for the device. */
    public void start() {
        if (!prepared) {
            prepare();
        }
        running = true;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, waitMillis);
    }

    /** Stops the task. */
    public void stop() {
        running = false;
        handler.removeCallbacks(timeout);
    }

    /** Delivers a device id received from a device (used by whoever talks to a real device). */
    public void onDeviceId(String deviceId) {
        if (running) {
            stop();
            if (listener != null) {
                listener.onReceiveSuccess(deviceId);
            }
        }
    }
}
