/*
 * Routes GATT responses from the device by their first byte and drives a fixed connection sequence
 * kept in a shared step counter. Each advance either sends the next command or fires a callback:
 * build the loop task manager, read device info, set time, then the user-info callback and the
 * idle callback. Later steps run only when a response handler calls nextStep again. A granted
 * big-data transfer creates a MegaBleBigDataManager, which then receives control indications and
 * unmatched notifications. Disconnect clears and drops the loop task manager.
 */
package io.mega.megablelib;

import android.bluetooth.BluetoothGattCharacteristic;

import io.mega.megablelib.model.MegaBleLive;

import java.util.HashMap;

class MegaBleResponseManager {
    private static final String TAG = "MegaBleResponseManager";
    private static final int STEP_BIND_OK = 1;
    private static final int STEP_READ_DEVICE_INFO = 2;
    private static final int STEP_SET_TIME = 3;
    private static final int STEP_SET_USERINFO = 4;
    private static final int STEP_IDLE = 5;
    private MegaCmdApiManager mCmdApiManager;
    private MegaBleCallback megaBleCallback;
    /**
     * Counts calls to nextStep, and each value up to STEP_IDLE matches one STEP_ constant. Higher
     * values match no case, so further calls do nothing.
     */
    private int stepCounter = 0;
    private MegaBleBigDataManager mBigDataManager;
    private LoopTaskManager mLoopTaskManager;

    MegaBleResponseManager(MegaCmdApiManager cmdApiManager, final MegaBleCallback callback) {
        this.mCmdApiManager = cmdApiManager;
        this.megaBleCallback = callback;

    }

    /**
     * Step 1 builds the loop task manager and recurses straight into step 2, so a single call
     * issues readDeviceInfo. Every later step waits for a handler to call nextStep, for example
     * handleReadResponse after the device-info read moves on to setTime.
     */
    private void nextStep() {
        stepCounter++;
        switch (stepCounter) {
            case STEP_BIND_OK:
                mLoopTaskManager=new LoopTaskManager(new LoopTaskManager.ILoopTask() {
                    @Override
                    public void sendHeartBeat() {
                        mCmdApiManager.sendHeartBeat();
                    }

                    @Override
                    public void readRssi() {
                        mCmdApiManager.readRssi();
                    }
                });
                nextStep();
                break;

            case STEP_READ_DEVICE_INFO:
                mCmdApiManager.readDeviceInfo();
                break;

            case STEP_SET_TIME:
                mCmdApiManager.setTime();
                break;

            case STEP_SET_USERINFO:
                megaBleCallback.onSetUserInfo();
                break;

            case STEP_IDLE:
                megaBleCallback.onIdle();
                break;
        }
    }

    void handleDisConnect(){
        // Nulling the field lets the next pass through step 1 build a fresh manager.
        if (mLoopTaskManager!=null){
            mLoopTaskManager.cleatLoops();
            mLoopTaskManager=null;
        }
    }

