/*
 * Starts the library: it initializes it through ServiceInitializer and then starts
 * TodayStepService; startStepService alone starts only the service.
 */
package cn.brisavan.stepcounter.lib;

import android.app.Application;
import android.content.Intent;

public class StepServiceLauncher {

  public static void start(Application application) {
    ServiceInitializer.init(application);
    startStepService(application);
  }

  public static void startStepService(Application application) {
    application.startService(new Intent(application, TodayStepService.class));
  }
}
