/*
 * Connects to an ECG device over Bluetooth LE through a bound BluetoothLeService and turns its
 * stream into a scrolling waveform, a per-second elapsed time, arrhythmia results and saved
 * 4-second waveform clips. initialize must run before connect, because connect, the receiver and
 * the handler use the context, the callback and deviceState it sets. After connect binds the
 * service, GATT broadcasts lead to service discovery, then enabling notifications, then a status
 * query; the device's response codes are handled on the handler, which may start acquisition.
 * Samples from update() are queued and drained by a worker thread that calls processSample. Every
 * status change is sent to the ResultCallback as a JSON snapshot of RhythmReport and StatusFlags.
 */
package com.cynenix.micms.c;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynenix.micms.R;
import com.cynenix.micms.connection.services.BluetoothLeService;
import com.cynenix.micms.c.b.GattCommands;
import com.cynenix.micms.c.c.GattUuids;
import com.cynenix.micms.c.d.ResponseParser2;
import com.cynenix.micms.dao.EcgRecord;
import com.cynenix.micms.presenter.WavePopupPresenter;
import com.cynenix.micms.model.RhythmReport;
import com.cynenix.micms.model.StatusFlags;
import com.cynenix.micms.draw.WaveSurfaceDrawer;
import com.cynenix.micms.listener.ResultCallback;
import com.cynenix.micms.listener.RenderBuilder;
import com.cynenix.micms.listener.SampleListener;
import com.cynenix.micms.format.EcgDataUtils;
import com.cynenix.micms.format.ScreenHelper;
import com.cynenix.micms.format.StringUtils;
import com.cynenix.mirhythm.algthm.RTECG;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Singleton that acts as both the builder handed to callers and a SampleListener registered with
 * the service.
 */
public class EcgRecorder implements RenderBuilder, SampleListener {

    static {
        // Runs once when the class is initialized; if the library cannot be found, the class fails
        // to load with UnsatisfiedLinkError.
        System.loadLibrary("rtalgthm");
    }


    /**
     * Double-checked locking: the volatile instance field makes a fully constructed object visible
     * to other threads, and the class lock lets only one thread construct it.
     */
    public static RenderBuilder getInstance() {
        if (null == instance) {
            synchronized (EcgRecorder.class) {
                if (null == instance) {
                    instance = new EcgRecorder();
                }
            }

        }
        return instance;
    }

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private EcgRecorder() {
    }