    void handleIndicateResponse(BluetoothGattCharacteristic characteristic) {
        byte[] response = characteristic.getValue();
        MLog.d(TAG, "onIndicate <- " + UtilsData.bytesToHexString(response));
        // Widening to unsigned ints lets values such as 0xb0 match the case labels. Byte 0 selects
        // the command and byte 2 holds its status; 0x00 is the only status that takes the branches
        // below that require it.
        int[] bytes = UtilsData.bytesToUint8Array(response);
        int _commandByte = bytes[0];
        int _statusByte = bytes[2];
        switch (_commandByte) {
            case 0xb0:
                if (_statusByte == 0x00) {
                    // Byte 3 chooses the branch. A value of 2 calls onKnockDevice and 1 advances
                    // the sequence. A value of 0 joins bytes 4..9 as comma-separated decimals,
                    // such as "1,2,3,4,5,6", reports that token and then advances.
                    switch (bytes[3]) {
                        case 2:
                            megaBleCallback.onKnockDevice();
                            break;

                        case 1:
                            nextStep();
                            break;

                        case 0:
                            String token_tmp = UtilsData.intsJoin(new int[]{bytes[4], bytes[5], bytes[6], bytes[7], bytes[8], bytes[9]}, ",");
                            megaBleCallback.onTokenReceived(token_tmp);
                            nextStep();
                            break;
                    }
                }
                break;

            case 0xe0:
                if (_statusByte == 0x00) {
                    // device time
                    int _time_tmp = (bytes[3] << 24) | (bytes[4] << 16) | (bytes[5] << 8) | (bytes[6] << 0);
                    MLog.d(TAG, "respond time: " + UtilsData.stampToDate(_time_tmp));
                }
                // Runs whatever the status is, so a non-zero status still advances the sequence.
                nextStep();
                break;

            case 0xd0:

                megaBleCallback.onOperationStatus(_statusByte);
                break;

            case 0xeb:
                megaBleCallback.onOperationStatus(_statusByte);
                if (_statusByte == 0x00) {
                    // Each granted transfer gets a new manager, replacing any earlier one. Its
                    // callbacks forward requests to mCmdApiManager and results to megaBleCallback,
                    // and daily-data completion is ignored.
                    mBigDataManager = new MegaBleBigDataManager(new MegaBleBigDataManager.IBigDataCallback() {
                        @Override
                        public void syncMonitorData() {
                            mCmdApiManager.syncMonitorData();
                        }

                        @Override
                        public void onProgress(int percent) {
                            megaBleCallback.onSyncingDataProgress(percent);
                        }

                        @Override
                        public void onDailyDataComplete(byte[] dailyData) {
                        }

                        @Override
                        public void onMonitorDataComplete(byte[] monitorData) {
                            megaBleCallback.onSyncMonitorDataComplete(monitorData);
                        }

                        @Override
                        public void writeReportPack(byte[] response) {
                            mCmdApiManager.writeReportPack(response);
                        }
                    });
                    mBigDataManager.handleTransmitPermited(bytes);
                } else {
                    // A non-zero status drops the manager, so later 0xef/0xf1 indications and
                    // unmatched notifications are ignored.
                    mBigDataManager = null;
                    if (_statusByte == 0x02) {
                        MLog.d(TAG, "Trans permission [no], no data.");
                        if (bytes[5] == 0x00 || bytes[5] == 0xf1)
                            ;
                        else {
                        }
                    }
                }
                break;

            case 0xef:
            case 0xf1:
                // Returns early when no transfer manager exists.
                if (mBigDataManager == null) return;
                mBigDataManager.handleCtrlIndicate(bytes);
                break;

            case 0xe3:
                nextStep();
                break;

            case 0xed:
                megaBleCallback.onOperationStatus(_statusByte);
                break;
        }
    }

    void handleNotifyResponse(BluetoothGattCharacteristic characteristic) {
        byte[] response = characteristic.getValue();
        // Notifications are read as signed bytes, so the command byte and payload fields are
        // masked with 0xff to compare and decode as unsigned.
        switch (response[0] & 0xff) {

            case 0xe9:
                // Bytes 3 and 4 form a big-endian 16-bit count; for example, 0x01 0x2c gives 300.
                // The count is only logged.
                int _steps_tmp = ((response[3] & 0xff) << 8) | (response[4] & 0xff);
                MLog.d(TAG, "notify steps: " + _steps_tmp);
                break;

            case 0xed:
                MegaBleLive response_tmp = new MegaBleLive(response[3] & 0xff, response[4] & 0xff, response[5] & 0xff);
                megaBleCallback.onLiveDataReceived(response_tmp);
                break;

            case 0xd2:
                // These two bytes are passed unmasked, so values above 127 arrive negative.
                megaBleCallback.onBatteryChanged(response[3], response[4]);
                break;

            default:
                // Any other command is treated as a big-data packet, but only while a transfer
                // manager exists.
                if (mBigDataManager != null)
                    mBigDataManager.handleNotify(response);
                break;
        }
    }

    HashMap<String, String> handleReadResponse(BluetoothGattCharacteristic characteristic) {
        // Every read response advances the sequence before its bytes are parsed into a string map.
        nextStep();
        return UtilsMega.parseReadData(UtilsData.bytesToUint8Array(characteristic.getValue()));
    }
}
