/*
 * A process-wide singleton that binds to SleepService, forwards start and stop monitoring to it,
 * and holds sleep settings. bind must be called first, and the service connects asynchronously, so
 * service stays null until onServiceConnected runs. The listener passed to bind is handed to the
 * service when it connects. The sleeping, paused and completed flags have no setters in this
 * class.
 */
package com.lanralix.qsleeplib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanralix.qsleeplib.callback.SleepEventListener;
import com.lanralix.qsleeplib.service.SleepService;

public class SleepManager {

    private final String tag = SleepManager.class.getSimpleName();
    private SleepService service;
    private Context appContext;
    private SleepEventListener listener;
    private boolean soundRecording = true;// 设置是否要录音
    private boolean warningEnabled = true;// 设置是否要闹钟警示
    private boolean sleeping = false;// 是否在睡觉
    private boolean paused = false;// 暂停状态[目前暂时没有用到暂停状态]
    private boolean completed = false;// 完成状态
    private int interval = 30;
    private int timeout = 1800;

    private SleepManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static SleepManager INSTANCE = new SleepManager();
    }

    public static SleepManager getInstance() {
        return SleepManager.SingletonHolder.INSTANCE;
    }

    /**
     * This single connection object is used by both bind and unbind; unbindService must receive
     * the same object that bindService did.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serv) {
            // The cast assumes the binder comes from SleepService's LocalBinder.
            SleepService.LocalBinder binder = (SleepService.LocalBinder) serv;
            service = binder.getService();
            // Uses the listener stored by the most recent bind call before the connection
            // completed.
            service.setEventListener(listener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void bind(Context appContext, SleepEventListener listener) {
        // Keeps the application context, not the caller's, because the singleton outlives any one
        // activity.
        this.appContext = appContext.getApplicationContext();
        this.listener = listener;
        Intent i = new Intent(this.appContext, SleepService.class);
        this.appContext.bindService(i, connection, Context.BIND_AUTO_CREATE);
    }

    public void startMonitoring(Class<?> activity) {
        // Requires a connected service; calling this before onServiceConnected throws a
        // NullPointerException.
        service.startMonitoring(activity);
    }

    public void stopMonitoring() {
        service.stopMonitoring();
    }

    public void unbind() {
        // Requires an earlier bind, because appContext is null until then.
        appContext.unbindService(connection);
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isSoundRecording() {
        return soundRecording;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public boolean isWarningEnabled() {
        return warningEnabled;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getInterval() {
        return interval;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSoundRecording(boolean soundRecording) {
        this.soundRecording = soundRecording;
    }

    public void setWarningEnabled(boolean warningEnabled) {
        this.warningEnabled = warningEnabled;
    }
}
