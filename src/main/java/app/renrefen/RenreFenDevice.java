/*
 * Drives one RenreFen device. Each public method checks a feature code and then runs its command
 * sequence on DeviceManager.executor, reporting the outcome through notifyCallback with that
 * feature code as the type. fetchHistory chains readSummaries, one paged readDetail per summary,
 * and RenreFenAnalyzer. setUserConfig chains the config send with syncTime and queryUserInfo. On
 * the receive side, onData appends incoming bytes into the shared frame until the end marker
 * appears. It then parses the frame, reports sleep-status frames directly and hands response
 * frames to responseHandler with their command code.
 */
package app.renrefen;

import android.content.Context;
import android.os.SystemClock;

import com.pelrerex.sdk.core.renrefen.domain.Detail;
import com.pelrerex.sdk.core.renrefen.domain.HistoryData;
import com.pelrerex.sdk.core.renrefen.domain.LoginBean;
import com.pelrerex.sdk.core.renrefen.domain.SleepStatus;
import com.pelrerex.sdk.core.renrefen.domain.Summary;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceManager;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.base.BaseDeviceManager;
import com.pelrerex.sdk.manager.protocol.BasePacket;

import app.sleep.analysis2.RenreFenAnalyzer;
import app.util.Logger;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Process-wide singleton for one RenreFen device. It sends commands on DeviceManager.executor and
 * reassembles incoming frames in onData.
 */
public class RenreFenDevice extends BaseDeviceManager {
    /**
     * Created lazily by getInstance, so only the Context from the first call is used and any later
     * Context is ignored.
     */
    private static RenreFenDevice instance;
    /**
     * Receive buffer filled by onData. It is replaced with a fresh Packet after each end marker,
     * whether or not the frame parsed.
     */
    private Packet frame = new Packet();//packet

