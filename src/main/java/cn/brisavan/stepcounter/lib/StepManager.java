package cn.brisavan.stepcounter.lib;

import android.app.Application;

/**
 * Entry of the step library: init prepares it (the caller starts TodayStepService).
 */
public class StepManager {

    private static Application application;

    /**
     * Stored even when null; ServiceInitializer returns early on null.
     */
    public static void init(Application app) {
        application = app;
        ServiceInitializer.init(app);
    }

    public static Application getApplication() {
        return application;
    }
}
