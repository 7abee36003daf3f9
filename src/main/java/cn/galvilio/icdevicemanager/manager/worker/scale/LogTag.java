package cn.galvilio.icdevicemanager.manager.worker.scale;

/**
 * The title the scale workers write their log lines under.
 */
public class LogTag {
    public static final String TAG = "ICScaleWorker";

    /**
     * Same value as TAG.
     */
    public static String getTag() {
        return TAG;
    }
}
