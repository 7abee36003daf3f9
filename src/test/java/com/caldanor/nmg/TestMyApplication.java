package com.caldanor.nmg;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.sellarel.mcloud.background.MMeasureService;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric (robolectric.properties names it): Robolectric binds services without
 * running them, so the measure service that MyApplication binds to is created here first and its
 * own binder is handed out, as Android would.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Intent intent = new Intent(this, MMeasureService.class);
        // Registered before super.onCreate() runs, because MyApplication binds to the measure
        // service there; registering afterwards would leave that bind without this binder.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MMeasureService.class),
                Robolectric.buildService(MMeasureService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }
}
