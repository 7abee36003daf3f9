/*
 * Connects the app to MMeasureService through a pair of Messengers and relays device, status and
 * measurement replies to registered callbacks. init stores the application context and binds the
 * one shared instance; once the service connects, the server Messenger is kept and an open command
 * is sent. Each command carries an action in what, the selected device type mType in arg1 and a
 * command code in arg2, with the client Messenger as replyTo. Replies reach the handler, which
 * records found devices, filters by mType and hands new messages to a copy of the listener list.
 */
package cn.jalvovio.core.lib.bluetooth.device.xinyun;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.sellarel.mcloud.background.MMeasureService;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeasureHelper {
    protected static final String TAG = "MeausreHelper";
    /**
     * These are the what codes of messages handed to listeners: DEVICE_DETECTED carries an
     * address, UPDATE_STATUS a status code and MEASURE_RESULT a result.
     */
    public static final int DEVICE_DETECTED = 0x201; // 设备发现
    public static final int MEASURE_RESULT = 0x202;// 测评结果
    public static final int UPDATE_DEVICE_LIST = 0x101; // 设备发现
    public static final int UPDATE_STATUS = 0x200; // 状态监听

    /**
     * Guards the listener list in addListener, removeListener and snapshotListeners.
     */
    public static final Object lock = new Object();

    public static final int SHOW_DEVICE_LIST = 0x100; // 设备发现
    public static final int HIDE_DEVICE_LIST = 0x102; // 隐藏设备


    /**
     * Device type codes passed to open(int). The chosen one becomes mType, goes out as arg1 of
     * every command and decides which replies are forwarded.
     */
    public static final int BLOOD_PRESSURE = 1;    //血压

    public static final int BLOOD_OXYGEN = 2;    //血氧
    public static final int EAR_TEMPERATURE = 3;    //耳温
    public static final int BLOOD_SUGAR = 4;    //血糖
    public static final int FETAL_HEART = 5;     //胎心
    public static final int ECG = 6;    //心电
    public static final int URINE_ANALYSIS = 7;//尿常
    public static final int BASE_TEMPERATURE = 8;//额温
    public static final int BODY_FAT = 9; // 体脂

    public static final int BLOOD_PRESSURE_ARM = 12;//血压臂式

    public static final int BLOOD_PRESSURE_All = 13;//通过关键字选择血压

    public static final int ID_CARD = 100;    //身份证

    public static final int WELFARE_CARD = 101;//账户

    public static final int BLOOD_OXYGEN_ALL = 22;//血氧通过关键字选择血压

    public static final int WELFARE_CARD2 = 104; //账户

    public static final int ECG2 = 206; //心电 (蓝牙 透传设备)

    public static final int OXYGEN_RING = 200;//指环式血氧仪

    public static final int SJM = 201;//宁心电

    public static final int BLOOD_OXYGEN_TWO = 21;


    private Messenger mSeverMessenger;
    private Messenger mClientMessenger;

    private String mDevAddress;
    private Integer mRssi;
    /**
     * mDeviceLists and mRssiLists stay index-aligned, because an entry goes into both only when
     * the address is new.
     */
    private ArrayList<String> mDeviceLists = new ArrayList<>();
    private ArrayList<Integer> mRssiLists = new ArrayList<>();
    private List<ICommandCallback> listeners = new ArrayList<>();
    private static MeasureHelper instance;
    private static Context mContext;
    private static String tag = "MeasureHelper";

    private MeasureHelper() {
    }

    /**
     * Does nothing once connected. mBound is set right after bindService so that unbind knows to
     * release the connection.
     */
    private void bind() {
        if (mSeverMessenger != null)
            return;
        mClientMessenger = new Messenger(handler);
        Intent intent = new Intent(mContext, MMeasureService.class);
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        mBound = true;
    }

    public static synchronized MeasureHelper getInstance() {
        if (instance == null) {
            // The handler field is built here with the no-argument Handler constructor. The first
            // call must therefore come from a thread with a Looper, and that thread runs all reply
            // handling.
            instance = new MeasureHelper();
        }
        return instance;
    }

    public static void init(Context context) {
        // Storing getApplicationContext keeps the static field from holding the caller itself,
        // such as an Activity.
        mContext = context.getApplicationContext();
        getInstance().bind();
    }

    private void sendCommand(int action, int cmd, String macAddress) {
        // Commands are dropped silently until onServiceConnected sets the server Messenger, and
        // again after unbind.
        if (mSeverMessenger == null)
            return;
        android.os.Message msg = android.os.Message.obtain(null, 0);
        msg.what = action;
        // Packs the command code above the type: mType 3 with cmd 0 gives 3, and with cmd 1 gives
        // 65539. open(String) is the only caller and passes 0.
        msg.arg1 = mType | (cmd << 16);
        msg.arg2 = cmd;
        msg.obj = macAddress;
        msg.replyTo = mClientMessenger;
        try {
            mSeverMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void unInit() {
        getInstance().unbind();
    }

    /**
     * Clears the bound flag after unbinding, so a second call does nothing.
     */
    private void unbind() {
        if (mBound) {
            mContext.unbindService(conn);
            mSeverMessenger = null;
            mBound = false;
        }
    }

    private boolean mBound;
    private int mType;
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // open runs with the current mType, which is 0 unless open(int) was called before the
            // connection came up.
            mSeverMessenger = new Messenger(service);
            MeasureHelper.this.open(":");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }


    };
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String results = "msg =" + msg.what + ", arg1" + msg.arg1;
            switch (msg.what) {
                case 100: // 设备列表与状态
                    // Code 1003 reports a found device; obj is a map with the address under detail
                    // and the signal strength under rssi.
                    if (msg.arg2 == 1003) { // 增加设备的地址以及显示
                        HashMap<String, Object> hash = (HashMap<String, Object>) msg.obj;
                        mDevAddress = (String) hash.get("detail");
                        mRssi = (Integer) hash.get("rssi");
                        String deviceName = "device received " + mDevAddress;
                        if (!mDeviceLists.contains(mDevAddress)) {
                            mDeviceLists.add(mDevAddress);
                            mRssiLists.add(mRssi);
                        }
                        // Listeners get DEVICE_DETECTED for every report, repeats included. The
                        // message is handed to them directly and is never sent through the
                        // handler.
                        android.os.Message m2 = handler.obtainMessage(DEVICE_DETECTED);
                        m2.obj = mDevAddress;
                        for (ICommandCallback listener : snapshotListeners()) {
                            listener.handleMessage(m2);
                        }

                    }
                    // Status is forwarded when BFactory.supportsCommand accepts mType and arg1 in
                    // either order. arg1 of the new message is the code from arg2.
                    if (BFactory.supportsCommand(mType, msg.arg1) || BFactory.supportsCommand(msg.arg1, mType)) {
                        android.os.Message statusMessage = handler.obtainMessage(UPDATE_STATUS);
                        statusMessage.arg1 = msg.arg2;
                        // Only code 1012 for types 105, EAR_TEMPERATURE and BLOOD_SUGAR carries a
                        // map, whose status and detail are copied; other codes carry just the
                        // code.
                        if (statusMessage.arg1 == 1012 &&
                                (mType == 105 || mType == EAR_TEMPERATURE || mType == BLOOD_SUGAR)) {
                            HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
                            statusMessage.arg2 = (Integer) result.get("status");
                            statusMessage.obj = result.get("detail");
                        }
                        // Iterating a copy lets a listener add or remove listeners during its
                        // callback without disturbing this loop.
                        for (ICommandCallback listener : snapshotListeners()) {
                            listener.handleMessage(statusMessage);
                        }
                    }
                    break;

                case 200: // 测量结果
                    int type = msg.arg1;
                    HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
                    // Results for any other device type are dropped. A missing status entry would
                    // throw a NullPointerException when unboxed.
                    if (mType == type) {
                        android.os.Message resultMessage = handler.obtainMessage(MEASURE_RESULT);
                        resultMessage.arg1 = msg.arg2;
                        resultMessage.arg2 = (Integer) result.get("status");
                        resultMessage.obj = result.get("detail");

                        for (ICommandCallback listener : snapshotListeners()) {
                            listener.handleMessage(resultMessage);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void open(int type) {
        // Switching type clears the found devices before opening again with the ":" address.
        mType = type;
        mDeviceLists.clear();
        mRssiLists.clear();
        if (":" != "" && ":" != ":") {
            mDeviceLists.add(":"); //增加关键字选择设备

        }
        open(":");
    }

    /**
     * The command wrappers below all use action 2 and differ only in their code. Several share a
     * code, so record, calabrate and setTermainalTime all send 6 and their messages are identical.
     */
    public void query() {
        sendCommand(2, 1);
    }

    public void open(String deviceAddress) {
        mDevAddress = deviceAddress;
        // Action 1 opens the device at that address; mDevAddress keeps it until a device report
        // replaces it.
        sendCommand(1, 0, deviceAddress);
    }

    public void close() {
        // Action 3 with code 0; closeDevice instead sends action 2 with code 4.
        sendCommand(3, 0);
    }

    public void getStatus() {
        sendCommand(4, 0);
    }

    public void queryData() {
        sendCommand(2, 2);
    }

    public void queryLatest() {
        sendCommand(2, 5);
    }

    public void setUserInfo() {
        sendCommand(2, 5);
    }

    public void record() {
        sendCommand(2, 6);
    }

    public void calabrate() {
        sendCommand(2, 6);
    }

    public void getHistoryData() {
        sendCommand(2, 3);
    }

    public void setTermainalTime() {
        sendCommand(2, 6);
    }

    public void setBlackTime() {
        sendCommand(2, 7);
    }

    public void closeBT() {
        sendCommand(2, 10);
    }

    // 产后康复仪
    public void maternalAndChild() {
        sendCommand(2, 3);
    }

    public void testBT() {
        sendCommand(2, 11);
    }

    public void calabrateTime() {
        sendCommand(2, 8);
    }

    public void cache() {
        sendCommand(2, 4);
    }

    public void setting() {
        sendCommand(2, 8);
    }

    public void clearData() {
        sendCommand(2,
                7);
    }

    public void cancelMeasure() {
        sendCommand(2,
                3);
    }

    public void getInstanceData() {
        sendCommand(2, 2);
    }

    public void progress() {
        sendCommand(2, 4);
    }

    public void measure() {
        sendCommand(2, 2);
    }

    public void detectStaticPressure() {
        sendCommand(2,
                4);
    }

    /**
     * 关闭设备
     */
    public void closeDevice() {

        sendCommand(2,
                4);

    }

    public void addListener(ICommandCallback listener) {
        synchronized (lock) {
            // Adding a listener that is already present does nothing, so each listener is called
            // once per message.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ICommandCallback listener) {
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private List<ICommandCallback> snapshotListeners() {
        synchronized (lock) {
            return new ArrayList<>(listeners);
        }
    }

    public Integer[] getRssiList() {
        return mRssiLists.toArray(new Integer[mRssiLists.size()]);
    }

    public String[] getDeviceList() {

        return mDeviceLists.toArray(new String[mDeviceLists.size()]);
    }

    public interface ICommandCallback {
        /**
         * 使用这个handler返回数据。
         *
         * @param msg
         */
        public void handleMessage(android.os.Message msg);
    }

    /**
     * Sends any command code under action 2, for codes that have no named wrapper.
     */
    public void send(int command) {
        sendCommand(2, command);
    }

    public void send(int command, byte[] data) {
        sendCommand(2, command, data);
    }

    public void sendCommand(int action, int cmd, byte[] data) {
        if (mSeverMessenger == null)
            return;
        // The payload travels in obj as a map under the key data. arg1 here is plain mType, with
        // no code packed in.
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", data);
        android.os.Message msg = android.os.Message.obtain(null, 0);
        msg.what = action;
        msg.arg1 = mType;
        msg.arg2 = cmd;
        msg.obj = map;
        msg.replyTo = mClientMessenger;
        try {
            mSeverMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendCommand(int action, int cmd) {
        if (mSeverMessenger == null)
            return;
        android.os.Message msg = android.os.Message.obtain(null, 0);
        msg.what = action;
        msg.arg1 = mType;
        msg.arg2 = cmd;
        msg.obj = null;
        msg.replyTo = mClientMessenger;
        try {
            mSeverMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
