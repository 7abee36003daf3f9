/*
 * Resends the bind command on a Timer until it is answered, refused or out of tries. Each
 * startBind() creates its own Timer and task. The task runs at once, then every 5 seconds, on the
 * timer thread. When nothing stops it, sends go out at 0, 5 and 10 s, and at 15 s a connect
 * timeout is reported.
 */
package com.solmeza.multi.nativeprotocol;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class RetryBindTimer {
    private static final long delay = 0;
    private static final long period = 5 * 1000;
    private static final int RETRY_MAX_COUNT = 3;

    private static class BindTimerTask extends TimerTask {
        private Timer timer;

        /**
         * Counts sends made by this task only, since each startBind() gets a fresh task.
         */
        private int tryCount = 0;

        public BindTimerTask(Timer timer) {
            this.timer = timer;
        }

        private void tryBind() {
            ProtocolUtils.getInstance().showMessage("[RetryBindTimer] try bind, count = " + tryCount);

            DeviceBind device = new DeviceBind();
            device.os_type = 1;
            device.os_version = 2;
            device.is_clean_data = 1;
            device.bind_version = 1;

            ProtocolUtils.getInstance().setBind(device);
        }

        @Override
        public void run() {

            // Any stop condition cancels this task's own Timer, ending all further runs.
            if (ProtocolUtils.getInstance().isAvailable() != ProtocolUtils.SUCCESS) {
                timer.cancel();
                return;
            }

            // 已得到回复
            if (BleSharedPreferences.getInstance().getBindCmdRequestResult()) {
                timer.cancel();
                return;
            }

            // 绑定被拒绝
            if (ProtocolUtils.getInstance().isRefused) {
                timer.cancel();
                return;
            }

            // retry
            if (tryCount >= RETRY_MAX_COUNT) {
                ProtocolUtils.getInstance().showMessage("[RetryBindTimer] out of max count, bind failed!");
                timer.cancel();
                BleManager.getInstance().callOnBleConnectOutTime();
            } else {
                tryCount++;
                tryBind();
            }
        }
    }

    public static void startBind() {
        Timer timer = new Timer();
        timer.schedule(new BindTimerTask(timer), delay, period);
    }
}
