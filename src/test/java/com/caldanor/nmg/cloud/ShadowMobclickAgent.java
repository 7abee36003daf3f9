package com.caldanor.nmg.cloud;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Click analytics off under the JVM: the Umeng jar is Java 7 bytecode without stack maps, which a
 * JVM refuses to verify once MobclickAgent.onEvent reaches its logger. The entrances report each
 * click there; the tests need nothing from it.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    @Implementation
    protected static void onEvent(Context context, String eventId) {
    }
}
