package cn.jalvovio.core.lib.bluetooth.vendor.p10;

import cn.jalvovio.core.lib.MiaoBleManager;
import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import java.lang.reflect.Field;

/** Static singletons that hold the Application and adapter of an earlier test, dropped before each. */
final class Fresh {
    private Fresh() {
    }

    static void singletons(Object... more) throws Exception {
        set(MMBluetooth.class, "instance");
        set(BleManager.class, "bleManager");
        set(MiaoBleManager.class, "instance");
        for (int i = 0; i < more.length; i += 2) {
            set((Class<?>) more[i], (String) more[i + 1]);
        }
    }

    private static void set(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
