package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.callback.ProgressListener;
import com.zalvelio.sportwatch.ble.callback.ResultCallback;
import com.zalvelio.sportwatch.ble.j.sync.FileListTask;
import com.zalvelio.sportwatch.ble.j.sync.FileStepCountTask;
import com.zalvelio.sportwatch.ble.j.sync.MissingPackageTask;
import com.zalvelio.sportwatch.ble.j.sync.model.FileInfo;
import com.zalvelio.sportwatch.ble.j.sync.model.FileStepCountData;
import com.zalvelio.sportwatch.ble.j.sync.model.PackageDataStore;
import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.sync.bpm.BpmSyncTask;
import com.zalvelio.sportwatch.ble.sync.bpm.FileListSyncTask;
import com.zalvelio.sportwatch.ble.sync.bpm.model.BpmPackageCache;
import com.zalvelio.sportwatch.ble.sync.bpm.model.FileRecord;
import com.zalvelio.sportwatch.ble.tasks.IdentTask;
import com.zalvelio.sportwatch.ble.tasks.RnNameTask;
import com.zalvelio.sportwatch.ble.util.DeviceInfoUtils;

import java.util.List;

/**
 * Data operations on the connected watch; each one queues a task on the Transport and reports
 * through its callback on the main thread.
 */
public final class BleDataSync {
    private BleDataSync() {
    }

    static <T> void run(BaseTask<T> task, ResultCallback<T> callback, ProgressListener listener) {
        task.setCallback(callback);
        if (listener != null) {
            task.setListener(listener);
        }
        BleManager2.getInstance().getTransport().execute(task);
    }

    /** The list of step files; isFullList reads every file, not only the newest. */
    public static void getStepFileList(boolean isFullList, ResultCallback<List<FileInfo>> callback) {
        run(FileListTask.create(isFullList), callback, null);
    }

    /** The step packages of one file; fastMode asks for the packages in one go (S/C series). */
    public static void getStepData(FileInfo fileInfo, boolean fastMode, ResultCallback<PackageDataStore> callback,
                                   ProgressListener listener) {
        run(MissingPackageTask.create(fileInfo, fastMode), callback, listener);
    }

    /** Distance and calories of one step file. */
    public static void getStepCountData(FileInfo fileInfo, ResultCallback<FileStepCountData> callback) {
        boolean newProtocol = DeviceInfoUtils.isNewProtocol(BleManager2.getInstance().getDeviceInfo());
        run(FileStepCountTask.create(fileInfo, newProtocol), callback, null);
    }

    public static void getBpmFileList(ResultCallback<List<FileRecord>> callback) {
        run(FileListSyncTask.create(), callback, null);
    }

    public static void getBpmData(FileRecord fileRecord, ResultCallback<BpmPackageCache> callback,
                                  ProgressListener listener) {
        run(BpmSyncTask.create(fileRecord), callback, listener);
    }

    /** The ident handshake ("EZON" + version) that pairs the phone with the watch. */
    static void pair(ResultCallback<String> callback) {
        run(new IdentTask(), callback, null);
    }

    /** The name suffix the watch stores after its model prefix. */
    static void readNameSuffix(final ResultCallback<String> callback) {
        run(new RnNameTask(), new ResultCallback<String>() {
            @Override
            public void onCallback(int state, String name) {
                callback.onCallback(state, name == null ? null : name.replace("\u0000", "").trim());
            }
        }, null);
    }
}
