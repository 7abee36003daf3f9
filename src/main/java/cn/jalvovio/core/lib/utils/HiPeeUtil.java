/*
 * Runs a NetworkConfigTask with an id and account credentials to obtain a device id, and reports
 * the outcome to a ScanDeviceNoListener. getInstance clears the shared task on every call, so the
 * next scanDevice builds a new task bound to its own listener. Repeated scanDevice calls without a
 * new getInstance reuse the first task and its listener.
 */
package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import d.h.b.a.NetworkConfigListener;
import d.h.b.b.NetworkConfigTask;

public class HiPeeUtil {

    private final String TAG = getClass().getSimpleName();

    private static HiPeeUtil instance;

    private static NetworkConfigTask connectionTask;

    private HiPeeUtil() {
    }

    public synchronized static HiPeeUtil getInstance() {
        if (null == instance) {
            instance = new HiPeeUtil();
        }
        connectionTask = null;
        return instance;
    }


    /**
     * prepare runs before the listener is attached. A failure reports code 0. A non-empty received
     * id is reported and then the task is stopped, while an empty id is ignored and the task is
     * left running.
     */
    private void init(final ScanDeviceNoListener scanDeviceNoListener) {
        connectionTask = new NetworkConfigTask();
        connectionTask.prepare();
        connectionTask.setListener(new NetworkConfigListener() {
            @Override
            public void onFailure() {
                BleLog.i(HiPeeUtil.this.TAG, "onFailure====");
                scanDeviceNoListener.onError(0, "扫描失败");
            }

            @Override
            public void onReceiveSuccess(String deviceId) {
                BleLog.i(HiPeeUtil.this.TAG, "hiPeeDeviceId====" + deviceId);
                if (!TextUtils.isEmpty(deviceId)) {
                    scanDeviceNoListener.onScanResult(deviceId);
                    if (null != connectionTask) {
                        connectionTask.stop();
                    }
                }
            }
        });
    }

    public void scanDevice(Context context, String miaoId, String account, String pwd,
                           final ScanDeviceNoListener scanDeviceNoListener) {
        BleLog.i(TAG, "connectionTask====" + connectionTask);
        if (null == connectionTask) {
            init(scanDeviceNoListener);
        }
        connectionTask.setParams(miaoId, account, pwd, context);
        connectionTask.start();
    }

}
