/*
 * Sets up the process-wide Bluetooth wristband objects once, when the app's main process starts,
 * and hands them out through static getters. onCreate compares the current process name with the
 * package name and calls init only on a match. init stores the application, runs a reflective
 * setup step, initializes BluetoothLeApp, then builds the scanner wrapper and one controller.
 * Every getter throws until init has stored the application, so callers must run after it in the
 * same process.
 */
package com.garmetor.wristband;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import androidx.annotation.Nullable;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import com.garmetor.wristband.connection.WristbandHandler;
import com.garmetor.wristband.listener.WristbandService;
import com.garmetor.wristband.scanner.DeviceScanner2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WristbandApplication extends Application {

    /**
     * Assigned first in init; every getter and init's early return use its null check as the
     * "initialized" flag.
     */
    private static Application sApplication;
    /**
     * This field and the next hold the same controller object, reached through two interfaces.
     */
    private static WristbandHandler sWristbandHandler;
    private static WristbandService sWristbandService;
    private static DeviceScanner2 sScanner;

    private static boolean sDebugEnabled = false;
    private static boolean sTestMode = false;

    /**
     * Walks the running processes for a matching pid; returns null when the system gives no list
     * or nothing matches, which onCreate treats as not the main process.
     */
    @Nullable
    private String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Finds the class by name and calls its static initial(Context), so the receiver is null; each
     * failure is printed and swallowed, so init goes on without it.
     */
    private static void initGlobalGatt(Context context) {
        try {
            Class clazz = Class.forName("com.realsil.android.blehub.dfu.GlobalGatt");
            Method method = clazz.getMethod("initial", Context.class);
            method.invoke(null, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other getters, throws UnsupportedOperationException until init has run in this
     * process.
     */
    public static Context getContext() {
        if (sApplication == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return sApplication;
    }

    public static WristbandHandler getWristbandHandler() {
        if (sApplication == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return sWristbandHandler;
    }

    public static WristbandService getWristbandService() {
        if (sApplication == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return sWristbandService;
    }

    public static DeviceScanner2 getScanner() {
        if (sApplication == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return sScanner;
    }

    /**
     * Only the first call has effect; later calls return at once, even with a different
     * Application.
     */
    public static void init(Application application) {

        if (sApplication != null) {
            return;
        }
        sApplication = application;
        initGlobalGatt(application);
        BluetoothLeApp.init(sApplication);
        // Wraps the library's scanner so callers get it as a DeviceScanner2.
        sScanner = new DeviceScannerWrapper(BluetoothLeApp.getDeviceScanner());
        WristbandController wristbandController = new WristbandController(sApplication);

        // One controller serves as both handler and service, so both getters return the same
        // object.
        sWristbandHandler = wristbandController;
        sWristbandService = wristbandController;
    }

    public static boolean isDebugEnabled() {
        return sDebugEnabled;
    }

    public static boolean isTestMode() {
        return sTestMode;
    }

    /**
     * Also forwards the flag so BluetoothLeApp's debug setting follows this one.
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        sDebugEnabled = debugEnabled;
        BluetoothLeApp.setDebugEnable(sDebugEnabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final String processName = getProcessName(this, Process.myPid());
        final String packageName = getPackageName();
        // A secondary process whose name carries a ":" suffix fails this check and skips init.
        if (processName != null && processName.equals(packageName)) {
            init(this);
        }
    }

}
