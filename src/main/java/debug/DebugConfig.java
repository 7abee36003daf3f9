package debug;

/**
 * Build switches of the Dongha watch SDK: debug messages, the time format of the stored health
 * items (normal format: item dates carry hour and minute) and the SDK version reported in the
 * statistics.
 */
public class DebugConfig {

    public static final String VERSION = "1.0.0";

    private static boolean debugEnabled = false;
    /**
     * Defaults: debug messages off, normal time format on.
     */
    private static boolean normalTimeFormat = true;

    public static String getVersion() {
        return VERSION;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isNormalTimeFormat() {
        return normalTimeFormat;
    }

    public static void setNormalTimeFormat(boolean normal) {
        normalTimeFormat = normal;
    }
}
