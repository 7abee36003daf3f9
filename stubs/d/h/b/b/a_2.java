// Stand-in for d.h.b.b.a_2 of the HiPee device SDK (obfuscated, not in the tree and not served):
// the task that hands the Wi-Fi account to a HiPee device and waits for the device id it sends
// back. No HiPee device can answer here, so a started task ends with onFailure after its wait.
package d.h.b.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    /** How long a started task waits for a device, ms. */
    public static long waitMillis = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private d.h.b.a.a_2 listener;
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
    public void c() {
        prepared = true;
    }

    /** Sets the listener. */
    public void g(d.h.b.a.a_2 listener) {
        this.listener = listener;
    }

    /** Sets the device id, the Wi-Fi account and password, and the context. */
    public void e(String miaoId, String account, String password, Context context) {
        this.miaoId = miaoId;
        this.account = account;
        this.password = password;
        this.context = context;
    }

    /** Starts sending the account and waiting for the device. */
    public void b() {
        if (!prepared) {
            c();
        }
        running = true;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, waitMillis);
    }

    /** Stops the task. */
    public void f() {
        running = false;
        handler.removeCallbacks(timeout);
    }

    /** Delivers a device id received from a device (used by whoever talks to a real device). */
    public void onDeviceId(String deviceId) {
        if (running) {
            f();
            if (listener != null) {
                listener.onReceiveSuccess(deviceId);
            }
        }
    }
}
