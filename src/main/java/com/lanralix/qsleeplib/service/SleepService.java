/*
 * Runs sleep monitoring as a bound foreground service and passes monitoring results, which arrive
 * as broadcasts, on to one registered SleepEventListener. onCreate builds the binder, the monitor
 * controller and an ActionReceiver registered for twelve action strings. Each of those broadcasts
 * is unpacked from its extras and forwarded to the matching listener method. A client binds, gets
 * the service through LocalBinder.getService, sets the listener, then calls startMonitoring and
 * later stopMonitoring. The running flag links those two calls, and the looping MediaPlayer made
 * in playSound is released in stopMonitoring.
 */
package com.lanralix.qsleeplib.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanralix.qsleeplib.R;
import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.callback.SleepEventListener;
import com.lanralix.qsleeplib.sleepmonitor.SleepMonitorController;

import java.io.File;
import java.io.IOException;

public class SleepService extends Service {
    /**
     * Created in onCreate; onBind hands this same instance to every client.
     */
    private IBinder binder;

    /**
     * showNotification sets title and text only when they are non-empty.
     */
    private String title;
    private String text;
    /**
     * Default small icon; showNotification skips setSmallIcon when this is 0.
     */
    private int iconResId = R.drawable.ic_launcher;
    /**
     * Becomes true only on a start path that began monitoring; stopMonitoring acts only while it
     * is true.
     */
    private boolean running = false;
    /**
     * ActionReceiver and startMonitoring call it without a null check, so it must be set before
     * broadcasts arrive or monitoring starts.
     */
    private SleepEventListener listener;
    private SleepMonitorController sleepMonitor;
    /**
     * Created lazily in playSound; releasePlayer stops it, releases it and sets it back to null.
     */
    private MediaPlayer player =null;
    private BroadcastReceiver receiver;

    /**
     * Replaces any earlier listener, so only one receives events at a time.
     */
    public void setEventListener(SleepEventListener listener) {
        this.listener = listener;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The receiver must exist before the registration below, and the controller before any
        // startMonitoring call.
        binder = new LocalBinder();
        sleepMonitor = new SleepMonitorController(this);
        receiver = new ActionReceiver();
        // From Android 13 (TIRAMISU) on it is registered not exported, so only broadcasts from this
        // app reach the receiver; onDestroy must unregister it to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, createIntentFilter());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    /**
     * Gives clients in the same process a direct reference to this service, so they can call
     * setEventListener and startMonitoring on it.
     */
    public class LocalBinder extends Binder {
        public SleepService getService() {
            return SleepService.this;
        }
    }

    /**
     * The twelve actions here match the branches of ActionReceiver one for one.
     */
    private IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanralix.action.startSleepTime");
        intentFilter.addAction("com.lanralix.action.sleepTimeWarn");
        intentFilter.addAction("com.lanralix.action.sleepDuration");
        intentFilter.addAction("com.lanralix.action.stopSleepTime");
        intentFilter.addAction("com.lanralix.action.wakeDream");
        intentFilter.addAction("com.lanralix.action.deepSleep");
        intentFilter.addAction("com.lanralix.action.lightSleep");
        intentFilter.addAction("com.lanralix.action.startSleepDuration");
        intentFilter.addAction("com.lanralix.action.bodyMovement");
        intentFilter.addAction("com.lanralix.action.sleepGrade");
        intentFilter.addAction("com.lanralix.action.recordSound");
        intentFilter.addAction("com.lanralix.action.complete");
        return intentFilter;
    }

