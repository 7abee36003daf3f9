// Stand-in for the Nordic "Android BLE Scanner Compat" library (no.nordicsemi.android.support.v18:scanner),
// shrunk names as the callers use them: p = ScanCallback.
package e.a.a.a.a.a;

import java.util.List;

public abstract class p {
    /** One advertisement that passed the filters; callbackType 1 = all matches. */
    public void onScanResult(int callbackType, u result) {
    }

    /**
     * Hands each result to onScanResult, unlike the library's empty default.
     */
    public void onBatchScanResults(List<u> results) {
        for (u result : results) {
            onScanResult(1, result);
        }
    }

    public void onScanFailed(int errorCode) {
    }
}
