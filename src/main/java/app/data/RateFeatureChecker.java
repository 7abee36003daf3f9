/*
 * Checks the stored heart-rate support flag and, when it is off, logs this and shows a short
 * toast.
 */
package app.data;

import android.content.Context;
import android.widget.Toast;

import app.prefs.AppSettings;

public class RateFeatureChecker {

    private AppSettings settings;

    private Context context;

    public RateFeatureChecker(AppSettings settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    private void showNotSupportedToast() {
        Toast.makeText(context, "This feature is not supported", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the flag as read, so a failed preference read counts as unsupported and also shows
     * the toast.
     */
    public boolean checkRateSupported() {
        final boolean rateSupported = settings.hasRateFunction();
        if (!rateSupported) {
            BleLogger.logInfo("不支持此功能,Rate");
            showNotSupportedToast();
        }
        return rateSupported;
    }
}
