/*
 * Drives an ECG patch over BLE and turns its stream into an ECG image report. onServicesDiscovered
 * opens the SDK, enables notifications and starts two polling threads, and parse hands each type-4
 * hex packet to the SDK as bytes. Every 500 ms the SDK thread makes sdkHandle run the analysis,
 * move wave samples into lastList and update the heart-rate average, and setData draws them in
 * 99-sample chunks. Every 50 ms the command thread makes commandHandle write any SDK command to
 * the device. When dataCount reaches time, saveData stops both loops, and 2 s later mHandler saves
 * ecgMainView as an image and sends a JSON report through the callback; isStop, dataCount and
 * lastList are the state these paths share.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;
import cn.jalvovio.core.lib.bluetooth.view.ECGView;

import com.mindray.ecgpatch.Calculation;
import com.mindray.ecgpatch.DeviceOperation;
import com.mindray.ecgpatch.Results;
import com.mindray.ecgpatch.acc.AccDataAnalyze;
import com.mindray.ecgpatch.acc.pedo_msg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWearEcgInfo extends DeviceInfo{

    static {
        // Both libraries load once, when the class is first initialized, before any constructor
        // builds the SDK objects below.
        System.loadLibrary("EcgPatchSDK");
        System.loadLibrary("EcgPatchAccSDK");
    }

    // 自己的service uuid
    private static final String MI_SERVICE_ID = "0000fff0-0000-1000-8000-00805f9b34fb";
    // 蓝牙芯片推送消息 uuid
    private static final String MI_SERVICE_CHAR_NOTIFICATION_ID = "0000fff3-0000-1000-8000-00805f9b34fb";
    // 发送指令 uuid
    private static final String MI_SERVICE_CHAR_WRITE_ID =  "0000fff1-0000-1000-8000-00805f9b34fb" ;

    private String deviceName = "MrECGKV";
    private ECGMainView ecgMainView;
    private ECGView ecgView;
    /**
     * Running heart-rate average; 0 means no valid reading yet, and each service discovery resets
     * it.
     */
    private int avg_heart = 0;
    private long beganTime = 0;
    /**
     * Not measured: saveData computes it from beganTime and time.
     */
    private long endTime = 0;


    public MyWearEcgInfo(Context context){
        this(context, null);
    }

    public MyWearEcgInfo(Context mContext, MMBluetooth mFieldController) {
        super(mContext, mFieldController);
        // Kept because mHandler later passes this context to BitmapUtil when it saves the image.
        this.mContext = mContext;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // Must exist before any handler tick, because sdkHandle appends to it and setData replaces
        // it.
        lastList = new ArrayList<>();
        ecgMainView = new ECGMainView(mContext);

        // There is one instance of each SDK object per device object, and both handlers and parse
        // share them.
        deviceInterface = new DeviceOperation();
        calcInterface = new Calculation();
        resultInterface = new Results();
        accInterface = new AccDataAnalyze();
        accResult = new pedo_msg();
    }

    @Override
    public void initRuikangDevice(Activity mContext, View contentView) {
        super.initRuikangDevice(mContext, contentView);

        if (contentView != null){
            // contentView must be an ECGView or the cast throws; a null contentView leaves ecgView
            // null, so setData draws only into ecgMainView.
            ecgView = (ECGView) contentView;
        }
    }

    /**
     * 连接成功，发现服务回调
     *
     * @param mIDeviceCallback 绑定设备是给app 的回调
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // The callback is bound and the SDK opened only on the first discovery. A repeat discovery
        // only restarts the threads and clears the buffered samples and the session counters.
        if (this.mIDeviceCallback == null){
            this.mIDeviceCallback = mIDeviceCallback;
            deviceInterface.OpenMRWearEcgPatch();

            accInterface.InitializeProgram();
            // 重置计步结果
            accInterface.ResetPedoResults();

            // 重置休息、睡眠结果
            accInterface.ResetSleepResults();

            // 打开通道通知
            super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_NOTIFICATION_ID);
        }

        // isStop 0 means collecting: parse feeds the SDK and sdkHandle buffers samples only in
        // this state.
        isStop = 0;
        dataCount = 0;
        avg_heart = 0;
        lastList.clear();
        // Clears the traces drawn in the previous session, so the saved image shows only this one.
        ecgMainView.removeAllViews();
        sdkThread = new Thread(new MindraySdkThread());
        sdkThreadRunning = true;
        sdkThread.start();

        commandThread = new Thread(new MindrayCommandThread());
        commandThreadRunning = true;
        commandThread.start();

        // Wall-clock start in milliseconds, sent as begin_time and used as the base of endTime.
        beganTime = System.currentTimeMillis();
    }

    /**
     * 解析数据
     *
     * @param num 数据类型
     * @param data 要解析的数据（十六进制字符串）
     * @return 始终返回 null，数据交给 sdk 处理
     */
    @Override
    public String parse(int num, String data) {
        // Only type 4 is handled, and only while collecting. For example, "0A FF" loses its spaces
        // and becomes {0x0A, 0xFF}, which is handed over with the length 20.
        if (num == 4 && isStop == 0){
            byte[] temp = fromHexString(data.replaceAll(" ", ""));
            deviceInterface.SendDataIntoSDK(temp, 20);
        }

        // Results reach the app only through mHandler's callback, so the caller gets no parsed
        // value here.
        return null;
    }

    /**
     * These overrides are empty because this device uses only the notification and write paths set
     * up in onServicesDiscovered.
     */
    @Override
    public void enableNotificationOfDescriptor(final IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] values) {

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
    }
    /**
     * 从 sdk 取出待发送的指令并写入设备
     */
    Handler commandHandle = new Handler(){
        // new Handler() binds to the Looper of the thread that builds this object, so this runs
        // there and not on the polling thread.
        @Override
        public void handleMessage(Message msg) {

            byte[] byte_tmp = new byte[20];
            for(int i=0;i<20;i++)
                byte_tmp[i]=0;
            // The SDK fills the buffer and returns a length cast to byte; nothing is written
            // unless it is positive, and then the whole 20-byte buffer is sent.
            byte nLen = (byte) deviceInterface.GetCommandDataFromSDK(byte_tmp, 20);

            if (nLen > 0){
                writeDataToCharacteristic(mIDeviceCallback, byte_tmp);
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Cleared by saveData and closeBluetoothGatt; the loop ends once its current sleep finishes.
     */
    private boolean commandThreadRunning = false;
    private Thread commandThread;

    public class MindrayCommandThread implements Runnable{

        @Override
        public void run() {
            // Only posts a tick every 50 ms; the command work itself happens in commandHandle.
            while (commandThreadRunning){
                try {
                    // An interrupt is printed and the loop goes on, so only the flag stops it.
                    Thread.sleep(50);
                    Message message = new Message();
                    message.what = 1;
                    commandHandle.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送指令
     *
     * @param mIDeviceCallback 绑定设备是给app 的回调
     * @param cmdData 要发送的指令
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] cmdData) {
        // Every command goes to the fff1 write characteristic of the fff0 service.
        super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_WRITE_ID, cmdData);
    }

    // 数据分析
    Handler sdkHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Called in this order on every 500 ms tick, before any wave sample or result is read.
            calcInterface.RunMRWearEcgPatchData();
            calcInterface.RunMRWearEcgPatchAlg();

            Short ecgdata = new Short((short) 0);
            Short lead = new Short((short) 0);
            while(true) {
                // Each call that returns 1 yields one sample read from ecgdata; the first other
                // return value ends the loop.
                if (resultInterface.GetMRWearEcgWave(ecgdata, lead) == 1) {
                    // After a stop, samples are still drained from the SDK but dropped.
                    if (isStop == 0){
                        lastList.add(Float.parseFloat(ecgdata.toString()));
                        // At 100 buffered samples, setData flushes them into the views.
                        if (lastList.size() >= 100){
                            setData();
                        }
                    }
                }
                else {
                    break;
                }
            }

            //返回0，结果不刷新
            int nUpdateFlag = resultInterface.GetResultUpdateFlag();
            if(nUpdateFlag != 0){

                // -100 is skipped. The first valid reading is taken as is and later ones are
                // halved with the average using integer division, so 70 and then 80 give 75, and
                // 90 then gives 82.
                int heartRate = resultInterface.GetMRWearEcgHR();
                if (heartRate != -100){
                    if (avg_heart == 0){
                        avg_heart = heartRate;
                    } else {
                        avg_heart = (avg_heart + heartRate) / 2;
                    }
                }
            }
        }};

    /**
     * 因为电子导联是实时刷新的，所以将数据保存下来
     * 每次线程的循环，都会更新一次数据到实体流中
     */
    private volatile List<Float> lastList;
    /**
     * Each pass draws indices 0 to 98 and keeps index 99 onward, so 130 samples draw 99 and leave
     * 31. Once dataCount reaches time, it stops and saves without drawing that chunk.
     */
    private void setData(){

        while (lastList.size() >= 100){
            if (dataCount >= time){
                isStop = 1;
                saveData();
                break;
            }
            dataCount++;

            // Both views get the same 99 samples with 2048 and 100f as their max and size
            // settings.
            ecgMainView.setData(lastList.subList(0, 99),2048, 100f);
            if (ecgView != null){
                ecgView.setData(lastList.subList(0, 99));
                ecgView.setEcgDataMax(2048);
                ecgView.setEcgDataSize(100f);
            }
            // subList is only a view of the old list, so the remainder is copied into a new list
            // that replaces it.
            lastList = new ArrayList<>(lastList.subList(99, lastList.size()));
        }
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0){
                // Only message 0 from saveData gets here; an empty image path means no report is
                // sent.
                String imagePath = BitmapUtil.viewSaveToImage(mContext, ecgMainView);
                if (!TextUtils.isEmpty(imagePath)){
                    JSONObject object = new JSONObject();
                    try {
                        object.put("deviceType", 13);
                        // personBean is inherited. If a put throws, the exception is printed and
                        // the partly filled object is still sent.
                        object.put("age", getAge(personBean.getBirthday()));
                        // Sex 1 is sent as gender 0, and any other value as 1.
                        object.put("gender", personBean.getSex() == 1 ? 0 : 1);
                        object.put("height", personBean.getHeight());
                        object.put("weight", personBean.getWeight());
                        object.put("begin_time", beganTime);
                        object.put("end_time", endTime);
                        object.put("avg_hr", avg_heart);
                        object.put("ecg_img", imagePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mIDeviceCallback != null){
                        mIDeviceCallback.onParseCallback(0,
                                object.toString(), true);
                    }
                }
            }
        }
    };

    /**
     * Parses a yyyy-MM-dd birthday. If the birthday is later in the year than today, the result is
     * the year difference minus one; otherwise the full difference. A parse failure leaves the
     * calendar on today, which gives 0.
     */
    private int getAge(String birthday){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        int y= cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based on both sides, so the comparison stays consistent.
        int m= cal.get(Calendar.MONTH);
        int d=cal.get(Calendar.DAY_OF_MONTH);

        if (date != null) {
            cal.setTime(date);
        }
        int isY=cal.get(Calendar.YEAR);
        int isM=cal.get(Calendar.MONTH);
        int isD=cal.get(Calendar.DAY_OF_MONTH);
        int age=y-isY-1;

        if (m > isM || (m == isM && d >= isD)){
            age++;
        }

        return age;
    }

    /**
     * 停止采集，延时生成心电图片并回调
     */
    private void saveData() {
        // Both loops end after their current sleep; isStop 2 keeps parse and sdkHandle from
        // buffering more data.
        sdkThreadRunning = false;
        sdkThread = null;
        commandThreadRunning = false;
        commandThread = null;
        isStop = 2;
        // The end time is derived, not measured: beganTime plus time × 1000 ms.
        endTime = beganTime + time * 1000;
        // The image is made 2000 ms later, in mHandler's message 0.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Reads pairs of hex digits, so "0AFF" gives {10, -1}. An odd trailing character is dropped, a
     * non-hex pair throws NumberFormatException, and a null or blank string gives an empty array.
     */
    public byte[] fromHexString(String hexString) {
        if (hexString == null || "".equals(hexString.trim())) {
            return new byte[0];
        }

        byte[] bytes = new byte[hexString.length() / 2];
        String hexSting;
        for (int i = 0; i < hexString.length() / 2; i++) {
            hexSting = hexString.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(hexSting, 16);
        }
        return bytes;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        // Stops both polling loops like saveData does, but leaves isStop and the session counters
        // as they are.
        sdkThreadRunning = false;
        sdkThread = null;
        commandThreadRunning = false;
        commandThread = null;
    }

    /***********************  sdk 校测参数设置 *****************/
    private int isStop;
    /**
     * Counts the 99-sample chunks drawn this session and is compared with time.
     */
    private int dataCount;

    private Thread sdkThread;
    private boolean sdkThreadRunning = false;
    /**
     * Posts a tick every 500 ms, and sdkHandle does the SDK work for each tick.
     */
    public class MindraySdkThread implements Runnable{

        @Override
        public void run() {
            while (sdkThreadRunning){
                try {
                    Thread.sleep(500);
                    Message message = new Message();
                    message.what = 1;
                    sdkHandle.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    DeviceOperation deviceInterface;// 初始化设备，获取指令数据，上传给设备
    Calculation calcInterface; // 计算引擎逻辑处理
    Results resultInterface; // 从计算引擎中输出结果。供UI界面输出
    /**
     * Initialized and reset only on the first service discovery.
     */
    AccDataAnalyze accInterface;
    pedo_msg accResult;
}
