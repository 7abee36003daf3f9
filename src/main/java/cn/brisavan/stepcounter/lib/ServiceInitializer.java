package cn.brisavan.stepcounter.lib;

import android.app.Application;

/**
 * Prepares the step library before TodayStepService starts: keeps the application and makes
 * sure the saved day is today's (a count of an earlier day is cleared).
 */
public class ServiceInitializer {

    private static Application application;

    public static synchronized void init(Application app) {
        if (app == null) {
            return;
        }
        application = app;
        // On a new day the count becomes 0, and an offset of -1 makes the next sensor reading the
        // new offset.
        String today = DateUtils.getCurrentDate();
        if (!today.equals(TimeUtil.getLastDate(app))) {
            TimeUtil.saveLastDate(app, today);
            TimeUtil.saveTodayStepCount(app, 0);
            TimeUtil.saveSensorOffset(app, -1f);
        }
    }

    public static Application getApplication() {
        return application;
    }
}
