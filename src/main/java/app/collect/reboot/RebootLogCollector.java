package app.collect.reboot;

import com.solmeza.multi.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a device restart to the device reboot log of the SDK.
 */
public class RebootLogCollector {

    /**
     * Returns false for missing data, true once the entry is written.
     */
    public static boolean collect(RebootLogData data) {
        if (data == null) {
            return false;
        }
        // data.time is epoch milliseconds, formatted in the phone's time zone. Locale.US keeps the
        // digits ASCII in any language.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(data.time));
        LogUtil.writeDeviceRebootLog(time + " " + data.toString());
        return true;
    }
}
