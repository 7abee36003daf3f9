// Stand-in for the Nordic scanner-compat library: f_2 = BluetoothLeScannerCompat.
// Scans through BluetoothAdapter.startLeScan, parses each advertisement, applies the filters and
// delivers results on the main thread (batched when the settings ask for a report delay).
package e.a.a.a.a.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f_2 {
    private static f_2 instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<p, Scan> scans = new HashMap<>();

    /** getScanner */
    public static synchronized f_2 c() {
        if (instance == null) {
            instance = new f_2();
        }
        return instance;
    }

    /** startScan(filters, settings, callback) */
    @SuppressWarnings("deprecation")
    public synchronized void e(List<r> filters, w settings, final p callback) {
        // A null or already started callback is silently ignored here, while the library throws
        // IllegalArgumentException for both.
        if (callback == null || scans.containsKey(callback)) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFailed(3);
                }
            });
            return;
        }
        Scan scan = new Scan(filters, settings, callback);
        // Scan mode, callback type and the hardware options in settings are ignored here, while
        // the library applies them.
        if (!adapter.startLeScan(scan)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFailed(2);
                }
            });
            return;
        }
        scans.put(callback, scan);
        scan.scheduleFlush();
    }

    /** stopScan(callback) */
    @SuppressWarnings("deprecation")
    public synchronized void g(p callback) {
        Scan scan = scans.remove(callback);
        if (scan == null) {
            return;
        }
        scan.stopped = true;
        handler.removeCallbacks(scan.flush);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(scan);
        }
    }

    private final class Scan implements BluetoothAdapter.LeScanCallback {
        final List<r> filters;
        final w settings;
        final p callback;
        final List<u> batch = new ArrayList<>();
        volatile boolean stopped = false;

        final Runnable flush = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                List<u> results;
                synchronized (batch) {
                    results = new ArrayList<>(batch);
                    batch.clear();
                }
                if (!results.isEmpty()) {
                    callback.onBatchScanResults(results);
                }
                scheduleFlush();
            }
        };

        Scan(List<r> filters, w settings, p callback) {
            this.filters = filters == null ? new ArrayList<r>() : filters;
            this.settings = settings;
            this.callback = callback;
        }

        void scheduleFlush() {
            if (settings != null && settings.getReportDelayMillis() > 0) {
                handler.postDelayed(flush, settings.getReportDelayMillis());
            }
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            final u result = new u(device, s.a(scanRecord), rssi, SystemClock.elapsedRealtimeNanos());
            if (!filters.isEmpty()) {
                boolean matched = false;
                for (r filter : filters) {
                    if (filter.a(result)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    return;
                }
            }
            if (settings != null && settings.getReportDelayMillis() > 0) {
                synchronized (batch) {
                    batch.add(result);
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        callback.onScanResult(1, result);
                    }
                }
            });
        }
    }
}
