/*
 * Wraps one LakalaBand instance, obtained from the constructor's context, and exposes the band's
 * settings, health and trade records, file writes, card power and APDU exchange, connection and
 * firmware upgrade as plain methods. Most methods forward a single call to the band. Several
 * getters read raw TLV data or records, parse the bytes into LD beans and return null when parsing
 * throws. EMV trade calls are reached through getEmvApi, whose adapter calls EmvTradeApi
 * statically instead of the band. Card power on and off share one lock and a counter.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.Context;

import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDCardScriptFile;
import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;
import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.android.landibandb3sdk.utils.ArraysUtils;
import com.landicorp.util.ByteUtils;
import com.landicorp.android.landibandb3sdk.utils.LogUtil;
import com.landicorp.band.EmvTradeApi;
import com.landicorp.ble.ResponseData;
import com.landicorp.comm.tlv.ProgressListener;
import com.landicorp.firmware.upgrade.FrameUtil;
import com.landicorp.lklB3.BluetoothConnectListener;
import com.landicorp.lklB3.FileType;
import com.landicorp.lklB3.GetDeviceInfo;
import com.landicorp.lklB3.HeathDataChangeListener;
import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.lklB3.LakalaBand;
import com.landicorp.lklB3.StepLenght;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FenvetixBandService {
    /**
     * Log tag used for the connect and firmware-upgrade messages.
     */
    private final String tag = getClass().getSimpleName();
    private LakalaBand band;
    private Context context;
    /**
     * powerOn and powerOff both synchronize on this object, so their counter updates and band
     * calls never run at the same time through this service.
     */
    private Object lock = new Object();
    /**
     * Net number of powerOn calls minus powerOff calls made through this service. It starts at 0
     * and changes only under lock.
     */
    private int powerOnCount = 0;
    /**
     * Created once in the constructor and handed out by getEmvApi. It keeps no state of its own.
     */
    private EmvTradeAdapter emvApi;

    public FenvetixBandService(Context context) {
        this.context = context;
        // Every band-backed method below uses this reference; nothing reassigns it.
        band = LakalaBand.getInstance(context);
        emvApi = new EmvTradeAdapter();
    }

    /**
     * Inner class that implements each EmvOperations method by calling the matching static
     * EmvTradeApi method and returning its int unchanged. It does not use band or lock.
     */
    public class EmvTradeAdapter implements EmvOperations {

        @Override
        public int init() {
            return EmvTradeApi.emvInit();
        }

        @Override
        public int clearAids() {
            return EmvTradeApi.emvClearAids();
        }

        @Override
        public int clearPuks() {
            return EmvTradeApi.emvClearPuks();
        }

        @Override
        public int addAidItem(byte[] item, int index) {
            return EmvTradeApi.emvAddAidItem(item, index);
        }

        @Override
        public int addAidItem(byte[] item) {
            // Fixes the index at 0, so this call equals addAidItem(item, 0).
            return EmvTradeApi.emvAddAidItem(item, 0);
        }

        @Override
        public int addPuk(byte[] item) {
            return EmvTradeApi.emvAddPuk(item);
        }

        @Override
        public int startTrade(int transType, int cardType, byte[] tradeAmount, int timeout, ByteArrayOutputStream stream) {
            return EmvTradeApi.emvStartTrade(transType, cardType, tradeAmount, timeout, stream);
        }

        @Override
        public int continueTrade(int bSelectedAID, ByteArrayOutputStream bufferOut) {
            return EmvTradeApi.emvContinueTrade(bSelectedAID, bufferOut);
        }

        @Override
        public int secondIssuance(byte[] bufferIn, ByteArrayOutputStream bufferOut) {
            return EmvTradeApi.emvSecondIssuance(bufferIn, bufferOut);
        }

        @Override
        public int getTradeLog(ByteArrayOutputStream bufferOut) {
            return EmvTradeApi.emvGetTradeLog(bufferOut);
        }

        @Override
        public int getKernelVersion(int esptCode, ByteArrayOutputStream bufferOut) {
            return EmvTradeApi.emvGetKernelVersion(esptCode, bufferOut);
        }

        @Override
        public int getDolData(byte[] dolIn, ByteArrayOutputStream bufferOut) {
            return EmvTradeApi.emvGetDolData(dolIn, bufferOut);
        }

        @Override
        public int stop() {
            return EmvTradeApi.emvStop();
        }

    }

    /**
     * Returns the same adapter instance on every call, typed as the interface.
     */
    public EmvOperations getEmvApi() {
        return emvApi;
    }

    /**
     * Set by updateFirmware to the listener it passes to the upgrader. That listener clears it to
     * null in onError or onSuccess.
     */
    private ProgressListener firmwareCallback;

    /**
     * 取消指令
     */
    public void cancelCommand() {
        // Guards against a null band. The other guarded methods are getAppData,
        // setHealthDataListener, the heart-rate-warning pair and the running-display-flag pair;
        // the rest call band directly.
        if (band != null) band.cancelCommand();
    }

    /**
     * 断开
     */
    public void disconnect() {
        band.disconnectLink();
    }

    public boolean isConnected() {
        return band.isConnected();
    }

    public int getBattery() {
        return band.getBattery();
    }

    public LDDeviceInfo getDeviceInfo() {
        GetDeviceInfo deviceInfo = band.getDeviceInfo();
        // When the band returns no info, the result is null rather than an empty LDDeviceInfo.
        if (deviceInfo == null) return null;
        LDDeviceInfo result = new LDDeviceInfo();
        result.setSn(deviceInfo.sn);
        result.setAppVersion(deviceInfo.appVersion);
        result.setProdAllocation(deviceInfo.prodAllocation);
        result.setFirmwareVersion(deviceInfo.firmwareVersion);
        result.setKsn(deviceInfo.ksn);
        // The bean's csn is filled from the band's lakalasn field.
        result.setCsn(deviceInfo.lakalasn);
        result.setBandAllocation(deviceInfo.bandAllocation);
        result.setBandType(deviceInfo.bandType);
        result.setCardScriptVersion(deviceInfo.cardScirptVer);
        // Capability flags are copied only when bandCap is present; otherwise setDeviceCapability
        // is never called.
        if (deviceInfo.bandCap != null) {
            LDDeviceInfo.LDDeviceCapability deviceCapability = new LDDeviceInfo.LDDeviceCapability();
            deviceCapability.setSupportBlueTooth(deviceInfo.bandCap.a);
            deviceCapability.setSupportUSB(deviceInfo.bandCap.b);
            deviceCapability.setSupportSE(deviceInfo.bandCap.c);
            deviceCapability.setSupportLCD(deviceInfo.bandCap.d);
            // The bandCap fields are copied in letter order, except that f feeds setSupportGsensor
            // and e feeds setSupportHeart.
            deviceCapability.setSupportGsensor(deviceInfo.bandCap.f);
            deviceCapability.setSupportHeart(deviceInfo.bandCap.e);
            deviceCapability.setSupportLongSitRemind(deviceInfo.bandCap.g);
            deviceCapability.setSupportCallInRemind(deviceInfo.bandCap.h);
            deviceCapability.setSupportMsgInRemind(deviceInfo.bandCap.i);
            deviceCapability.setSupportHandUpRemind(deviceInfo.bandCap.j);
            deviceCapability.setSupportLostRemind(deviceInfo.bandCap.k);
            deviceCapability.setSupportWeChatSport(deviceInfo.bandCap.l);
            deviceCapability.setSupportDoubleNums(deviceInfo.bandCap.m);
            deviceCapability.setSupportRunningMode(deviceInfo.bandCap.n);
            result.setDeviceCapability(deviceCapability);
        }
        return result;
    }

    /**
     * 获取运动目标值
     *
     * @return 运动目标值
     */
    public int getSportTarget() {
        byte[] data = band.getCurrentSportTarget();
        // Falls back to 10000 when the band returns no data, so callers still get a number.
        if (data == null) {
            return 10000;
        } else {
            // The band's bytes are turned into an int with ByteUtils.bytesToInt. setSportTarget
            // sends the target as a two-byte short.
            int sportTarget = ByteUtils.bytesToInt(data);
            return sportTarget;
        }
    }

    /**
     * 获取久坐提醒
     *
     * @return
     */
    public byte[] getSittingRemind() {
        return band.getSittingRemind();
    }

    /**
     * 获取午休时间
     *
     * @return
     */
    public byte[] getNoonBreak() {
        return band.getNoonBreak();
    }

    /**
     * 获取抬手控制
     *
     * @return
     */
    public byte[] getHandUpCtrl() {
        return band.getHandUpCtrl();
    }

    /**
     * 获取抬手亮屏时间
     *
     * @return
     */
    public int getHandUpBackLightTime() {
        return band.getHandUpBackLightTime();
    }

    /**
     * 设置抬手亮屏时间
     *
     * @param time
     */
    public void setHandUpBackLightTime(int time) {
        band.setHandUpBackLightTime(time);
    }

    /**
     * 获取触碰亮屏时间
     *
     * @return
     */
    public int getTouchBackLightTime() {
        return band.getTouchBackLightTime();
    }

    /**
     * 设置触碰亮屏时间
     *
     * @param time
     */
    public void setTouchBackLightTime(int time) {
        band.setTouchBackLightTime(time);
    }

    /**
     * Raw bytes for TLV tag 57103. setTlv57103 writes the same tag.
     */
    public byte[] getTlv57103() {
        return band.getTLVData(57103);
    }

    public byte[] getTlv57151() {
        return band.getTLVData(57151);
    }

    public byte[] getTlv57183() {
        return band.getTLVData(57183);
    }

    /**
     * 获取运动记录
     *
     * @return
     */
    public LDSportRecord getSportRecord() {
        // Uses the fixed tag 57120. The overload below does the same for a tag the caller
        // supplies.
        byte[] data = band.getTLVData(57120);
        LDSportRecord record = new LDSportRecord();
        // Any exception from parsing is swallowed and turned into a null result.
        try {
            record.generateFromLandiBytes(data);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    /**
     * 按TLV标签获取运动记录
     *
     * @param tlvTag TLV标签
     * @return
     */
    public LDSportRecord getSportRecord(int tlvTag) {
        byte[] data = band.getTLVData(tlvTag);
        LDSportRecord record = new LDSportRecord();
        try {
            record.generateFromLandiBytes(data);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    /**
     * 获取步长
     *
     * @return
     */
    public LDStepSize getStepSize() {
        // Copies walk and run into an LDStepSize. If the band returns null, so does this method.
        StepLenght stepLenght = band.getStepLenght();
        if (stepLenght == null) return null;
        LDStepSize result = new LDStepSize();
        result.setWalkStep(stepLenght.walk);
        result.setRunStep(stepLenght.run);
        return result;
    }

    /**
     * 开启实时心率
     *
     * @return
     */
    public boolean startRealTimeHeartRate() {
        return band.startRealTimeHeartRate();
    }

    /**
     * 停止实时心率
     *
     * @return
     */
    public boolean stopRealTimeHeartRate() {
        return band.stopRealTimeHeartRate();
    }

    /**
     * 获取自定义应用信息
     *
     * @return
     */
    public String getAppData() {
        // With no band, this returns null instead of throwing.
        if (band == null) return null;
        return band.getAppData();
    }

    /**
     * 设置自定义应用信息
     *
     * @param message
     */
    public void setAppData(String message) {
        band.setAppData(message);
    }


    /**
     * 设置短信提醒状态
     *
     * @param data
     */
    public void setShortMsgRemind(byte[] data) {
        band.setShortMsgRemind(data);
    }

    /**
     * 设置社交软件提醒功能
     *
     * @param data
     */
    public void setSocialRemind(byte[] data) {
        band.setSocialRemind(data);
    }

    /**
     * 写开机图片
     *
     * @param buf
     */
    public void writePowerUpLogo(byte[] buf) {
        // Byte-array form. The String overload writes to the same POWERUP_LOGO file type.
        band.writeFile(FileType.POWERUP_LOGO, buf);
    }

    /**
     * 设置抬手息屏
     *
     * @param data
     */
    public void setHandUpCtrl(byte[] data) {
        band.setHandUpCtrl(data);
    }

    /**
     * 设置久坐提醒
     *
     * @param data
     */
    public void setSittingRemind(byte[] data) {
        band.setSittingRemind(data);
    }


    /**
     * 设置历史运动模式
     *
     * @param x
     */
    public void setHistorySportRecord(int x) {
        band.setHistorySportRecord(x);
    }


    /**
     * 设置午休时间
     *
     * @param data
     */
    public void setNoonBreak(byte[] data) {
        band.setNoonBreak(data);
    }

    /**
     * 连接设备
     *
     * @param deviceAddress
     * @param listener
     */
    public void connect(String deviceAddress, BluetoothConnectListener listener) {
        LogUtil.printE(tag, "connect" + deviceAddress);
        band.connectDevice(deviceAddress, listener);
    }

    public boolean connectSync(String address) {
        return band.connectDeviceSync(address);
    }

    public boolean connectSync(String address, int connectTimeOut, int retryTime) {
        return band.connectDeviceSync(address, connectTimeOut, retryTime);
    }

    public byte[] readSel78(byte channel) {
        return band.sel78Read(channel);
    }

    //设置提醒功能
    public void setRemind(byte[] data) {
        band.setRemind(data);
    }


    /**
     * 设置蓝牙速度
     */
    public void setBluetoothSpeed(byte speed) {
        band.setBlueToothSpeed(speed);
    }

    /**
     * 连接设备
     *
     * @param address
     * @param timeout
     * @param retryTimes
     * @param listener
     */
    public void connect(String address, int timeout, int retryTimes, BluetoothConnectListener listener) {
        LogUtil.printE(tag, "connect" + address + "timeout:" + timeout + "retryTimes+" + retryTimes);
        band.connectDevice(address, timeout, retryTimes, listener);
    }

    /**
     * 计算卡路里
     *
     * @param param 计算的参数集合类
     * @return 卡路里值
     */
    public int calculateCalorie(LDCalCalorieParameter param) {
        // The int cast truncates the double toward zero; for example, 123.9 becomes 123.
        double result = LakalaBand.getCalorie(param.isFemale(), param.getHeight(), param.getWeight(), param.getAge(), param.getRunsteps(), param.getWalksteps());
        return (int) result;
    }

    /**
     * 下电接口
     *
     * @param slot 卡槽
     */
    public void powerOff(ICCardSlot slot) {
        // Runs under the same lock as powerOn. The counter is decremented before the slot is
        // powered off.
        synchronized (lock) {
            powerOnCount--;
            band.poweroff(slot);
        }
    }

    /**
     * 查找手环
     *
     * @param address
     */
    public void findBracelet(byte[] address) {
        band.findBracelet(address);
    }

    /**
     * 设置时间
     *
     * @param date
     */
    public void setSystemTime(Date date) {
        band.setSysTime(date);
    }


    /**
     * 设置运动目标值
     *
     * @param target
     */
    public void setSportTarget(int target) {
        // The int is narrowed to short before it is converted, so values above 32767 wrap; for
        // example, 40000 becomes -25536.
        byte[] data = ByteUtils.shortToByteArray((short) target);
        band.setCurrentSportTarget(data);
    }


    public void setHealthDataListener(HeathDataChangeListener listener) {
        // With no band, the listener is silently not registered.
        if (band == null) return;
        band.setHeathDataChangeListener(listener);
    }

    /**
     * 设置心跳报警值
     *
     * @param value
     * @return
     */
    public boolean setHeartRateWarningValue(byte value) {
        // Returns false when there is no band, otherwise the band's own result.
        if (band != null) return band.setHeartRateWarningValue(value);
        return false;
    }

    public int getHeartRateWarningValue() {
        // Reports 0 when there is no band.
        if (band != null) return band.getHeartRateWarningValue();
        return 0;
    }

    public byte getRunningDisplayFlag() {
        // Reports 0 when there is no band.
        if (band != null) return band.getRunningDisplayFlag();
        return 0;
    }

    /**
     * 获取心率
     *
     * @return
     */
    public int getHeartRate() {
        return band.getHearRate();
    }

    /**
     * 设置闹钟
     *
     * @param index
     * @param record
     */
    public void setAlarmClock(int index, LDAlarmClockRecord record) {
        // The record serializes itself with toLandiBytes. getAlarmClock reads back the same index.
        byte[] data = record.toLandiBytes();
        band.setAlarmClock(index, data);
    }

    /**
     * 设置个人信息
     *
     * @param info
     */
    public void setPersonalInfo(LDPersonalInfo info) {
        // ResponseData's generic fields carry the parameters: type holds height, length holds
        // weight, status holds sex and message holds birthday. getPersonalInfo reads them back
        // with the same mapping.
        ResponseData data = new ResponseData();
        data.type = info.getHeight();
        data.length = info.getWeight();
        if (info.getSex() == LDPersonalInfo.SEX.SEX_MALE) {
            // Male is sent as 0 and everything else as 1; getPersonalInfo reads it back the same
            // way.
            data.status = 0;
        } else {
            data.status = 1;
        }
        String birthday = info.getBirthday();
        // A null birthday is sent as an empty string.
        if (birthday != null) {
            data.message = birthday;
        } else {
            data.message = "";
        }
        band.setPersonalParams(data);
    }

    /**
     * 设置历史的睡眠模式
     *
     * @param x
     */
    public void setHistorySleepRecord(int x) {
        band.setHistorySleepRecord(x);
    }

    public byte[] getRemind() {
        return band.getRemind();
    }


    public byte[] getBalanceRemind() {
        return band.getBalanceRemind();
    }

    public void setBalanceRemind(byte[] data) {
        band.setBalanceRemind(data);
    }

    /**
     * 设置呼入提醒
     *
     * @param data
     */
    public void setCallRemind(byte[] data) {
        band.setCallRemind(data);
    }

    /**
     * 升级固件
     *
     * @param address
     * @param filePath
     * @param listener
     */
    public void updateFirmware(String address, String filePath, LDUpdateFirmwareListener listener) {
        // The upgrader addresses the device by its address string on the raw BLE vendor channel.
        FrameUtil upgrader = FrameUtil.getInstance();
        DeviceInfo dInfo = new DeviceInfo();
        dInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH_LOW_ENERGY_VENDOR_RAW);
        dInfo.setIdentifier(address);
        // Each callback logs and forwards to the LDUpdateFirmwareListener. onError and onSuccess
        // also clear firmwareCallback; onProgress does not.
        firmwareCallback = new ProgressListener() {
            @Override
            public void onError(int errorCode) {
                LogUtil.printE(tag, "Update Error:" + errorCode);
                firmwareCallback = null;
                listener.updateError(errorCode);
            }

            @Override
            public void onSuccess() {
                LogUtil.printE(tag, "Update Success:");
                firmwareCallback = null;
                listener.updateComplete();
            }

            @Override
            public void onProgress(float progress) {
                LogUtil.printE(tag, "Update Progress:" + progress);
                listener.updateProgress(progress);
            }
        };
        upgrader.startUpgrade(context, filePath, dInfo, firmwareCallback,
                true,
                true, null, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
    }

    /**
     * 清空预付费金额
     */
    public void clearBalance() {
        // Sends flushBalance with null. writeAidEntries uses the same band call with AID bytes.
        band.flushBalance(null);
    }

    /**
     * 写开机图片
     *
     * @param buf 开机图片文件
     */
    public void writePowerUpLogo(String buf) {
        band.writeFile(FileType.POWERUP_LOGO, buf);
    }

    /**
     * 写卡脚本
     *
     * @param binFile 卡脚本bin文件内容字节流
     */
    public void writeCardScript(byte[] binFile) {
        band.writeFile(FileType.CARD_SCIRPT, binFile);
    }

    /**
     * 写卡脚本文件
     *
     * @param buf 卡脚本文件
     */
    public void writeCardScript(String buf) {
        // String form of writeCardScript. Both forms write the CARD_SCIRPT file type.
        band.writeFile(FileType.CARD_SCIRPT, buf);
    }

    /**
     * 设置展示风格
     *
     * @param data
     */
    public void setDisplayFlag(byte data) {
        band.setDisplayFlag(data);
    }


    /**
     * 设置展示风格
     *
     * @param data
     */
    public void setRunningDisplayFlag(byte data) {
        // Logs the flag as one hex byte before sending it.
        LogUtil.printE("setRunningDisplayFlag", com.landicorp.util.ByteUtils.byteArray2HexString(new byte[]{data}));
        if (band != null) band.setRunningDisplayFlag(data);
    }

    /**
     * 获取展示风格
     *
     * @return
     */
    public byte getDisplayFlag() {
        return band.getDisplayFlag();
    }


    public void setTlv57103(byte[] buffer) {
        band.setTLVData(57103, buffer);
    }

    /**
     * 写AID条目
     * <p>调用方法：
     * <pre>
     *     List<LDAIDEntry> list=new ArrayList<>();
     *    // 设置条目参数
     *     LDAIDEntry foo = new LDAIDEntry();
     *     foo.setIndex(0x00);
     *   （以下省略，foo参数）
     *     list.add(foo);
     *     service.writeAidEntries(list);
     * </pre>
     */
    public void writeAidEntries(List<LDAIDEntry> list) {
        byte[] data = null;
        // Each entry's toLandiBytes are merged onto the running buffer with
        // ArraysUtils.mergeByteArray, in list order. The first entry's bytes start the buffer.
        for (LDAIDEntry entry : list) {
            byte[] foo = entry.toLandiBytes();
            if (data != null) {
                data = ArraysUtils.mergeByteArray(data, foo);
            } else {
                data = foo;
            }
        }
        // For an empty list, data stays null, so this sends the same flushBalance(null) that
        // clearBalance does.
        band.flushBalance(data);
    }

    public LDSleepRecord getSleepRecord(int data) {
        // The caller supplies the TLV tag. A parsing exception gives null.
        byte[] buffer = band.getTLVData(data);
        LDSleepRecord record = new LDSleepRecord();
        try {
            record.generateFromLandiBytes(buffer);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    public LDSleepRecord getSleepRecordToday() {
        // Fixed tag 57152, parsed with generateFromLandiBytes2Today rather than
        // generateFromLandiBytes.
        byte[] data = band.getTLVData(57152);
        LDSleepRecord record = new LDSleepRecord();
        try {
            record.generateFromLandiBytes2Today(data);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    //获取闹钟
    public LDAlarmClockRecord getAlarmClock(int index) {
        // A parsing exception gives null, not an empty record.
        byte[] data = band.getAlarmClock(index);
        LDAlarmClockRecord record = new LDAlarmClockRecord();
        try {
            record.generateFromLandiBytes(data);
        } catch (Exception e) {
            record = null;
        }
        return record;
    }

    //获取个人信息
    public LDPersonalInfo getPersonalInfo() {
        LDPersonalInfo info = new LDPersonalInfo();
        ResponseData data = band.getPersonalParams();
        info.setHeight(data.type);
        info.setWeight(data.length);
        // Inverse of setPersonalInfo: status 0 reads as male, and any other value as female.
        if (data.status == 0) {
            info.setSex(LDPersonalInfo.SEX.SEX_MALE);
        } else {
            info.setSex(LDPersonalInfo.SEX.SEX_FEMALE);
        }
        info.setBirthday(data.message);
        return info;
    }

    /**
     * 读取消费记录
     *
     * @return
     */
    public List<LDConsumeRecord> getTradeRecords() {
        // Passes null as the second argument, as the other record reads do. A parsing exception
        // returns null, not an empty list.
        byte[] data = band.readFilesOrRecords(FileType.TRADE_RECORD, null);
        List<LDConsumeRecord> list = null;
        try {
            list = LDConsumeRecord.generateRecordsFromLandiBytes(data);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * 清空交易文件
     */
    public void deleteTradeRecords() {
        // The boolean from delFilesOrRecords is dropped here, whereas deleteRunningRecords and
        // deleteHeartRecords return it.
        band.delFilesOrRecords(FileType.TRADE_RECORD);
    }

    public ArrayList<LDHeartRateRecord> getHeartRateRecords() {
        byte[] data = band.readFilesOrRecords(FileType.HEART_RECORD, null);
        ArrayList<LDHeartRateRecord> records = null;
        try {
            records = LDHeartRateRecord.generateRecordsFromLandiBytes(data);
        } catch (Exception e) {
            records = null;
        }
        return records;
    }

    /**
     * 获取跑步记录
     *
     * @return
     */
    public ArrayList<LDRunningRecord> getRunningRecords() {
        byte[] data = band.readFilesOrRecords(FileType.RUNNING_RECORD, null);
        // There is no try/catch here, unlike the other record getters, so an exception from
        // parseRecordList reaches the caller.
        ArrayList<LDRunningRecord> records = LDRunningRecord.parseRecordList(data);
        return records;
    }

    /**
     * 清除跑步记录
     */
    public boolean deleteRunningRecords() {
        return band.delFilesOrRecords(FileType.RUNNING_RECORD);
    }

    /**
     * 清除心率记录
     */
    public boolean deleteHeartRecords() {
        return band.delFilesOrRecords(FileType.HEART_RECORD);
    }

    /**
     * 获取预付费脚本
     *
     * @return 预付费脚本
     */
    public LDCardScriptFile getCardScriptFile() {
        byte[] data = band.readFilesOrRecords(FileType.CARD_SCIRPT, null);
        LDCardScriptFile file = new LDCardScriptFile();
        try {
            // A parsing exception gives null instead of a partly filled file.
            file.generateFromLandiBytes(data);
        } catch (Exception e) {
            file = null;
        }
        return file;
    }

    /**
     * 获取批次号
     *
     * @return 批次号
     */
    public String getBatchNum() {
        return band.getBatchNum();
    }

    /**
     * @param merchantName 商户名称
     */
    public void setMerchantName(String merchantName) {
        band.setMerchantName(merchantName);
    }

    /**
     * @param batchNum 批次号
     */
    public void setBatchNum(String batchNum) {
        band.setBatchNum(batchNum);
    }

    /**
     * 修改蓝牙名称
     *
     * @param name 新的蓝牙名称
     */
    public void changeBluetoothName(String name) {
        band.changeBTName(name);
    }

    /**
     * 上电
     *
     * @param slot 卡槽
     * @return rev
     */
    public byte[] powerOn(ICCardSlot slot) {
        // Increments the counter and powers on inside the lock. The band's returned bytes are
        // passed straight back.
        synchronized (lock) {
            powerOnCount++;
            return band.powerOn(slot);
        }
    }

    /**
     * CPU卡交易
     *
     * @param slot cpu卡
     * @param data 交易指令
     * @return 应答apdu
     */
    public byte[] communicate(ICCardSlot slot, byte[] data) {
        byte[] recv = band.communication(slot, data);
        // A null response is logged and still returned to the caller as null.
        if (recv == null) LogUtil.printE(tag, "response apdu is null");
        return recv;
    }


    /**
     * 绑定设备
     *
     * @param bindingCode 绑定码（十六进制字符串）
     * @return success or failed
     */
    public boolean bindDevice(String bindingCode) {
        // The hex string is converted to bytes with StringUtil.hexStr2Bytes before it is sent.
        byte[] codes = StringUtil.hexStr2Bytes(bindingCode);
        return band.deviceBinding(codes);
    }

    /**
     * 写SEL78
     *
     * @param channel 写通道
     * @param data    数据
     * @return success or failed
     */
    public boolean writeSel78(byte channel, byte[] data) {
        return band.sel78Write(channel, data);
    }

    /**
     * 设置休眠时间
     *
     * @param deep
     * @param light
     * @param desktop
     */
    public void setSystemDormantTime(int deep, int light, int desktop) {
        // The three durations are passed to the band unchanged.
        band.setSysDormantTime(deep, light, desktop);
    }

    /**
     * 恢复出厂设置，各类别标志求和后下发
     */
    public void restoreFactory(int[] clazz) {
        // The flags are summed, not ORed: {1, 2, 8} gives 11, a repeated flag counts twice ({1, 1}
        // gives 2), and an empty array sends 0.
        int ret = 0;
        for (int i = 0; i < clazz.length; i++) {
            ret += clazz[i];
        }
        // The sum is converted with ByteUtils.intToByteArray and sent as raw bytes.
        byte[] data = ByteUtils.intToByteArray(ret);
        band.restoreFactory(data);
    }
}
