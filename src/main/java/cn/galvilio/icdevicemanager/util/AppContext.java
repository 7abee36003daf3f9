/*
 * A lazily created, process-wide holder for the Android Context, a list of filter strings and a
 * public ready flag. PreferenceCache and AppLogger take their Context from here, so setContext has
 * to run before they are first used.
 */
package cn.galvilio.icdevicemanager.util;

import android.content.Context;

import java.util.List;

public class AppContext {
    private List<String> filters;
    private Context context;
    public boolean ready = false;

    private static AppContext instance = null;
    private static final Integer LOCK = 1;

    public static AppContext getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppContext();
            }
        }
        return instance;
    }

    public List<String> getFilters() {
        return filters;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