    /**
     * Surface width in pixels divided by screen width in dp; set in surfaceCreated.
     */
    private float pixelScale = 0;//像素比例
    private int screenWidth = 0;//屏幕宽度
    /**
     * Used for amplitudeScale and for the flush threshold from EcgDataUtils.getDrawThreshold.
     */
    private float paperSpeed = 25;//纸张速度，25mm/s
    /**
     * segmentIndex and segmentOffset together decide when the samples collected in segmentBuffer
     * are turned into draw points; see processSample.
     */
    protected int segmentIndex = 1;//线段索引(从1开始)
    protected int segmentOffset = 0;//单个线段偏移量
    /**
     * Holds 5 until the surface is created, then becomes sampleRate / (paperSpeed * pixelScale).
     */
    private float amplitudeScale = 5;
    private int sampleRate = 128;
    private List<Short> pendingSamples = new ArrayList<>();
    /**
     * Rolling window of the latest samples, kept at recordLength - 1 between calls so each new
     * sample fills it to exactly recordLength.
     */
    private List<Short> sampleBuffer = new ArrayList<>();
    /**
     * 128 * 4 = 512 samples, which is 4 seconds. It is computed once from the starting sampleRate.
     */
    private int recordLength = sampleRate * 4;
    /**
     * Set on the handler thread when an arrhythmia should be recorded; read and cleared on the
     * sample thread after a clip is saved.
     */
    private boolean recordPending = false;
    /**
     * Passed to RTECG.getArrhymiaInfo and read by pollArrhythmia, which replaces it with a fresh
     * object after each detected type.
     */
    private SArrhymiaResult arrhythmiaResult;
    private int arrhythmiaType = -1;
    /**
     * -1 means no type seen yet; reset to -1 by response 203.
     */
    private int lastArrhythmiaType = -1;
    /**
     * Maps each arrhythmia type to its current re-report interval in minutes (5, then 15, then
     * 30), not to a count.
     */
    private Map<Integer, Integer> arrhythmiaCounts = new HashMap<>();
    /**
     * Samples counted while the paused flag is set, since the last report or type change.
     */
    private int arrhythmiaWindow = 0;
    private int sampleCounter;
    private long currentTime;
    /**
     * Seconds taken from the device status bytes and added to the locally counted time.
     */
    private int timeOffset;
    private long sampleTotal;
    private WaveSurfaceDrawer drawer = null;
    private SurfaceView surfaceView;
    private boolean serviceBound = false;
    /**
     * True while a connection attempt is in progress; a disconnect broadcast then triggers another
     * connect instead of a final release.
     */
    private boolean reconnecting = false;
    private String recordTag;
    private String deviceAddress;
    private boolean ecgRunning = false;
    private boolean arrhythmiaDetection = false;
    private List<Short> segmentBuffer = new ArrayList<>();
    /**
     * Hand-off from update(), which runs on the service's listener thread, to the worker thread
     * started by startSampleThread.
     */
    private final LinkedBlockingDeque<Short> sampleQueue = new LinkedBlockingDeque<>();
    private WavePopupPresenter recordSaver;
    /**
     * Last command written. Replies are parsed against it, and response 201 sends it again.
     */
    private byte[] commandBytes = GattCommands.STATUS_QUERY;
    private BluetoothGattCharacteristic dataCharacteristic = null;
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothLeService bluetoothService;
    /**
     * The four device-info characteristics, read one at a time; the head is always the one being
     * read.
     */
    private Queue<BluetoothGattCharacteristic> infoQueue = new LinkedList<>();
    /**
     * The three characteristics that need notifications enabled, passed to the service all at
     * once.
     */
    private Queue<BluetoothGattCharacteristic> notifyQueue = new LinkedList<>();
    private Context context;
    private RhythmReport connectResult;
    private ResultCallback resultListener;
    private StatusFlags deviceState;
    private static volatile RenderBuilder instance;
    private boolean drawStarted;
    private SampleListener sampleListener;
    private int stepCount;