    protected RenreFenDevice(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized RenreFenDevice getInstance(Context context) {
        if (instance == null) {
            instance = new RenreFenDevice(context);
        }
        return instance;
    }

    /**
     * Sends command 17 and unwraps the device info from the response. It returns null when
     * disconnected or when the command fails, and setUserConfig then reports status 1.
     */
    private Packet.DeviceInfo2 queryUserInfo() {
        if(isConnected()) {
            CallbackData cd = sendCommand((byte) 17, false);
            if(cd.isSuccess()) {
                return ((Packet.DeviceInfoRsp) cd.getResult()).info;
            }
        }
        return null;
    }

    /**
     * 读取详细数据<br>
     * 命令0x51 详细数据请求
     */
    private Detail readDetail(int startTime, int recordCount) {
        if(!isConnected()) {
            return null;
        }

        Detail detail = null;
        // Records are requested in pages of 100. For example, recordCount 250 gives pkgCount 2 and
        // leftCount 50, so requests start at indexes 0, 100 and 200, and the last one asks for 50.
        int pkgCount =  recordCount/100;
        int leftCount = recordCount%100;

        //组装数据 features
        int[] feature1Arr = new int[recordCount];
        int[] feature2Arr = new int[recordCount];
        int[] flagArr = new int[recordCount];
        int[] eHumidityArr = new int[recordCount]; //用作穿戴状态
        int[] eTempArr = new int[recordCount]; //用作充电状态

        int pkgRecordCount = 100;
        // Runs pkgCount times, plus one more pass when there is a remainder. The min() below
        // makes sure nothing is written past the array.
        for(int i = 0; i < pkgCount + (leftCount != 0 ? 1 : 0); i++) {
            int startIndex = i*pkgRecordCount;
            if(i == pkgCount && leftCount != 0) {
                pkgRecordCount = leftCount;
            }
            // The request carries the summary start time, the page's first index cut to 16 bits
            // and the page size cut to 8 bits.
            Packet.TimeRecord req = new Packet.TimeRecord(startTime, (short)(startIndex&0xffff), (byte)(pkgRecordCount&0xff));
            CallbackData cd = sendRequest((byte) 81, req);
            // One failed page makes the whole read return null, so the caller never gets partly
            // filled arrays.
            if(cd == null || cd.getStatus() != 0) {
                return null;
            }
            Packet.HistoryDetailRsp rsp = (Packet.HistoryDetailRsp) cd.getResult();
            Packet.HistoryDetailItem[] arr = (Packet.HistoryDetailItem[]) rsp.items;
            if(arr != null) {
                // For example, a reply of 80 items to a page of 100 copies only 80, and the
                // remaining 20 slots of that page stay 0.
                int len = Math.min(arr.length, Math.min(pkgRecordCount, recordCount - startIndex));
                for (int j = 0; j < len; j++) {
                    int index = startIndex+j;
                    feature1Arr[index] = arr[j].startTime;
                    feature2Arr[index] = arr[j].endTime;
                    flagArr[index] = arr[j].stage;
                    // Items are read as HistoryDetailV2 only for the 502T type. For any other type
                    // the charge and wear arrays stay all zeros.
                    if(getDeviceType() == DeviceType.DEVICE_TYPE_RENREFEN_502T) {
                        //用作充电状态和穿戴状态
                        Packet.HistoryDetailV2 arr3 = (Packet.HistoryDetailV2) arr[j];
                        eTempArr[index]=arr3.chargeState;
                        eHumidityArr[index]=arr3.wearState;
                    }

                }
            }
        }

        detail = new Detail();
        detail.setFeature1(feature1Arr);
        detail.setFeature2(feature2Arr);
        detail.setStatusFlag(flagArr);
        detail.setEHumidity(eHumidityArr);
        detail.setETemp(eTempArr);

        return detail;
    }

    /**
     * 读取历史数据<br>
     * 命令0x50 获取历史总览请求
     */
    private List<Summary> readSummaries(int startTime, int endTime) {
        if(!isConnected()) {
            return null;
        }
        Packet.IntPair pair = new Packet.IntPair(startTime, endTime);
        CallbackData cd = null;
        // Makes up to 6 attempts and pauses 500 ms after each failure, including the last. A read
        // that fails every time therefore waits about 3 seconds plus send time.
        for(int i = 0; i < 6; i++) {
            cd = sendRequest((byte) 80, pair);
            if(cd.isSuccess()) {
                break;
            }
            SystemClock.sleep(500);
        }
        // Null here means the request failed, while an empty list means it succeeded with nothing
        // to report; fetchHistory reports these two cases differently.
        if(cd.isSuccess()) {
            List<Summary> list = new ArrayList<>();
            Packet.HistoryRsp rsp = (Packet.HistoryRsp) cd.getResult();
            if(rsp == null) {
                return list;
            }
            Packet.HistorySummary[] arr = (Packet.HistorySummary[]) rsp.summaries;//读取Packet.summary对象
            int todayTime= (int) (System.currentTimeMillis()/1000);
            if(arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    // Keeps only summaries that start within the last 360 days (31,104,000 seconds
                    // before now), using the device start time in seconds.
                    if(arr[i].startTime >= todayTime - 86400*360) { //只读取一年的数据
                        Summary summary = new Summary();
                        summary.setStartTime(arr[i].startTime);
                        summary.setRecordCount(arr[i].recordCount);
                        summary.setStopMode(arr[i].stopMode);
                        list.add(summary);
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Sends command 32 with the given value. setUserConfig checks the result and retries it.
     */
    private CallbackData sendUserConfig(int start) {
        return sendPayload((byte) 32, new Packet.SimpleReq(start), false);
    }

    /**
     * Sends the current Unix seconds and the zone's raw offset in seconds, for example 28800 for
     * UTC+8. getRawOffset leaves out daylight saving, and the send result is ignored.
     */
    private void syncTime() {
        long now = System.currentTimeMillis()/1000;
        long offset = TimeZone.getDefault().getRawOffset()/1000;
        sendPayload((byte) 16, new Packet.RecordReq((int)now, (int)offset, (byte) 0, 0), false);
    }

    /**
     * 请求配置
     */
    public void requestConfig(final int start){
        // When the feature is unavailable, this method and the other feature-checked methods
        // return without any callback.
        boolean available = checkFeature((short) 2004);
        if(!available) {
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The response is passed on as it is; only its type is set to 2004.
                CallbackData cb = sendValue((byte) 48, start);
                cb.setType((short) 2004);
                notifyCallback(cb);
            }
        });
    }

    public void fetchHistory(final int start, final int end) {
        boolean available = checkFeature((short) 2013);
        if(!available) {
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Summary> list = readSummaries(start, end);
                // The value -1 marks a failed summary read, which is reported with status 1 and no
                // result.
                int size = list == null ? -1 : list.size();
                CallbackData callbackData = new CallbackData();
                callbackData.setType((short) 2013);
                if(size == -1) {
                    callbackData.setStatus(1);
                    notifyCallback(callbackData);
                    return;
                }
                callbackData.setStatus(0);
                List<HistoryData> listTo = new ArrayList<>();
                // Details are read one after another on the executor thread. A failed detail read
                // still adds an entry, with a null detail that is also handed to the analyzer.
                if(size > 0) {
                    for(int i = 0; i < size; i++) {
                        HistoryData hd = new HistoryData();
                        Summary summary = list.get(i);
                        Detail detail = readDetail(summary.getStartTime(), summary.getRecordCount());
                        hd.setSumm(summary);
                        hd.setDetail(detail);
                        hd.setAnaly(RenreFenAnalyzer.analyze(hd));
                        listTo.add(hd);
                    }
                }
                callbackData.setResult(listTo);
                notifyCallback(callbackData);
            }
        });

    }

    /**
     * 每日统计-->获取电量电量
     */
    public void fetchDailyStats(final int startEnd) {
        boolean available = checkFeature((short) 2008);
        if(!available) {
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // On success the result is replaced by the battery percent alone, so listeners
                // receive that value and not the PowerRsp.
                CallbackData cd = sendValue((byte) 64,startEnd);
                cd.setType((short) 2008);
                if(cd.isSuccess()) {
                    Packet.PowerRsp rsp = (Packet.PowerRsp) cd.getResult();
                    cd.setResult(rsp.batteryPercent);//获取电量

                }
                notifyCallback(cd);
            }
        });
    }



    /**
     * 用户配置参数<br>
     * 命令 0x20 设置请求
     */
    public void setUserConfig(String user,final int sendUserConfig){
        // A value of 0 or below is rejected at once with a status-1 callback of type 1000. This
        // happens on the calling thread, before the feature check.
        if(sendUserConfig <= 0) {
            CallbackData data = new CallbackData();
            data.setType((short) 1000);
            data.setStatus(1);
            notifyCallback(data);
            return;
        }
        boolean available = checkFeature((short) 1000);
        if(!available) {
            return;
        }

        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000L);
                CallbackData cd = null;
                // Makes up to 6 attempts back to back with no pause, unlike readSummaries. Each
                // attempt is logged with its index.
                for(int i = 0; i < 6; i++) {
                    cd = sendUserConfig(sendUserConfig);
                    Logger.log(tag + " setUserCfg i:"+i+",data:"+cd);
                    if(cd.isSuccess()) {
                        break;
                    }
                }
                cd.setType((short) 1000);
                // Time sync and the info query run only after the config is accepted. If the info
                // cannot be read, the callback still becomes status 1.
                if(cd.isSuccess()) {
                    syncTime();//同步时间
                    Packet.DeviceInfo2  deviceInfo2=queryUserInfo();//再获取序列号， 剩余树立等信息
                    if(deviceInfo2 != null) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.setDeviceId(deviceInfo2.serialNumber);
                        loginBean.setHardwareVersion(String.valueOf(deviceInfo2.swVersion));
                        cd.setResult(loginBean);
                    }else {
                        cd.setStatus(1);
                    }
                    notifyCallback(cd);
                }else {
                    cd.setStatus(1);
                    notifyCallback(cd);
                    // After six failed attempts the failure is reported first, and only then is
                    // the device disconnected.
                    disconnect(false);
                }
            }
        });
    }

    /**
     * 设置睡眠窗口
     */
    public void setSleepWindow(final int startHour,final int startMinute,final int duration,final int workingMode) {
        boolean available = checkFeature((short) 2000);
        if(!available){
            return;
        }
        DeviceManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                // All seven flag bits are set on every call.
                Packet.StatusFlags statusFlags=new Packet.StatusFlags();
                statusFlags.bit0 = true;
                statusFlags.bit1 = true;
                statusFlags.bit2 = true;
                statusFlags.bit3 = true;
                statusFlags.bit4 = true;
                statusFlags.bit5 = true;
                statusFlags.bit6 = true;

                //窗口提前1小时30分开始，时长相应延长90分钟
                int windowMinute = startMinute - 30;
                int windowHour = startHour - 1;
                int windowDuration = duration + 90;
                // Worked example: start 00:10 with duration 480 gives minute -20 and hour -1. The
                // wrap turns these into 40 and -2, then hour 22, so the window opens at 22:40 and
                // lasts 570 minutes.
                if (windowMinute < 0) {
                    windowMinute += 60;
                    windowHour--;
                }
                int hour = windowHour < 0 ? windowHour + 24 : windowHour;
                Packet.StatusInfo statusInfo = new Packet.StatusInfo((byte) (hour & 0xff), (byte) (windowMinute & 0xff), (short) (windowDuration & 0xffff), statusFlags);
                Packet.WrappedMessage wp = new Packet.WrappedMessage(statusInfo);
                // Sends command 33 together with the caller's working mode, and the reply is
                // reported as type 2000.
                CallbackData cb = sendWithMode((byte) 33, wp,workingMode);
                cb.setType((short) 2000);
                notifyCallback(cb);
            }
        });
    }

    @Override
    public void onData(byte[] arr) {
        // Bytes are appended one at a time, so a frame may span several onData calls, and one call
        // may finish a frame and start the next.
        for(int i = 0; i < arr.length; i++) {
            frame.data.put(arr[i]);
            if(frame.data.position() >= 4) {
                // Reads the last four bytes written as an int in the buffer's byte order and
                // compares it with the end-marker constant.
                int endSign = frame.data.getInt(frame.data.position() - 4);
                if(endSign == 610222125) {
                    ((Buffer) frame.data).limit(frame.data.position());
                    if(frame.isValid()) {
                        if (frame.tryParse(frame.data)) {
                            // Code 65 frames carry the sleep status and are reported as type 2001
                            // with status 0. They still go through the response check below.
                            if(frame.body.code == 65){
                                //接收睡眠监测状态
                                CallbackData callbackData=new CallbackData();
                                callbackData.setStatus(0);
                                callbackData.setType((short) 2001);
                                Packet.SleepStatusRsp sleepStatusRsp= (Packet.SleepStatusRsp) frame.body.message;
                                SleepStatus sleepStatus=new SleepStatus();
                                sleepStatus.setSleepStatus(sleepStatusRsp.sleepStatus);
                                sleepStatus.setWakeupStatus(sleepStatusRsp.wakeupStatus);
                                callbackData.setResult(sleepStatus);
                                notifyCallback(callbackData);
                            }
                            BasePacket.PacketHeader header = frame.header;
                            if(header.type == BasePacket.TYPE_RESPONSE) {
                                responseHandler.onResponse(frame, frame.body.code);//控制类指令 响应
                            }
                        }
                    }
                    // A new Packet starts after every end marker, so a frame that is invalid or
                    // fails to parse is simply dropped.
                    frame = new Packet();
                    frame.header = new Packet.Header();
                }
            }
        }
    }

    @Override
    public BasePacket createPacket(byte command, byte resultCode, BasePacket.Message body) {
        // Builds an outgoing packet from the header data type, the result code and the message.
        // build then fills in the header for the given command.
        byte type = BasePacket.PacketHeader.getDataType();//数据类型
        Packet packet = new Packet();
        packet.body = new Packet.BodyCodec(resultCode, body);
        packet.build(command,type);
        return packet;
    }

}
