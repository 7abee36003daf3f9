/*
 * Process-wide singleton of DeviceController, built lazily from the first Context it is given.
 * Later calls return the same instance and ignore their Context argument.
 */
package app.device.singleton;

import android.content.Context;

import app.device.DeviceController;

public class RenreFenService extends DeviceController {
    private static RenreFenService instance;
    private static final byte[] lock = new byte[0];

    private RenreFenService(Context context) {
        super(context);
    }

    public static RenreFenService getInstance(Context context) {
        if (RenreFenService.instance == null) {
            // Double-checked locking on a private lock, so concurrent first calls build only one
            // instance.
            synchronized (lock) {
                if (RenreFenService.instance == null) {
                    RenreFenService.instance = new RenreFenService(context);
                }
            }
        }
        return RenreFenService.instance;
    }
}
