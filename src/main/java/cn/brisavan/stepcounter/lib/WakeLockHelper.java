/*
 * Keeps one process-wide partial wake lock. Each call releases and drops any lock it already
 * holds, then creates and acquires a fresh one.
 */
package cn.brisavan.stepcounter.lib;

import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;

public class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock;

    /**
     * 获取唤醒锁,使用PowerManager
     *
     * @param context
     */
    static synchronized PowerManager.WakeLock acquireWakeLock(Context context) {
        // 如果wake lock存在并且被申请使用则释放wake lock
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off. Its tag is
            // the service class name.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TodayStepService.class.getName());
            wakeLock.setReferenceCounted(true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Acquired without a timeout, so it stays held until the next call releases it.
            wakeLock.acquire();
        }
        return wakeLock;
    }
}
