/*
 * Looks up the createRfcommSocket and createInsecureRfcommSocket methods of BluetoothDevice by
 * reflection once, when the class loads. Each instance wraps a single device so callers can open
 * RFCOMM sockets on a numbered channel. A lookup that fails leaves its field null instead of
 * failing class loading, and the matching create method then throws NoSuchMethodException. When
 * the reflected call itself throws, the underlying exception is rethrown so callers see the
 * device's own error rather than the reflection wrapper.
 */
package com.sellarel.mcloud.background.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public class BluetoothRfcommSocketFactory {
    private static final Method createRfcommSocketMethod;
    private static final Method createInsecureRfcommSocketMethod;
    private static final Method setPinMethod;
    private static final Method setPasskeyMethod;
    private static final Method cancelBondProcessMethod;
    private static final Constructor socketConstructor;
    public final BluetoothDevice device;

    static {
        Class<BluetoothDevice> btDeviceClass = BluetoothDevice.class;
        // Integer.TYPE is the primitive int class, so this matches only a signature taking int,
        // not Integer.
        createRfcommSocketMethod = findMethodWithParams(btDeviceClass, "createRfcommSocket", new Class[]{Integer.TYPE});
        createInsecureRfcommSocketMethod = findMethodWithParams(BluetoothDevice.class, "createInsecureRfcommSocket", new Class[]{Integer.TYPE});
        setPinMethod = findMethodWithParams(BluetoothDevice.class, "setPin", new Class[]{byte[].class});
        setPasskeyMethod = findMethodWithParams(BluetoothDevice.class, "setPasskey", new Class[]{Integer.TYPE});
        cancelBondProcessMethod = findMethod(BluetoothDevice.class, "cancelBondProcess");

        Class<BluetoothSocket> btSocketClass = BluetoothSocket.class;
        socketConstructor = findConstructor(btSocketClass, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE,
                BluetoothDevice.class, Integer.TYPE, ParcelUuid.class});
    }

    /**
     * getDeclaredConstructor also finds non-public constructors, and setAccessible lets them be
     * invoked later. Any failure, including a security refusal, yields null.
     */
    private static Constructor findConstructor(Class type, Class<?>[] parameterTypes) {
        try {
            Constructor constructor = type.getDeclaredConstructor(parameterTypes);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getMethod sees only public methods, including inherited ones. Any lookup failure returns
     * null, so every caller must check for null.
     */
    private static Method findMethod(Class type, String methodName) {
        try {
            return type.getMethod(methodName);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method findMethodWithParams(Class type, String methodName, Class<?>[] parameterTypes) {
        try {
            return type.getMethod(methodName, parameterTypes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null device fails here with NullPointerException rather than later, at the first socket
     * call.
     */
    public BluetoothRfcommSocketFactory(BluetoothDevice device) {
        Objects.requireNonNull(device);
        this.device = device;
    }

    public BluetoothSocket createRfcommSocket(int port) throws Exception {
        // Null here means the static lookup failed on this platform.
        if (createRfcommSocketMethod == null) {
            throw new NoSuchMethodException("createRfcommSocket");
        } else {
            try {
                // The port is boxed for invoke and unboxed again for the int parameter.
                return (BluetoothSocket) createRfcommSocketMethod.invoke(this.device, port);
            } catch (InvocationTargetException e) {
                // An Exception cause is unwrapped and rethrown as is. An Error cause, or no cause
                // at all, leaves the InvocationTargetException to be thrown.
                if (e.getCause() instanceof Exception) {
                    throw (Exception) e.getCause();
                } else {
                    throw e;
                }
            }
        }
    }

    public BluetoothSocket createInsecureRfcommSocket(int port) throws Exception {
        if (createInsecureRfcommSocketMethod == null) {
            throw new NoSuchMethodException("createInsecureRfcommSocket");
        } else {
            try {
                return (BluetoothSocket) createInsecureRfcommSocketMethod.invoke(this.device, port);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Exception) {
                    throw (Exception) e.getCause();
                } else {
                    throw e;
                }
            }
        }
    }

    @Override
    public String toString() {
        return this.device.toString();
    }
}
