package cn.jalvovio.core.lib.bluetooth.vendor.sdk;

import java.lang.reflect.Field;

/** A vendor SDK's static singleton that holds the Application and looper of an earlier test, dropped before the next. */
final class Fresh {
    private Fresh() {
    }

    /**
     * Only a field declared in c itself is found; null clears a static one.
     */
    static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
