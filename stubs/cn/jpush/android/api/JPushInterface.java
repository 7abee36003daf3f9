// Stand-in for the JPush Android client (cn.jiguang.sdk:jpush, cn.jpush.android.api, not served; it
// needs the JPush service and native code). Keeps the device's push alias in memory: setAlias sets it
// (a null or empty alias clears it), deleteAlias clears it. No push server is contacted.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile String sAlias;
    private static volatile int sLastSequence;

    /**
     * The alias changes at once and no result callback follows, unlike JPush, which reports the
     * outcome asynchronously.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        sLastSequence = sequence;
        sAlias = alias == null || alias.isEmpty() ? null : alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sLastSequence = sequence;
        sAlias = null;
    }

    /** The alias set last, or null when none is set. */
    public static String getAlias(Context context) {
        return sAlias;
    }

    public static int getLastSequence() {
        return sLastSequence;
    }
}