    /**
     * onServiceConnected registers this object only when a surface is set, and the external
     * listener if present, before connecting. reconnecting is set before connect, so a disconnect
     * during the attempt retries instead of tearing down. If service initialization fails,
     * everything is released and -1 is reported.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            bluetoothService = ((BluetoothLeService.LocalBinder) service).getService();
            if (null != surfaceView) {
                bluetoothService.addListener(EcgRecorder.this);
            }
            if (null != sampleListener) {
                bluetoothService.addListener(sampleListener);
            }
            serviceBound = true;
            reconnecting = true;
            if (bluetoothService.initialize()) {
                bluetoothService.connect(deviceAddress);
            } else {
                reconnecting = false;
                releaseResources();
                notifyResult(-1, context.getString(R.string.init_ble_fail));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Rebinds with the same connection so the service comes back if its process stops.
            serviceBound = false;
            Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
            context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    };
    /**
     * Static, so it is shared by every caller of writeCommand's retry path.
     */
    private static int retryCount;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance. Message
     * 1 enables notifications, 2 carries a parsed command response, and 3 asks for the arrhythmia
     * result to be polled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bluetoothService.setNotifications(notifyQueue, true);
                    break;
                case 2:
                    // arg1 is the response code parsed from the device's reply
                    switch (msg.arg1) {
                        // Answers with a time command built from the current local time.
                        case 202:
                            commandBytes = GattCommands.buildTimeCommand(Calendar.getInstance());
                            writeCommand(commandBytes);
                            break;
                        // The raw reply bytes travel in msg.obj because the status flags and time
                        // base are parsed from them.
                        case 207:
                            handleStatusBytes((byte[]) msg.obj);
                            break;
                        // Sets the paused flag and zeroes time, sample count and all arrhythmia
                        // interval state, so elapsed time and re-report intervals start fresh.
                        case 203:
                            deviceState.setPaused(true);
                            currentTime = 0;
                            sampleTotal = 0;
                            lastArrhythmiaType = -1;
                            arrhythmiaWindow = 0;
                            arrhythmiaCounts.clear();
                            notifyResult(0, "");
                            break;
                        // Clears the paused flag; sampleTotal and timeOffset are zeroed so elapsed
                        // time restarts from 0.
                        case 204:
                            sampleTotal = 0;
                            timeOffset = 0;
                            deviceState.setPaused(false);
                            notifyResult(0, "");
                            break;
                        // Acquisition is running: sets the flag the worker thread waits on, then
                        // starts that thread.
                        case 205:
                            ecgRunning = true;
                            deviceState.setConnected(ecgRunning);
                            startSampleThread();
                            notifyResult(0, "");
                            break;
                        // Clearing ecgRunning ends the worker loop and makes update() discard
                        // samples.
                        case 206:
                            ecgRunning = false;
                            break;
                        // The return skips the retry reset below. Traced: the first 201 moves the
                        // count from 0 to 1 and resends, the second from 1 to 2 and resends, and
                        // the third resets it to 0 and reports failure.
                        case 201:
                            // resend the last command up to two times
                            if (retryCount < 2) {
                                writeCommand(commandBytes);
                                retryCount++;
                            } else {
                                retryCount = 0;
                                notifyResult(-1, context.getString(R.string.ble_communication_fail));
                            }
                            return;
                        default:
                            break;
                    }
                    // Any response other than 201 resets the retry count.
                    retryCount = 0;
                    break;
                // Posted once per second from the sample thread when RTECG has new info. The
                // result comes back to the sample thread through recordPending.
                case 3:
                    if (pollArrhythmia()) {
                        recordPending = true;
                    }
                    break;
            }
        }
    };


    /**
     * Runs on the main thread and moves the connection through connect, service discovery,
     * notification setup and command replies, plus device info, battery and RSSI updates.
     */
    BroadcastReceiver gattReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clears reconnecting so a later disconnect is treated as final.
            if ("com.cynenix.bluenrg.ACTION_GATT_CONNECTED".equals(action)) {
                reconnecting = false;
                deviceState.setRunning(true);
                bluetoothService.discoverServices();
            } else if ("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED".equals(action)) {
                deviceState.setRunning(false);
                // While still connecting, tries again; if connect returns false or the service is
                // gone, it gives up, releases and reports failure.
                if (reconnecting) {
                    if (null != bluetoothService) {
                        if (bluetoothService.connect(deviceAddress)) {
                            reconnecting = true;
                        } else {
                            reconnecting = false;
                            releaseResources();
                            notifyResult(-1, EcgRecorder.this.context.getString(R.string.init_ble_fail));
                        }
                    } else {
                        reconnecting = false;
                        releaseResources();
                        notifyResult(-1, EcgRecorder.this.context.getString(R.string.init_ble_fail));
                    }
                } else {
                    // Final disconnect: removes the external listener, releases, and reports state
                    // with type 0.
                    if (null != sampleListener) {
                        bluetoothService.removeListener(sampleListener);
                    }
                    releaseResources();
                    notifyResult(0, "");
                }
            } else if ("com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Notifications are enabled only if every required characteristic was found.
                if (discoverCharacteristics(bluetoothService.getSupportedGattServices())) {
                    handler.sendEmptyMessage(1);
                } else {
                    notifyResult(-1, EcgRecorder.this.context.getString(R.string.find_ble_service_fail));
                }
            } else if ("com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED".equals(action)) {
                onNotificationSet();
            } else if ("com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE".equals(action)) {
                // The reply is parsed against the last command here, and the code is handed to the
                // handler as what 2 with the raw bytes.
                byte[] bytes = intent.getByteArrayExtra("ble_commands_response");
                int report = ResponseParser2.parseResponse(bytes, commandBytes);
                Message message = handler.obtainMessage();
                message.what = 2;
                message.arg1 = report;
                message.obj = bytes;
                handler.sendMessage(message);
            } else if ("com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE".equals(action)) {
                stepCount = intent.getIntExtra("ble_step_data", 0);
            } else if ("com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL".equals(action)) {
                // If the extra is missing, 100 is used.
                deviceState.setMode(intent.getByteExtra("devices_battery_level", (byte) 100));
                notifyResult(0, "");
            } else if ("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS".equals(action)) {
                String info = new String(intent.getByteArrayExtra("device_info"));
                if (infoQueue.peek().getUuid().equals(GattUuids.SERIAL_NUMBER)) {
                    deviceState.setSerialNumber(info);
                } else if (infoQueue.peek().getUuid().equals(GattUuids.FIRMWARE_VERSION)) {
                    deviceState.setFirmwareVersion(info);
                } else if (infoQueue.peek().getUuid().equals(GattUuids.MODEL_NUMBER)) {
                    deviceState.setModel(info);
                } else if (infoQueue.peek().getUuid().equals(GattUuids.DEVICE_NAME)) {
                    deviceState.setDeviceName(info);
                }
                infoQueue.poll();
                if (infoQueue.size() > 0) {
                    bluetoothService.readCharacteristic(infoQueue.peek());
                } else {
                    infoQueue.clear();
                    notifyResult(0, "");
                }
            } else if ("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL".equals(action)) {
                // Nothing is removed on failure, so the same head characteristic is read again.
                if (infoQueue.size() > 0) {
                    bluetoothService.readCharacteristic(infoQueue.peek());
                } else {
                    infoQueue.clear();
                    notifyResult(0, "");
                }
            } else if ("com.cynenix.bluenrg.ACTION_GATT_RSSI".equals(action)) {
                deviceState.setLevel(intent.getIntExtra("devices_rssi", 0));
                notifyResult(0, "");
            }
        }
    };

    /**
     * Each call sends the whole current state: type 0 for updates and -1 for errors in this class,
     * a note, and the same StatusFlags object, serialized to JSON with fastjson.
     */
    private void notifyResult(int type, String message) {
        connectResult.setRhythmType(type);
        connectResult.setNote(message);
        connectResult.setFlags(deviceState);
        resultListener.connectResult(com.alibaba.fastjson.JSON.toJSONString(connectResult));
    }

    /**
     * Sorts characteristics by UUID: the ECG, command and status characteristics need
     * notifications, the four info characteristics are read, and data is kept apart. The command
     * characteristic is also the write target. Returns true as soon as 3 notify, 4 info and the
     * data characteristic are present, and false if the lists run out first or are empty.
     */
    private boolean discoverCharacteristics(List<BluetoothGattService> services) {
        if (null == services || services.size() == 0) {
            return false;
        }
        infoQueue.clear();
        notifyQueue.clear();
        for (BluetoothGattService gattService : services) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                UUID uuid = gattCharacteristic.getUuid();
                if (GattUuids.ECG_NOTIFY.equals(uuid)) {
                    notifyQueue.offer(gattCharacteristic);
                } else if (GattUuids.COMMAND.equals(uuid)) {
                    writeCharacteristic = gattCharacteristic;
                    notifyQueue.offer(gattCharacteristic);
                } else if (GattUuids.STATUS_NOTIFY.equals(uuid)) {
                    notifyQueue.offer(gattCharacteristic);
                } else if (GattUuids.DATA.equals(uuid)) {
                    dataCharacteristic = gattCharacteristic;
                } else if (GattUuids.SERIAL_NUMBER.equals(uuid)) {
                    infoQueue.offer(gattCharacteristic);
                } else if (GattUuids.FIRMWARE_VERSION.equals(uuid)) {
                    infoQueue.offer(gattCharacteristic);
                } else if (GattUuids.MODEL_NUMBER.equals(uuid)) {
                    infoQueue.offer(gattCharacteristic);
                } else if (GattUuids.DEVICE_NAME.equals(uuid)) {
                    infoQueue.offer(gattCharacteristic);
                }

                if (3 == notifyQueue.size() && 4 == infoQueue.size() && null != dataCharacteristic) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the worker thread for each sample. It feeds the drawing path when a surface exists,
     * runs once-per-second work every sampleRate samples, and keeps the 4-second window for clips.
     */
    private void processSample(short adcValue) {
        // First sample after a start or release triggers a full redraw.
        if (!drawStarted) {
            if (null != surfaceView) {
                drawer.redraw();
                drawStarted = true;
            }
        }

        // The paused flag set by status bit 0x01 or response 203 is what enables time counting,
        // arrhythmia windows and clip saving here.
        boolean isDevsampling = deviceState.getPaused();
        sampleCounter++;
        if (isDevsampling) {
            sampleTotal++;
        }
        if (null != surfaceView) {
            segmentBuffer.add(adcValue);
            // The segment ends once the buffer reaches the running target minus what earlier
            // segments took, so fractions carry over. With amplitudeScale 1.6, segment 1 needs 3.2
            // and closes at 4 samples (offset 4); segment 2 needs 6.4 - 4 = 2.4 and closes at 3
            // (offset 7); segment 3 needs 9.6 - 7 = 2.6 and closes at 3.
            float f = segmentIndex * amplitudeScale * 2 - segmentOffset;
            int firstDataIndex = segmentBuffer.size();
            if (firstDataIndex > 0 && firstDataIndex >= f) {
                List<Short> yPoints = EcgDataUtils.toDrawPoints(segmentBuffer);
                pendingSamples.addAll(yPoints);
                segmentOffset += firstDataIndex;
                segmentIndex++;
                // Wraps once the index reaches (screenWidth - 5) * 8.
                if (segmentIndex >= (screenWidth - 5) * 8) {
                    // 超过右侧边界，从头开始
                    segmentIndex = 1;
                    segmentOffset = 0;
                }
                // 清除所有数据点
                segmentBuffer.clear();
            }
            // Points are drawn in batches only when more than the paper-speed threshold are
            // waiting.
            int necessarySize = EcgDataUtils.getDrawThreshold(paperSpeed);
            if (pendingSamples.size() > necessarySize) {
                // 将存在的点一次性绘制上去
                drawer.drawSamples(pendingSamples);
                // 清除绘制完成的点信息
                pendingSamples.clear();
            }
        }
        // At 128 Hz this is every 128 samples, once per second.
        if (sampleCounter % sampleRate == 0) {
            //每秒钟执行一次
            if (isDevsampling) {
                // run() is called directly, so the body runs on this worker thread and no new
                // thread starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer seconds: sampleTotal 640 with timeOffset 30 gives 640 / 128 + 30
                        // = 35.
                        currentTime = sampleTotal / sampleRate + timeOffset;
                        resultListener.recordTime(currentTime);
                    }
                }).run();
                // The counter resets only when RTECG reported info; otherwise it keeps counting
                // and the check repeats at the next multiple of sampleRate.
                if (arrhythmiaDetection && RTECG.getArrhymiaInfo(arrhythmiaResult)) {
                    handler.sendEmptyMessage(3);
                    sampleCounter = 0;
                }
            } else {
                sampleCounter = 0;
            }
        }

        // After the add the window holds at most recordLength samples, so size % recordLength == 0
        // means it is exactly full.
        sampleBuffer.add(adcValue);
        int size = sampleBuffer.size();
        if (isDevsampling) {
            // 统计距上次心律类型变化后的采样点数
            arrhythmiaWindow++;
            // The clip is the 512 samples ending at this one, saved with the last reported type,
            // the device address and recordTag.
            if (recordPending && size % recordLength == 0) {
                short[] data = EcgDataUtils.toShortArray(sampleBuffer);
                EcgRecord record = new EcgRecord(null, deviceAddress, recordTag, arrhythmiaType, "", new Date());
                recordSaver.saveWaveform(record, data);
                recordPending = false;
            }
        }
        // Dropping the oldest sample keeps the window at 511 until the next add.
        if (size == recordLength) {
            sampleBuffer.remove(0);
        }
    }

    /**
     * Needs the context from initialize. screenWidth is in dp and is later divided into the
     * surface's pixel width.
     */
    @Override
    public RenderBuilder withSurfaceView(SurfaceView surfaceView) {
        screenWidth = new ScreenHelper(context).getWidthDp(context);
        this.surfaceView = surfaceView;
        initSurface();
        return this;
    }

    /**
     * Reads bytes 5 to 8 as an int through EcgDataUtils.bytesToInt, treats it as a sample count,
     * and converts it to seconds: 3840 gives 3840 / 128 = 30.
     */
    private void updateTimeBase(byte[] bytes) {
        byte[] timeBytes = new byte[]{bytes[5], bytes[6], bytes[7], bytes[8]};
        int duration = EcgDataUtils.bytesToInt(timeBytes);
        timeOffset = duration / sampleRate;
        currentTime = 0;
        sampleTotal = 0;
    }

    /**
     * A new type is reported at once and gets a 5-minute interval. A repeated type is reported
     * only when its window goes past the interval in samples (5 * 60 * 128 = 38400 at 5 minutes),
     * after which the interval becomes 15 minutes, then 30 from then on. The local copy is the
     * previous type; the field is updated at the end in both cases.
     */
    private boolean shouldReportArrhythmia(int arrhythmia) {
        boolean report;
        int lastArrhythmiaType = EcgRecorder.this.lastArrhythmiaType;
        if (lastArrhythmiaType != arrhythmia) {
            arrhythmiaWindow = 0;
            arrhythmiaCounts.put(arrhythmia, 5);
            report = true;
        } else {
            int checkMinute = arrhythmiaCounts.get(arrhythmia);
            if (arrhythmiaWindow > checkMinute * 60 * sampleRate / 1) {
                arrhythmiaWindow = 0;
                int updatedMinute = 5 == checkMinute ? 15 : 30;
                arrhythmiaCounts.put(arrhythmia, updatedMinute);
                report = true;
            } else {
                report = false;
            }
        }
        this.lastArrhythmiaType = arrhythmia;
        return report;
    }

    /**
     * Every detected type is passed to diagnoseResult; only those that pass shouldReportArrhythmia
     * set arrhythmiaType and lead to a saved clip.
     */
    private boolean pollArrhythmia() {
        short type = ResponseParser2.getArrhythmiaType(arrhythmiaResult);
        if (-1 != type) {
            resultListener.diagnoseResult(arrhythmiaResult);
            arrhythmiaResult = new SArrhymiaResult();
            if (shouldReportArrhythmia(type)) {
                arrhythmiaType = type;
                return true;
            }
        }
        return false;
    }

    private static IntentFilter buildGattIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_COMMAND_AVAILABLE");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_STEP_AVAILABLE");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_NOTIFYCATION_SETTED");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_BATTARY_LEVEL");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_SUCCESS");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_GET_INFO_FAIL");
        intentFilter.addAction("com.cynenix.bluenrg.ACTION_GATT_RSSI");
        return intentFilter;
    }

    /**
     * Bit 0x01 selects paused with a time base from bytes 5 to 8, and bit 0x04 sets the alarm
     * flag. If bit 0x02 is clear, acquisition is started and the thread waits for response 205; if
     * it is set, acquisition is already running. bytes needs at least 5 entries, or 9 when bit
     * 0x01 is set.
     */
    private void handleStatusBytes(byte[] bytes) {
        byte flag = bytes[4];
        if ((flag & 0x01) == 0) {
            timeOffset = 0;
            deviceState.setPaused(false);
        } else {
            updateTimeBase(bytes);
            deviceState.setPaused(true);
        }
        if ((flag & 0x04) == 0) {
            deviceState.setAlarmOn(false);
        } else {
            deviceState.setAlarmOn(true);
        }
        if ((flag & 0x02) == 0) {
            commandBytes = GattCommands.START_ACQUISITION;
            writeCommand(commandBytes);
            ecgRunning = false;
        } else {
            ecgRunning = true;
            startSampleThread();
            deviceState.setConnected(ecgRunning);
            notifyResult(0, "");
        }
    }

    /**
     * Clears leftover samples, then the new thread sleeps in 500 ms steps until acquisition runs
     * and the service is bound. It then polls the queue without blocking until either flag drops
     * or no surface is set.
     */
    private void startSampleThread() {
        sampleQueue.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ecgRunning || !serviceBound) {
                    SystemClock.sleep(500);
                }
                while (ecgRunning && serviceBound && null != surfaceView) {
                    Short data = sampleQueue.poll();
                    if (null != data) {
                        processSample(data);
                    }
                }
            }
        }).start();
    }

    /**
     * The surface is drawn on top with a transparent background, so the grid and waveform come
     * from WaveSurfaceDrawer alone.
     */
    private void initSurface() {
        SurfaceHolder holder = surfaceView.getHolder();
        //将SuerfaceView置于顶层
        surfaceView.setZOrderOnTop(true);
        //使其背景透明
        holder.setFormat(PixelFormat.TRANSPARENT);

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 求像素比
                pixelScale = surfaceView.getWidth() / (float) screenWidth;
                amplitudeScale = sampleRate / (paperSpeed * pixelScale);
                // The drawer exists only after the surface is created; processSample uses it
                // whenever surfaceView is set.
                drawer = new WaveSurfaceDrawer(context, surfaceView);
                drawer.clear();
            }
        });
    }

    /**
     * The value is set on the command characteristic before the service check, and the write is
     * made under the class lock that getInstance also uses.
     */
    private void writeCommand(byte[] command) {
        writeCharacteristic.setValue(command);
        if (null != bluetoothService) {
            synchronized (EcgRecorder.class) {
                bluetoothService.writeCharacteristic(writeCharacteristic);
            }
        }
    }

    /**
     * A blank address is ignored. The service is started as well as bound so it runs on its own
     * lifecycle, and the receiver is registered to follow the connection.
     */
    public void connect(String address) {
        if (StringUtils.isBlank(address)) {
            return;
        }
        deviceAddress = address;
        Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
        context.startService(gattServiceIntent);
        context.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        context.registerReceiver(gattReceiver, buildGattIntentFilter());
    }

    /**
     * Must be set before the service connects, because the listener is added to the service only
     * in onServiceConnected.
     */
    @Override
    public RenderBuilder withListener(SampleListener listener) {
        sampleListener = listener;
        return this;
    }

    /**
     * Stops acquisition if it runs, drops the GATT link if connected, releases bindings, reports
     * the cleared state, then closes and forgets the service.
     */
    public void disconnect() {
        if (ecgRunning) {
            commandBytes = GattCommands.STOP_ACQUISITION;
            writeCommand(commandBytes);
            ecgRunning = false;
            deviceState.setConnected(false);
        }
        if (deviceState.getRunning()) {
            if (null != bluetoothService) {
                bluetoothService.disconnect();
            }
            deviceState.setRunning(false);
        }
        releaseResources();
        notifyResult(0, "");
        if (null != bluetoothService) {
            bluetoothService.close();
        }
        bluetoothService = null;
    }

    /**
     * Creates fresh report and state objects and sets up the RTECG analyser for this sample rate;
     * must come before connect or withSurfaceView.
     */
    public RenderBuilder initialize(Context context, ResultCallback listener) {
        this.context = context;
        this.resultListener = listener;
        connectResult = new RhythmReport();
        deviceState = new StatusFlags();
        RTECG.initRTECGAnly(sampleRate, 2.656399965286255, (short) 1);
        return this;
    }

    /**
     * The status query is the first command after notifications are on; its reply (207) goes to
     * handleStatusBytes.
     */
    public void onNotificationSet() {
        commandBytes = GattCommands.STATUS_QUERY;
        writeCommand(commandBytes);
    }

    public void releaseResources() {
        // Without a sample listener or a surface view nothing is released, including the service
        // binding and the receiver.
        if (null == sampleListener && null == surfaceView) {
            return;
        }
        // Unbinding, listener removal and receiver removal happen only while bound, so a second
        // call does not repeat them.
        if (serviceBound) {
            context.unbindService(serviceConnection);
            bluetoothService.removeListener(this);
            context.unregisterReceiver(gattReceiver);
        }
        if (null != drawer) {
            drawer.recycleGridBitmap();
        }
        drawStarted = false;
        // Clearing serviceBound also ends the worker loop in startSampleThread.
        serviceBound = false;
    }

    /**
     * Called by the service for each sample; only the sample value is used. While acquisition is
     * not running, anything already queued is dropped.
     */
    @Override
    public void update(short sample, short avg, boolean arrhythmia, int sampleSeq) {

        if (ecgRunning) {
            synchronized (sampleQueue) {
                sampleQueue.offer(sample);
            }
        } else {
            sampleQueue.clear();
        }
    }
}
