/*
 * An Android Service whose onCreate only calls the parent and whose onBind returns null, so
 * clients cannot bind to it.
 */
package com.solmeza.multi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class TimeZoneService extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
