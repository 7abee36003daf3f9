/*
 * Stand-in for the Umeng analytics client (com.umeng.analytics.MobclickAgent). The served jar fails bytecode
 * verification under Robolectric, and analytics is an outside service: this keeps the events the app reports
 * in memory.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }
}
