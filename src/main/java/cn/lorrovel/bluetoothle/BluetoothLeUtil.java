package cn.lorrovel.bluetoothle;

import android.bluetooth.BluetoothGatt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Access to hidden BluetoothGatt members, through reflection.
 */
public class BluetoothLeUtil {
    /**
     * The client interface number the stack gave this GATT client (hidden field mClientIf); 0 when
     * it cannot be read.
     */
    public static int getClientIf(BluetoothGatt gatt) {
        if (gatt == null) {
            return 0;
        }
        try {
            // The field is looked up on BluetoothGatt itself, and setAccessible is needed because
            // it is not public. Newer Android releases may refuse this access, which lands in the
            // catch.
            Field field = BluetoothGatt.class.getDeclaredField("mClientIf");
            field.setAccessible(true);
            return field.getInt(gatt);
        } catch (Exception e) {
            // 0 also stands for every failure, so callers cannot tell it from a real 0.
            return 0;
        }
    }

    /** Clears the stack's cache of the device's services (hidden method refresh()). */
    public static boolean gattRefresh(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            Method refresh = BluetoothGatt.class.getMethod("refresh");
            Object result = refresh.invoke(gatt);
            // Returns false for a null gatt, a failed lookup or call, or a non-Boolean result.
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            return false;
        }
    }
}