    class ActionReceiver extends BroadcastReceiver {
        /**
         * Compares the action with each string in turn. Missing numeric extras arrive as -1, scale
         * extras as 0 and decide flags as false. For example, a deepSleep broadcast carrying
         * deepSleep=120 and no deepScale calls deepSleep(120, 0, false).
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.lanralix.action.startSleepTime")) {
                listener.startSleepTime(intent.getLongExtra("startSleepTime", -1), intent.getBooleanExtra("startSleepTime_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.sleepTimeWarn")) {
                listener.sleepTimeWarn();
            } else if (intent.getAction().equals("com.lanralix.action.sleepDuration")) {
                listener.sleepDuration(intent.getIntExtra("sleepDuration", -1), intent.getBooleanExtra("sleepDuration_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.stopSleepTime")) {
                listener.stopSleepTime(intent.getLongExtra("stopSleepTime", -1));
            } else if (intent.getAction().equals("com.lanralix.action.wakeDream")) {
                listener.wakeDream(intent.getIntExtra("wakeDream", -1), intent.getIntExtra("wakeScale", 0), intent.getBooleanExtra("wakeDream_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.deepSleep")) {
                listener.deepSleep(intent.getIntExtra("deepSleep", -1), intent.getIntExtra("deepScale", 0), intent.getBooleanExtra("deepSleep_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.lightSleep")) {
                listener.lightSleep(intent.getIntExtra("lightSleep", -1), intent.getIntExtra("lightScale", 0), intent.getBooleanExtra("lightSleep_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.startSleepDuration")) {
                listener.startSleepDuration(intent.getIntExtra("startSleepDuration", -1), intent.getBooleanExtra("startSleepDuration_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.bodyMovement")) {
                listener.bodyMovement(intent.getIntExtra("bodyMovement", -1), intent.getBooleanExtra("bodyMovement_decide", false));
            } else if (intent.getAction().equals("com.lanralix.action.sleepGrade")) {
                listener.sleepGrade(intent.getIntExtra("sleepGrade", -1));
            } else if (intent.getAction().equals("com.lanralix.action.recordSound")) {
                // Both recordPcm and recordWav extras are required, because the File constructor
                // throws NullPointerException on a null path.
                listener.recordSound(new File(intent.getStringExtra("recordPcm")), new File(intent.getStringExtra("recordWav")));
            }else if(intent.getAction().equals("com.lanralix.action.complete")){
                listener.onComplete();
            }
        }
    }

    /**
     * When SleepManager reports sound recording, monitoring starts only if the controller is
     * active; otherwise the listener gets noNoticeWarn and running stays false. Without sound
     * recording it starts unconditionally. Both success paths start the controller, show the
     * foreground notification, set running, and play the looping sound when SleepManager reports
     * completion.
     */
    public void startMonitoring(Class<?> clazz) {
        if (SleepManager.getInstance().isSoundRecording()) {
            if (sleepMonitor.isActive()) {
                sleepMonitor.start();
                showNotification(clazz);
                running = true;
                if (SleepManager.getInstance().isCompleted()) {
                    playSound();
                }

            } else {
                listener.noNoticeWarn();
                running = false;
            }
        } else {
            sleepMonitor.start();
            showNotification(clazz);
            running = true;
            if (SleepManager.getInstance().isCompleted()){
                playSound();
            }

        }
    }

    /**
     * Reuses the existing player. reset returns it to the idle state, so setDataSource can be
     * called on it again.
     */
    private void playSound(){
        if (null == player) {
            player = new MediaPlayer();
        }
        if (null != player) {
            player.reset();
        }
        // The raw resource is stored inside the APK, so the start offset and length are needed to
        // read just that stretch of the descriptor.
        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.t00);
        try {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Looping keeps the sound playing until releasePlayer stops it.
        player.setLooping(true);
        player.start();
    }

    /**
     * Title, text and icon are applied only when set; the content intent is sent as a broadcast to
     * the given class, cancelling any earlier pending intent with request code 0. From Android 8 (O)
     * on the notification goes to its own channel, which a foreground notification needs.
     */
    private void showNotification(Class<?> clazz) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same id has no effect, so repeating
            // this on every start does no harm.
            manager.createNotificationChannel(new NotificationChannel("sleep_monitor", "睡眠监测", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "sleep_monitor");
        if (iconResId != 0) {
            mBuilder.setSmallIcon(iconResId);
        }

        if (!TextUtils.isEmpty(title)) {
            mBuilder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(text)) {
            mBuilder.setContentText(text);
        }

        if (clazz != null) {
            // The explicit Intent is delivered as a broadcast, so clazz is targeted as a receiver
            // component.
            mBuilder.setContentIntent(PendingIntent.getBroadcast(this, 0,new Intent(this,clazz), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = mBuilder.build();

        // Notification id 2 is the one stopForeground removes.
        startForeground(2, notification);
    }

    /**
     * Does nothing unless a start succeeded, so repeated calls, or a call after a failed start,
     * are no-ops.
     */
    public void stopMonitoring() {
        if (running) {
            sleepMonitor.stop();
            stopForegroundNotification();
            running = false;
            releasePlayer();
        }
    }

    private void stopForegroundNotification() {
        // Passing true also removes the notification.
        stopForeground(true);
    }

    private void releasePlayer(){
        if (player!=null){
            player.stop();
            player.release();
            // Clearing the field makes the next playSound build a fresh player.
            player=null;
        }
    }
}
