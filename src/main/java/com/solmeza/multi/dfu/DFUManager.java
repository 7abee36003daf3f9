/*
 * Singleton that runs one upgrade at a time. start runs its checks, then chains three tasks, each
 * task's callback starting the next. Every terminal path first calls finish, which stops and drops
 * all tasks and clears the busy flag, and only then reports to the presenter. cancel uses the same
 * finish before reporting onCancel.
 */
package com.solmeza.multi.dfu;

import android.text.TextUtils;

import com.solmeza.multi.dfu.presenter.BaseDFUPresenter;
import com.solmeza.multi.dfu.task.DFUConnectTask;
import com.solmeza.multi.dfu.task.DFUDisconnectTask;
import com.solmeza.multi.dfu.task.EnterDFUModeTask;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.util.BleScanTool;

import java.io.File;

/**
 * Drives a firmware upgrade: checks the configuration, asks the watch to enter DFU mode, waits
 * for it to drop the link and connects to it again in DFU mode. No firmware transfer engine is
 * part of this SDK build, so the upgrade then ends with onOtherErrorOccurred.
 */
public class DFUManager {

    private static DFUManager manager;

    private BaseDFUPresenter mPresenter;
    private EnterDFUModeTask mEnterDFUModeTask;
    private DFUDisconnectTask mDisconnectTask;
    private DFUConnectTask mConnectTask;
    /**
     * Set only once all checks pass and cleared by finish. While it is true, start returns at once
     * and leaves the current presenter in place.
     */
    private boolean mIsDoing = false;

    private DFUManager() {
    }

    public static synchronized DFUManager getManager() {
        if (manager == null) {
            manager = new DFUManager();
        }
        return manager;
    }

    public boolean isDoing() {
        return mIsDoing;
    }

    public void start(final DFUConfig config) {
        if (mIsDoing) {
            return;
        }
        // The presenter is built before validation, so a null config still gets its failure
        // reported. The checks run config, then file, then Bluetooth, and the first failure ends
        // start with mIsDoing still false.
        mPresenter = new BaseDFUPresenter(config);
        if (config == null || TextUtils.isEmpty(config.getMacAddress()) || TextUtils.isEmpty(config.getFilePath())) {
            mPresenter.onFailedByConfigParaError();
            return;
        }
        if (!new File(config.getFilePath()).isFile()) {
            mPresenter.onFailedByFileError();
            return;
        }
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            mPresenter.onFailedByPhoneBluetoothError();
            return;
        }
        mIsDoing = true;
        mPresenter.onPrepare();
        mEnterDFUModeTask = new EnterDFUModeTask();
        mEnterDFUModeTask.start(new EnterDFUModeTask.IResult() {
            @Override
            public void onSuccess() {
                waitDisconnect(config);
            }

            @Override
            public void onFailed(String errorReason) {
                finish();
                mPresenter.onFailedByEnterDFUModeFailed(errorReason);
            }

            // A dropped link during the mode switch is handled like success: both lead on to
            // waiting for the disconnect.
            @Override
            public void onConnectBreak() {
                waitDisconnect(config);
            }
        });
    }

    private void waitDisconnect(final DFUConfig config) {
        mDisconnectTask = new DFUDisconnectTask();
        mDisconnectTask.start(new DFUDisconnectTask.IResult() {
            @Override
            public void onFinished() {
                connectDfuDevice(config);
            }
        });
    }

    private void connectDfuDevice(DFUConfig config) {
        BleDevice device = new BleDevice();
        // Only the MAC address from the config identifies the device to reconnect to.
        device.mDeviceAddress = config.getMacAddress();
        mConnectTask = new DFUConnectTask();
        mConnectTask.start(new DFUConnectTask.IResult() {
            @Override
            public void onConnectSuccess() {
                // Reaching the watch with a normal connection at this stage is reported as a
                // failure, because the device did not come back in DFU mode.
                finish();
                mPresenter.onFailedByDeviceNotReboot();
            }

            @Override
            public void onConnectFailed() {
                finish();
                mPresenter.onFailedByNotFindTargetDFUDevice();
            }

            // finish runs before each report, so mIsDoing is already false and a listener may call
            // start again from inside the callback.
            @Override
            public void onAlreadyInDfuMode() {
                finish();
                mPresenter.onOtherErrorOccurred(-1, "no firmware transfer engine");
            }
        }, device);
    }

    /**
     * Does nothing when idle, so onCancel is reported only for a running upgrade.
     */
    public void cancel() {
        if (!mIsDoing) {
            return;
        }
        finish();
        if (mPresenter != null) {
            mPresenter.onCancel();
        }
    }

    /**
     * Each task field is nulled after stop, so a later start always creates fresh tasks and a
     * repeated finish stops nothing twice.
     */
    private void finish() {
        mIsDoing = false;
        if (mEnterDFUModeTask != null) {
            mEnterDFUModeTask.stop();
            mEnterDFUModeTask = null;
        }
        if (mDisconnectTask != null) {
            mDisconnectTask.stop();
            mDisconnectTask = null;
        }
        if (mConnectTask != null) {
            mConnectTask.stop();
            mConnectTask = null;
        }
    }
}
