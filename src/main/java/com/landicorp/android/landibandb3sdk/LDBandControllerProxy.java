/*
 * Wraps one band device behind plain method calls. Most public methods build an operator object
 * and fill in its inputs. They pass it to executeOperator, which sends the operator's message
 * synchronously through a ServiceConnector for LDDeviceOperatorServices and lets the operator
 * parse the reply; the method then returns values read back from that operator. connectDevice
 * binds the service and opens the device once the binding callback arrives, and the connection
 * listener, health listener and event flag live in static fields shared by every instance. An EMV
 * card trade starts in icTransfer; the app answers it later through setSelectApplicationAid and
 * doSecondIssuance, and the inner EMVTradeImpl routes kernel calls through the same
 * executeOperator path.
 */
package com.landicorp.android.landibandb3sdk;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDCardScriptFile;
import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;
import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPBOCAccountInfo;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDRemindType;
import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.emv.LDEMVGetInfoOperator;
import com.landicorp.android.landibandb3sdk.emv.LDEMVTradeOperator;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCardHolderAuthenticationData;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVAccountInfo;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;
import com.landicorp.android.landibandb3sdk.emv.bean.LDIssueData;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDEMVFlowListener;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDLKLEMVFlowListener;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.android.landibandb3sdk.services.EmvOperations;
import com.landicorp.android.landibandb3sdk.services.LDDeviceOperatorServices;
import com.landicorp.android.landibandb3sdk.services.MessageReader;
import com.landicorp.android.landibandb3sdk.services.MessageWriter;
import com.landicorp.android.landibandb3sdk.services.ServiceConnector;
import com.landicorp.android.landibandb3sdk.services.bean.LDAbstractOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDBindingDeviceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDCancelCommandOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDClearHeartRateOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDClearRunningRecordsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDClearSleepRecordOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDClearSportRecordOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDCloseDeviceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDDeleteConsumeReocrdOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVAddAIDOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVAddAidItemOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVAddPukOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVClearAIDOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVClearPuksOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVContinueTradeOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVGetDolDataOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVGetKernelVersionOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVGetTradeLogOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVInitOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVSecondIssuanceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVStartTradeOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDEMVStopOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDExecApduOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDFindDeviceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDFlushAssignAIDBalanceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDFlushBalanceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetAlarmClockOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetAppDataOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetBalanceRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetBatchNOOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetBatteryOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetConsumeReocrdOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetCurrentCalorieOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetCurrentDistanceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetCurrentSleepRecordOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetCurrentSportRecordOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetDeviceConnectOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetDeviceInfoOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetEMVLogOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetEffectiveSleepTagIndexsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetEffectiveSportTagIndexsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetHeartRateOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetHeartRateOptionsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetHeartRateRecordOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetHistorySleepRecordOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetHistorySportRecordOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetPersonalInfoOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetRunningRecordsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetSittingRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetSportGoalsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDGetStepLengthOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDOpenDeviceOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDOpenDeviceSyncOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDPowerOffSEOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDPowerOnSEOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDRead7816Operator;
import com.landicorp.android.landibandb3sdk.services.bean.LDReadCardScriptFileOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDRestoreFactoryOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetAlarmClockOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetBTNameOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetBTSpeedOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetBalanceRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetBatchNOOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetCallRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetHeartRateOptionsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetMerchantNameOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetPersonalInfoOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetSMSRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetSittingRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetSocialRemindOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetSportGoalsOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDSetSysTimeOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDStartRealTimeHeartRate;
import com.landicorp.android.landibandb3sdk.services.bean.LDStopRealTimeHeartRateOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDUpdateFirmwareOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDWrite7816Operator;
import com.landicorp.android.landibandb3sdk.services.bean.LDWriteBootLogoDataOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDWriteBootLogoFileOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDWriteCardScriptDataOperator;
import com.landicorp.android.landibandb3sdk.services.bean.LDWriteCardScriptFileOperator;
import com.landicorp.android.landibandb3sdk.services.bean.SetHeartRateWarningValueOperator;
import com.landicorp.android.landibandb3sdk.utils.LogUtil;
import com.landicorp.lklB3.BluetoothConnectListener;
import com.landicorp.lklB3.HeathDataChangeListener;
import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.lklB3.LakalaBand;
import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds per-instance state for firmware updates and the current EMV trade, while the connection
 * listener, health listener and event flag are static and therefore shared by every proxy instance
 * in the process.
 */
public class LDBandControllerProxy {
    /**
     * Created anew by each updateFirmware call and registered for four actions; it unregisters
     * itself when a success or failure broadcast arrives.
     */
    private FirmwareUpdateReceiver firmwareReceiver = null;
    /**
     * The application context taken in the constructor; it registers and unregisters the firmware
     * receiver and is handed to the connector and the band singleton, so the proxy does not keep a
     * caller's Activity alive.
     */
    private Context context = null;
    /**
     * The only channel to the device service: every executeOperator call sends through its
     * sendSync and waits for the reply message.
     */
    private ServiceConnector serviceConnector = null;
    /**
     * Set by updateFirmware and cleared to null after a success or failure broadcast, so any later
     * progress broadcast finds null and calls nothing.
     */
    private LDUpdateFirmwareListener updateListener = null;
    /**
     * Replaced by a fresh object on each icTransfer; the cardholder-authentication callback fills
     * in the card data and the online request adds field 55, and this same object is what the flow
     * listener receives for both selection and online requests.
     */
    private LDPBOCAccountInfo pbocAccountInfo = null;
    /**
     * Public and static, so it is shared across instances and readable outside the proxy;
     * setHeathDataChangeListener overwrites it.
     */
    public static HeathDataChangeListener HealthDataChangelistener = null;
    /**
     * Starts as true; setBTEvenCBFlag changes this static copy and sends the same value to the
     * service, keeping the two in step only when changed through that method.
     */
    public static boolean BTEventCBFlag = true;
    /**
     * Null until icTransfer assigns it; doSecondIssuance, emvFinish and setSelectApplicationAid
     * all dereference it, so each of them needs a trade started first.
     */
    private LDEMVTradeOperator emvTradeOperator = null;
    // 当控制台丢弃的时候会有回调
    public static BluetoothConnectListener mBluetoothConnectListener;
    /**
     * Built once in the constructor and handed to every EMV trade and info operator, which reach
     * the device through it and thus through executeOperator.
     */
    private EmvOperations emvTradeInterface=null;

    /**
     * Only prepares the connector for the service class; no binding happens here, that is done in
     * connectDevice.
     */
    public LDBandControllerProxy(Context context) {
        this.context = context.getApplicationContext();
        serviceConnector = new ServiceConnector(
                this.context,
                LDDeviceOperatorServices.class);
        emvTradeInterface = new EMVTradeImpl();
    }

    /**
     * The AID selects which application's trade log is read; after the synchronous call the list
     * is whatever the operator parsed, or its initial value if no reply came back.
     */
    public List<LDEMVTradeRecord> GetEMVLog(String aid) {
        LDGetEMVLogOperator operator = new LDGetEMVLogOperator();
        operator.setAID(aid);
        executeOperator(operator);
        return operator.getEMVTradeRecords();
    }

    /**
     * 绑定设备
     */
    public boolean bindingDevice(String data) {
        // The data string is passed to the operator unchanged; the returned flag is the operator's
        // own parsed result, not executeOperator's success value.
        LDBindingDeviceOperator operator = new LDBindingDeviceOperator();
        operator.setData(data);
        executeOperator(operator);
        return operator.isBindSuccess();
    }

    /**
     * 取消正在执行的指令
     */
    public void cancelCommand() {
        // Cancels first directly on the band singleton in this process and then also sends a
        // cancel operator through the service, so both the local command and the service side are
        // told.
        LakalaBand.getInstance(context).cancelCommand();
        LDCancelCommandOperator operator = new LDCancelCommandOperator();
        executeOperator(operator);
    }

    /***
     * 设置蓝牙名称
     */
    public void changeBTName(String name) {
        // The new name is forwarded unchanged; nothing is returned, so the caller cannot tell
        // whether the band accepted it.
        LDSetBTNameOperator operator = new LDSetBTNameOperator();
        operator.setName(name);
        executeOperator(operator);
    }

    public boolean clearHeartRateRecord() {
        // Returns the operator's parsed result; when no reply arrives, processMessage is not run
        // and this is whatever value the operator started with.
        LDClearHeartRateOperator operator = new LDClearHeartRateOperator();
        executeOperator(operator);
        return operator.getResult();
    }

    /**
     * 清除历史睡眠记录
     */
    public void clearHistorySleepRecord(int index) {
        // The index picks which stored sleep record the band clears; no range check happens here.
        LDClearSleepRecordOperator operator = new LDClearSleepRecordOperator();
        operator.setIndex(index);
        executeOperator(operator);
    }

    /**
     * 清除历史运动记录
     */
    public void clearHistorySportRecord(int index) {
        // Same pattern as the sleep variant, for the sport record at the given index.
        LDClearSportRecordOperator operator = new LDClearSportRecordOperator();
        operator.setIndex(index);
        executeOperator(operator);
    }

    /**
     * 清除跑步进度信息
     */
    public boolean clearRunningRecord() {
        // Returns the flag parsed from the reply, with the same caveat as other result getters
        // when no reply arrives.
        LDClearRunningRecordsOperator operator = new LDClearRunningRecordsOperator();
        executeOperator(operator);
        return operator.getResult();
    }

    /**
     * 连接控制台
     *
     * @param address 蓝牙地址
     */
    public void connectDevice(final String address, BluetoothConnectListener mBluetoothConnectListener) {
        // Stored before binding so the disconnect callback below can find it; being static, it
        // also replaces any listener set by registerConnectListener or by another instance.
        LDBandControllerProxy.mBluetoothConnectListener = mBluetoothConnectListener;
        serviceConnector
                .bindService(new ServiceConnector.ConnectionCallback2() {

                    @Override
                    public void onConnected() {
                        // The open-device command is sent only from the binding callback, so the
                        // device is opened after the service connection exists, and again each
                        // time this callback fires.
                        LDOpenDeviceOperator operator = new LDOpenDeviceOperator();
                        operator.setDeviceAddress(address);
                        executeOperator(operator);
                    }

                    @Override
                    public void onDisconnected() {
                        // Reads the static field at callback time, so whichever listener was
                        // registered last is told; 255 is passed as the status code alongside
                        // false.
                        BluetoothConnectListener listener = LDBandControllerProxy.mBluetoothConnectListener;
                        if (listener!=null) {
                            listener.isConnected(false,255);
                        }
                    }
                });
    }

    /**
     * @param address 蓝牙地址
     */
    public boolean connectDeviceSync(String address) {
        // Unlike connectDevice, this binds nothing and registers no listener; it sends the open
        // command directly and returns the operator's success flag.
        LDOpenDeviceSyncOperator operator = new LDOpenDeviceSyncOperator();
        operator.setDeviceAddress(address);
        executeOperator(operator);
        return operator.isSuccessResult();
    }

    /**
     * 删除本地消费记录
     *
     */
    public void deleteLocalConsumeRecords() {
        // Deletes every locally stored consume record; the operator takes no filter.
        LDDeleteConsumeReocrdOperator operator = new LDDeleteConsumeReocrdOperator();
        executeOperator(operator);
    }

    /**
     * 断开连接
     */
    public void disconnectDevice() {
        // Sends the close command through the service; the connection listener is not called here.
        LDCloseDeviceOperator operator = new LDCloseDeviceOperator();
        executeOperator(operator);
    }

    public void doSecondIssuance(String aid, String tlvData) {
        LDIssueData data = new LDIssueData();
        // The hex text is turned into bytes and split into a tag-to-TLV map keyed by hex tag
        // strings such as "89".
        Map<String, BERTLV> dataItem = TlvUtils.parseTLV(ByteUtils
                .hexString2ByteArray(tlvData));
        // When the data cannot be parsed, the trade is interrupted and the online-authentication
        // listener is never called.
        if (dataItem == null) {
            emvTradeOperator.interrupt();
            return;
        }

        // Only four tags are taken from the response: 89 as authRespond, and 91, 71 and 72 as
        // scripts; any other tags are dropped.
        BERTLV authRespond = dataItem.get("89");
        BERTLV script = dataItem.get("91");
        BERTLV script1 = dataItem.get("71");
        BERTLV script2 = dataItem.get("72");

        StringBuilder sb = new StringBuilder();
        // A fixed hex prefix always opens the issuer data, ahead of anything copied from the
        // response.
        sb.append("8a023030");
        // Each tag is appended only when present and non-empty, re-encoded with its own tag and
        // length, always in the order 89, 91, 71, 72; an empty response therefore yields just the
        // fixed prefix.
        if (authRespond != null && authRespond.getTLVLength() > 0) {
            sb.append(ByteUtils.byteArray2HexString(authRespond
                    .toBERTLVByteArray()));
        }
        if (script != null && script.getTLVLength() > 0) {
            sb.append(ByteUtils.byteArray2HexString(script.toBERTLVByteArray()));
        }
        if (script1 != null && script1.getTLVLength() > 0) {
            sb.append(ByteUtils
                    .byteArray2HexString(script1.toBERTLVByteArray()));
        }
        if (script2 != null && script2.getTLVLength() > 0) {
            sb.append(ByteUtils
                    .byteArray2HexString(script2.toBERTLVByteArray()));
        }

        // Hex is turned back into raw bytes because the issue data object carries bytes.
        data.setIssueData(ByteUtils.hexString2ByteArray(sb.toString()));

        // Resumes the trade waiting in its online-authentication step; the listener comes from the
        // trade operator made by icTransfer, so a trade must already be running.
        emvTradeOperator.getCompleteOnlineAuthenticationListener()
                .onCompleteOnlineAuthentication(data);

    }

    public void emvFinish(boolean ic) {
        // Interrupts the trade that icTransfer started; calling it with no trade running
        // dereferences a null operator.
        emvTradeOperator.interrupt();
    }


    /**
     * 执行数字指令
     *
     * @param slot 卡槽
     * @param sednApdu 执行命令字
     */
    public byte[] execApdu(ICCardSlot slot, byte[] sednApdu) {
        byte[] result = null;

        // The APDU bytes go to the operator unchanged and the response is whatever the operator
        // parsed from the reply.
        LDExecApduOperator operator = new LDExecApduOperator();
        operator.setSendApdu(sednApdu);
        executeOperator(operator);
        result = operator.getRecvApdu();
        return result;
    }

    /**
     * 寻找设备
     */
    public void findDevice(byte[] type) {
        // The type bytes are forwarded as given; nothing is returned.
        LDFindDeviceOperator operator = new LDFindDeviceOperator();
        operator.setType(type);
        executeOperator(operator);
    }

    /***
     * 更新余额
     *
     */
    public void flushBalance() {
        // Refreshes the balance with no AID list; the overload further down takes explicit
        // entries.
        LDFlushBalanceOperator operator = new LDFlushBalanceOperator();
        executeOperator(operator);
    }

    /***
     * 获取对应index的闹钟
     *
     * @return LDAlarmClockRecord
     */
    public LDAlarmClockRecord getAlarmClock(final int index) {
        // The index selects which alarm slot is read; the record is null or empty according to the
        // operator when nothing was parsed.
        LDGetAlarmClockOperator operator = new LDGetAlarmClockOperator();
        operator.setIndex(index);
        executeOperator(operator);
        return operator.getAlarmClockRecord();
    }

    public String getAppData() {
        // Returns the app data string parsed by the operator; setAppData writes it with an inline
        // operator.
        LDGetAppDataOperator operator = new LDGetAppDataOperator();
        executeOperator(operator);
        return operator.getAppdata();
    }

    /**
     * 获取余额提醒
     */
    public byte[] getBalanceRemind() {
        // The balance reminder comes back as raw bytes in the device's own layout.
        LDGetBalanceRemindOperator operator = new LDGetBalanceRemindOperator();
        executeOperator(operator);
        return operator.getBalance();
    }

    public String getBatchNum() {
        // Batch number string as parsed; setBatchNum writes it.
        LDGetBatchNOOperator operator = new LDGetBatchNOOperator();
        executeOperator(operator);
        return operator.getBatchNO();
    }

    public int getBattery() {
        // Battery value as parsed by the operator, with no scaling here.
        LDGetBatteryOperator operator = new LDGetBatteryOperator();
        executeOperator(operator);
        return operator.getBattery();
    }

    /**
     * 手动计算卡路里
     */
    public int getCalorie(LDCalCalorieParameter parameter) {
        // Computed locally from the parameter object with no device call; the step counts and body
        // data feed calculateCalorie.
        boolean isMan = !parameter.isFemale();
        int height = parameter.getHeight();
        int weight = parameter.getWeight();
        int age = parameter.getAge();
        int runtimes = parameter.getRunsteps();
        int walktimes = parameter.getWalksteps();
        long scaleValue = 1000;
        // calculateCalorie returns the value scaled by 1000, so the next two lines round it back
        // to whole units.
        long cal = calculateCalorie(isMan, height, weight, age, runtimes,
                walktimes);
        // The hundreds digit of the remainder decides rounding: for cal 12567, 567 / 100 gives 5,
        // which is above 4, so the result is 12 + 1 = 13; for 12499 the digit is 4 and the result
        // stays 12.
        int num = (int) (cal % scaleValue) / 100;
        int result = (int) (cal / scaleValue) + (num > 4 ? 1 : 0);
        return result;
    }

    public int getCurrentCalorie() {
        // Current calorie count as kept by the band, unlike getCalorie, which computes locally.
        LDGetCurrentCalorieOperator operator = new LDGetCurrentCalorieOperator();
        executeOperator(operator);
        return operator.getCurrentCalorie();
    }

    public int getCurrentDistance() {
        // Distance as parsed by the operator, in whatever unit the band reports.
        LDGetCurrentDistanceOperator operator = new LDGetCurrentDistanceOperator();
        executeOperator(operator);
        return operator.getCurrentDistance();
    }

    /**
     * 获取当前睡眠记录
     */
    public LDSleepRecord getCurrentSleepReocrd() {
        // Reads the sleep record currently in progress; history records are fetched by index
        // elsewhere.
        LDGetCurrentSleepRecordOperator operator = new LDGetCurrentSleepRecordOperator();
        executeOperator(operator);
        return operator.getSleepRecord();
    }

    public LDSportRecord getCurrentSportRecord() {
        // Same as the sleep variant, for the current sport record.
        LDGetCurrentSportRecordOperator operator = new LDGetCurrentSportRecordOperator();
        executeOperator(operator);
        return operator.getSportRecord();
    }

    /**
     * 获取设备信息
     */
    public LDDeviceInfo getDeviceInfo() {
        // Returns the device info object built by the operator from the reply.
        LDGetDeviceInfoOperator operator = new LDGetDeviceInfoOperator();
        executeOperator(operator);
        return operator.getDeviceInfo();
    }

    /**
     * 获取屏幕设置
     */
    public byte getDisplayFlag() {
        // Generic reader with message code 88; Bundle keys match by exact string, so the trailing
        // spaces are part of the key and must stay.
        MessageReader<Byte> reader = new MessageReader<Byte>(88,
                "KEY_GET_DISPLAYFLAG   ");
        executeOperator(reader);
        return reader.getValue();
    }

    /**
     * Hands out the same EmvOperations instance each time, the one built in the constructor.
     */
    public EmvOperations getEMVTradeInterface() {
        return emvTradeInterface;
    }

    public byte[] getEffectiveSleepTagIndexs() {
        // Tag indexes come back as raw bytes; each can be passed to the history record getters.
        LDGetEffectiveSleepTagIndexsOperator operator = new LDGetEffectiveSleepTagIndexsOperator();
        executeOperator(operator);
        return operator.getTags();
    }

    public byte[] getEffectiveSportTagIndexs() {
        // Sport counterpart of the sleep tag index list.
        LDGetEffectiveSportTagIndexsOperator operator = new LDGetEffectiveSportTagIndexsOperator();
        executeOperator(operator);
        return operator.getTags();
    }

    public byte[] getHandUpCtrl() {
        // Hand-raise control settings read as raw bytes with code 85; setHandUpCtrl writes them
        // back with code 86.
        MessageReader<byte[]> reader = new MessageReader<byte[]>(85,
                "KEY_GET_HANDUPCTRL    ");
        executeOperator(reader);
        return reader.getValue();
    }

    /**
     * 抬手亮屏时间（UI面板滞留计数时间）
     */
    public int getHandUpCtrlLightTime() {
        // Reads the light-up time with code 91; the matching write uses code 90.
        MessageReader<Integer> reader = new MessageReader<Integer>(91,
                "KEY_GET_HANDUPCTRL_LIGHTTIME");
        executeOperator(reader);
        Integer x=reader.getValue();
        // When the reader holds no value, -1 is returned instead of unboxing null.
        if (x==null)
            return -1;
        return x;
    }

    public int getHeartRate() {
        // Single heart-rate reading as parsed; the real-time start and stop methods are separate.
        LDGetHeartRateOperator operator = new LDGetHeartRateOperator();
        executeOperator(operator);
        return operator.getHeartRate();
    }

    public byte[] getHeartRateOptions() {
        // Options come back as raw bytes; setHeartRateOptions writes the same layout.
        LDGetHeartRateOptionsOperator operator = new LDGetHeartRateOptionsOperator();
        executeOperator(operator);
        return operator.getData();
    }

    public int getHeartRateWarningValue() {
        // Reads the warning value with code 117; it is written through a dedicated operator rather
        // than a MessageWriter.
        MessageReader<Integer> reader = new MessageReader<Integer>(117,
                "KEY_HEART_RATE_WARN_VALUE");
        executeOperator(reader);
        return reader.getValue();
    }

    /***
     * 获取历史睡眠记录
     */
    public LDSleepRecord getHistorySleepRecord(int index) {
        // The index picks a stored record; valid indexes can be learned from
        // getEffectiveSleepTagIndexs.
        LDGetHistorySleepRecordOperator operator = new LDGetHistorySleepRecordOperator();
        operator.setIndex(index);
        executeOperator(operator);
        return operator.getSleepRecord();
    }

    public LDSportRecord getHistorySportRecord(final int index) {
        // Sport counterpart, indexed the same way.
        LDGetHistorySportRecordOperator operator = new LDGetHistorySportRecordOperator();
        operator.setIndex(index);
        executeOperator(operator);
        return operator.getSportRecord();
    }

    public List<LDConsumeRecord> getLocalConsumeRecords() {
        // All consume records stored locally on the band, as parsed by the operator.
        LDGetConsumeReocrdOperator operator = new LDGetConsumeReocrdOperator();
        executeOperator(operator);
        return operator.getConsumeRecords();
    }

    public List<LDHeartRateRecord> getLocalHeartRateRecord() {
        // Stored heart-rate records; clearHeartRateRecord removes them.
        LDGetHeartRateRecordOperator operator = new LDGetHeartRateRecordOperator();
        executeOperator(operator);
        return operator.getRecords();
    }

    public ArrayList<LDRunningRecord> getLocalRunningRecord() {
        // Returns the operator's ArrayList directly, typed as ArrayList rather than List.
        LDGetRunningRecordsOperator operator = new LDGetRunningRecordsOperator();
        executeOperator(operator);
        return operator.getRecords();
    }

    /**
     * 是否开启休息
     */
    public byte[] getNoonBreak() {
        // Noon break settings read as raw bytes with code 83; setNoonBreak writes with code 84.
        MessageReader<byte[]> reader = new MessageReader<byte[]>(83,
                "KEY_GET_NOONBREAK     ");
        executeOperator(reader);
        return reader.getValue();
    }

    public LDEMVAccountInfo getPBOCAccountInfo(String aid) {
        // Does not call executeOperator directly: the info operator drives the EMV calls through
        // the EmvOperations interface and start returns the account info.
        LDEMVGetInfoOperator operator = new LDEMVGetInfoOperator(getEMVTradeInterface());
        operator.setAID(aid);
        return operator.start();
    }

    public LDPersonalInfo getPersonalInfo() {
        // Personal info as parsed; setPersonalInfo writes the same type.
        LDGetPersonalInfoOperator operator = new LDGetPersonalInfoOperator();
        executeOperator(operator);
        return operator.getPersonalInfo();
    }

    /**
     * 返回提醒设置
     *
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public byte[] getRemind() {
        // Converts the band's remind bit field into one byte per app-side tag; BitSet.valueOf
        // needs API 19, which the KITKAT annotation marks. A null reply yields null.
        LDGetRemindOperator operator = new LDGetRemindOperator();
        executeOperator(operator);
        byte[] result = operator.getData();
        if(result==null){
            return null;
        }
        // One output byte per bit of the input, so any app tag index below that count fits;
        // entries no remind type maps stay 0.
        byte[] flags = new byte[result.length*8];
        // BitSet.valueOf takes bytes in order and bits least-significant first, so bit i is bit i
        // % 8 of byte i / 8.
        BitSet bs = BitSet.valueOf(ByteBuffer.wrap(result));
        int size = result.length*8;
        for (LDRemindType type:LDRemindType.values()) {
            // Tags that are negative or not below the BitSet's bit capacity, a multiple of 64
            // rather than the byte count times eight, are skipped.
            if(type.getLDTag()>=0&&type.getLDTag()<bs.size()){
                // Device tags count bytes from the end of the array: with 4 bytes (size 32) and
                // tag 10, 32 − 2 × 8 + 2 = 18, which is bit 2 of byte 2, the second-to-last byte.
                boolean flag = bs.get(size-((type.getLDTag()/8)+1)*8+type.getLDTag()%8);
                if(flag){
                    // The bit is copied as 1 or 0 into the slot named by the app-side tag of the
                    // same remind type.
                    flags[type.getLklTag()] = 1;
                }else{
                    flags[type.getLklTag()] = 0;
                }
            }
        }
        return flags;
    }

    public byte getRunningDisplayFlag() {
        // Running display flag read with code 119; the write uses 118.
        MessageReader<Byte> reader = new MessageReader<Byte>(119,
                "KEY_RUNNING_DISPLAY_FLAG");
        executeOperator(reader);
        return reader.getValue();
    }

    /**
     * 获取久坐提醒
     */
    public byte[] getSittingRemind() {
        // Sitting reminder returned as raw bytes; setSittingRemind writes the same layout.
        LDGetSittingRemindOperator operator = new LDGetSittingRemindOperator();
        executeOperator(operator);
        return operator.getData();

    }

    public int getSportGoals() {
        // Goal value as parsed; setSportGoals writes an int.
        LDGetSportGoalsOperator operator = new LDGetSportGoalsOperator();
        executeOperator(operator);
        return operator.getSportGoals();
    }

    public LDStepSize getStepLength() {
        // Step size object as parsed by the operator.
        LDGetStepLengthOperator operator = new LDGetStepLengthOperator();
        executeOperator(operator);
        return operator.getStepSize();
    }

    /**
     * 触摸亮屏时间（UI面板滞留计数时间）
     */
    public int getTouchBackLightTime() {
        // Touch light-up time read with code 93; the write uses 92.
        MessageReader<Integer> reader = new MessageReader<Integer>(93,
                "KEY_TOUCHBACK_LIGHTTIME");
        executeOperator(reader);
        Integer x=reader.getValue();
        // As with the hand-up time, -1 is returned when the reader holds no value.
        if (x==null)
            return -1;
        return x;
    }


    public void icTransfer(String aid, int transType, String amount,
                           final LDLKLEMVFlowListener flowListener) {
        // The secure element is powered on before every trade and the returned ATR is discarded.
        powerOn(ICCardSlot.IC_SLOT_SLE);
        // A new trade operator replaces any earlier one, so later replies from the app always go
        // to the most recent trade.
        emvTradeOperator = new LDEMVTradeOperator(getEMVTradeInterface());
        emvTradeOperator.setAID(aid);
        emvTradeOperator.setAmount(amount);
        emvTradeOperator.setTransType(transType);

        // Fresh account info per trade so card data from an earlier trade is not reused.
        pbocAccountInfo = new LDPBOCAccountInfo();

        // Adapts the trade operator's callbacks to the app's flow listener; exceptions thrown by
        // the app listener are caught and printed so they do not propagate into the trade
        // operator.
        emvTradeOperator.setEMVFlowListener(new LDEMVFlowListener() {

            @Override
            public void onEMVFailed(int reason, String description) {
                try {
                    // Failure reason and description are passed through unchanged to otherError.
                    flowListener.otherError(reason, description);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onEMVSuccess(Bundle tradeResult) {
                try {
                    // Success is reported as onEmvFinished with true and the trade result bundle.
                    flowListener.onEmvFinished(true, tradeResult);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onRequestCardholderAuthentication(
                    LDCardHolderAuthenticationData authData,
                    CompleteCardholderAuthenticationListener listener) {
                // Card data is copied into the shared account info before any branch, so the later
                // online request carries it.
                pbocAccountInfo.setAcctNo(authData.getPan());
                pbocAccountInfo.setCardSequenceNumber(authData.getPanSN());
                pbocAccountInfo.setSecondTrackData(authData
                        .getSecondTrackData());
                pbocAccountInfo.setExpiredDate(authData.getExpireDate());
                pbocAccountInfo.setCurrencyCode(authData.getCurrencyCode());

                // The PIN, no-auth and credential methods all complete the cardholder step at once
                // with no input taken here; any other method leaves the listener uncalled.
                switch (authData.getAuthMethod()) {
                    case LD_CARDHOLDER_AUTH_METHOD_PIN:
                        try {
                            // Only this branch guards the completion call with try/catch; the next
                            // two let exceptions propagate.
                            listener.onCompleteCardholderAuthentication();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case LD_CARDHOLDER_AUTH_METHOD_NO_AUTH:
                        listener.onCompleteCardholderAuthentication();
                        break;

                    case LD_CARDHOLDER_AUTH_METHOD_CREDENTIAL:
                        listener.onCompleteCardholderAuthentication();
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onRequestOnlineAuthentication(byte[] tlvData,
                                                      CompleteOnlineAuthenticationListener listener) {
                try {
                    // Field 55 is stored before the app is notified so it can read it; this
                    // callback's listener is not called here, and the trade resumes only when the
                    // app calls doSecondIssuance.
                    pbocAccountInfo.setField55Data(tlvData);
                    flowListener.onRequestOnline(pbocAccountInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestSelectApplication(
                    List<LDCandidateAID> appList,
                    CompleteSelectApplicationListener listener) {
                try {
                    // The app receives the account info, not the candidate list; its chosen AID
                    // returns through setSelectApplicationAid, which calls the listener stored in
                    // the trade operator.
                    flowListener.onRequestSelectApplication(pbocAccountInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Starts the trade only after the flow listener is set, so no callback can arrive before
        // the adapter exists.
        emvTradeOperator.start();
    }

    public boolean isDeviceConnect() {
        // Connection state as the service reports it through the operator.
        LDGetDeviceConnectOperator operator = new LDGetDeviceConnectOperator();
        executeOperator(operator);
        return operator.isConnected();
    }

    /**
     * 下电SE.
     *
     * @param slot 卡槽类型
     */
    public void powerOff(ICCardSlot slot) {
        // Powers off the secure element; pairs with powerOn, which icTransfer calls before each
        // trade.
        LDPowerOffSEOperator operator = new LDPowerOffSEOperator();
        executeOperator(operator);
    }

    /**
     * 上电SE。
     *
     * @param slot 卡槽类型
     * @return 卡复位返回数据
     */
    public byte[] powerOn(ICCardSlot slot) {
        // Returns the card's reset data parsed from the reply.
        LDPowerOnSEOperator operator = new LDPowerOnSEOperator();
        executeOperator(operator);
        return operator.getATR();
    }

    public LDCardScriptFile readCardScriptConfigFile() {
        // Reads the card script file the band holds, as parsed into an object.
        LDReadCardScriptFileOperator operator = new LDReadCardScriptFileOperator();
        executeOperator(operator);
        return operator.getCardScriptFile();
    }

    public byte[] readSEL7816(byte page) {
        // The page byte selects which page is read; the bytes come from the operator.
        LDRead7816Operator operator = new LDRead7816Operator();
        operator.setPage(page);
        executeOperator(operator);
        return operator.getReadData();
    }

    /**
     * 注册连接状态监听
     */
    public void registerConnectListener(BluetoothConnectListener mBluetoothConnectListener) {
        // Assigns the static field, so it replaces the listener set by connectDevice and affects
        // every instance.
        this.mBluetoothConnectListener = mBluetoothConnectListener;
    }

    /**
     * 恢复出厂设置
     */
    public void restoreFactory(int[] tags) {
        // The tag array chooses which settings are reset, forwarded unchanged.
        LDRestoreFactoryOperator operator = new LDRestoreFactoryOperator();
        operator.setRestoreTags(tags);
        executeOperator(operator);
    }

    /**
     * 设置对应index的闹钟
     */
    public void setAlarmClock(final int index, final LDAlarmClockRecord record) {
        // Index and record are both required; the operator sends the record for that slot.
        LDSetAlarmClockOperator operator = new LDSetAlarmClockOperator();
        operator.setIndex(index);
        operator.setAlarmClockRecord(record);
        executeOperator(operator);
    }

    public void setAppData(String appData) {
        // Copied into a final local so the anonymous operator below can capture it.
        final String data = appData;
        // An inline operator with no reply parsing: it is always legal and sends one message
        // carrying the string.
        executeOperator(new LDAbstractOperator() {

            @Override
            public void processMessage(Message result) {


            }

            @Override
            public boolean isLegal() {
                return true;
            }

            @Override
            public Message createMessage() {
                // Message code 145 with the string under the Bundle key "KEY_GET_APPDATA".
                Message message = Message.obtain();
                message.what = 145;
                Bundle data1 = new Bundle();
                data1.putString("KEY_GET_APPDATA", data);
                message.setData(data1);
                return message;
            }
        });
    }

    /**
     * 设置是否自动更新蓝牙传输速率
     */
    public void setAutoBTspeed(boolean EnableSpeed){
        // Sets a static field on the service class directly; no message is sent to the band.
        LDDeviceOperatorServices.autoBTSpeed=EnableSpeed;
    }

    /**
     * 设置蓝牙事件回调标志
     */
    public void setBTEvenCBFlag(boolean BTEventCBFlag) {
        // Updates the static copy first, then sends the same value with code 888 and the key
        // "bteventcbflag".
        this.BTEventCBFlag = BTEventCBFlag;
        MessageWriter<Boolean> messageWriter = new MessageWriter<Boolean>(888,
                "bteventcbflag");
        messageWriter.setValue(BTEventCBFlag);
        executeOperator(messageWriter);
    }

    /**
     * 设置蓝牙传输速率
     */
    public void setBTSpeed(byte speedType) {
        // Speed type byte forwarded unchanged.
        LDSetBTSpeedOperator operator = new LDSetBTSpeedOperator();
        operator.setBTSpeed(speedType);
        executeOperator(operator);
    }

    /**
     * 设置余额提醒
     */
    public void setBalanceRemind(byte[] balance) {
        // Balance bytes are sent in the same layout getBalanceRemind returns.
        LDSetBalanceRemindOperator operator = new LDSetBalanceRemindOperator();
        operator.setBalance(balance);
        executeOperator(operator);
    }

    public void setBatchNum(String bathch) {
        // Batch number string passed through as given.
        LDSetBatchNOOperator operator = new LDSetBatchNOOperator();
        operator.setBatchNO(bathch);
        executeOperator(operator);
    }

    /**
     * 设置来电提醒
     *
     * @param data
     */
    public void setCallRemind(byte[] data) {
        // Call reminder bytes forwarded as given.
        LDSetCallRemindOperator operator = new LDSetCallRemindOperator();
        operator.setData(data);
        executeOperator(operator);
    }

    public void setDisplayFlag(byte display) {
        // Display flag written with code 89; getDisplayFlag reads it with code 88.
        MessageWriter<Byte> messageWriter = new MessageWriter<Byte>(89,
                "KEY_SET_DISPLAYFLAG   ");
        messageWriter.setValue(display);
        executeOperator(messageWriter);
    }

    public void setHandUpCtrl(byte[] data) {
        // Hand-up bytes written with code 86 in the layout getHandUpCtrl returns.
        MessageWriter<byte[]> messageWriter = new MessageWriter<byte[]>(86,
                "KEY_SET_HANDUPCTRL    ");
        messageWriter.setValue(data);
        executeOperator(messageWriter);
    }

    /**
     * 设置抬手亮屏时间（UI面板滞留计数时间）
     */
    public void setHandUpCtrlLightTime(int count) {
        // Count written with code 90; getHandUpCtrlLightTime reads it with code 91.
        MessageWriter<Integer> messageWriter = new MessageWriter<Integer>(90,
                "KEY_SET_HANDUPCTRL_LIGHTTIME");
        messageWriter.setValue(count);
        executeOperator(messageWriter);
    }

    public void setHeartRateOptions(byte[] data) {
        // Option bytes in the layout getHeartRateOptions returns.
        LDSetHeartRateOptionsOperator operator = new LDSetHeartRateOptionsOperator();
        operator.setData(data);
        executeOperator(operator);
    }

    public boolean setHeartRateWarningValue(byte warning) {
        // Returns the flag parsed from the reply for the warning value write.
        SetHeartRateWarningValueOperator operator = new SetHeartRateWarningValueOperator();
        operator.setData(warning);
        executeOperator(operator);
        return operator.getResult();
    }

    /**
     * 注册内置数据变化监听
     *
     * @param listener
     *            HeathDataChangeListener
     */
    public void setHeathDataChangeListener(final HeathDataChangeListener listener) {

        // Stored in the static field before the message goes out; the listener object itself is
        // not sent.
        this.HealthDataChangelistener = listener;
        // Inline operator sending code 146 with no data; like the one in setAppData, it is always
        // legal and parses nothing.
        executeOperator(new LDAbstractOperator() {
            @Override
            public void processMessage(Message result) {

            }

            @Override
            public boolean isLegal() {
                return true;
            }

            @Override
            public Message createMessage() {
                Message message = Message.obtain();
                message.what = 146;
                return message;

            }
        });
    }

    public void setMerchantName(String name) {
        // Merchant name passed through unchanged.
        LDSetMerchantNameOperator operator = new LDSetMerchantNameOperator();
        operator.setMerchantName(name);
        executeOperator(operator);
    }

    public void setNoonBreak(byte[] data) {
        // Noon break bytes written with code 84 in the layout getNoonBreak returns.
        MessageWriter<byte[]> messageWriter = new MessageWriter<byte[]>(84,
                "KEY_SET_NOONBREAK     ");
        messageWriter.setValue(data);
        executeOperator(messageWriter);
    }

    /**
     * 写入基本信息
     *
     * @param info
     *            LDPersonalInfo
     */
    public void setPersonalInfo(LDPersonalInfo info) {
        // Personal info object handed to the operator, which builds the request from it.
        LDSetPersonalInfoOperator operator = new LDSetPersonalInfoOperator();
        operator.setPersonalInfo(info);
        executeOperator(operator);
    }

    /**
     * 设置蓝牙自动重连功能
     */
    public void setReconnectFlag(boolean reconnectFlag) {
        // Reconnect flag written with code 999 and the key "reconnectFlag".
        MessageWriter<Boolean> messageWriter = new MessageWriter<Boolean>(999,
                "reconnectFlag");
        messageWriter.setValue(reconnectFlag);
        executeOperator(messageWriter);
    }

    /**
     * 设置提醒
     * @param flags
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setRemind(byte[] flags) {
        // Read-modify-write: the current remind bits are fetched first so bits not mapped by any
        // remind type keep their values on the device; a null read writes nothing.
        LDGetRemindOperator getOperator = new LDGetRemindOperator();
        executeOperator(getOperator);
        byte[] getResult = getOperator.getData();
        if(getResult==null){
            return;
        }
        // Same bit mapping as getRemind: bit i is bit i % 8 of byte i / 8.
        BitSet bs = BitSet.valueOf(getResult);
        int size = getResult.length*8;
        for (LDRemindType type:LDRemindType.values()) {
            // Types whose app-side tag is beyond the given flags array, or whose device tag is
            // negative, are left untouched.
            if(flags.length<=type.getLklTag()){
                continue;
            }
            if(type.getLDTag()<0){
                continue;
            }
            // Same position formula as getRemind, so a flag read there and written back lands on
            // the same bit.
            int position = size-(type.getLDTag()/8+1)*8+type.getLDTag()%8;
            byte result = flags[type.getLklTag()];
            // 0 clears the bit and 1 sets it; any other byte value leaves the device's current bit
            // as it was.
            if(result==(byte)0){
                bs.set(position, false);
            }else if(result==(byte)1){
                bs.set(position, true);
            }
        }
        // toByteArray drops trailing zero bytes, so Arrays.copyOf pads with zeros back to the
        // original length; for example, 4 bytes whose last two become zero come out as 2 and are
        // padded to 4.
        getResult =Arrays.copyOf(bs.toByteArray() ,getResult.length);

        // Sends the merged bytes; nothing is returned.
        LDSetRemindOperator operator = new LDSetRemindOperator();
        operator.setData(getResult);
        executeOperator(operator);
    }

    public void setRunningDisplayFlag(byte display) {
        // Running display flag written with code 118.
        MessageWriter<Byte> messageWriter = new MessageWriter<Byte>(118,
                "KEY_RUNNING_DISPLAY_FLAG");
        messageWriter.setValue(display);
        executeOperator(messageWriter);
    }

    /**
     * 短信提醒
     *
     * @param data
     */
    public void setSMSRemind(byte[] data) {
        // SMS reminder bytes forwarded unchanged.
        LDSetSMSRemindOperator operator = new LDSetSMSRemindOperator();
        operator.setData(data);
        executeOperator(operator);

    }

    /**
     * 设置选择的应用AID
     *
     * @param aid
     */
    public void setSelectApplicationAid(String aid) {
        // The hex AID is turned into bytes and wrapped as the chosen candidate.
        LDCandidateAID item = new LDCandidateAID();
        item.setAID(ByteUtils.hex2byte(aid));
        // Resumes the waiting selection step of the trade started by icTransfer.
        emvTradeOperator.getComplteSelectApplicationListener()
                .onCompleteSelectionApplication(item);
    }

    /**
     * 设置久坐提醒
     *
     * @param data
     */
    public void setSittingRemind(byte[] data) {
        // Sitting reminder bytes in the layout getSittingRemind returns.
        LDSetSittingRemindOperator operator = new LDSetSittingRemindOperator();
        operator.setData(data);
        executeOperator(operator);

    }

    public void setSocialRemind(byte[] data) {
        // Social reminder bytes forwarded unchanged.
        LDSetSocialRemindOperator operator = new LDSetSocialRemindOperator();
        operator.setData(data);
        executeOperator(operator);
    }

    public void setSportGoals(int goal) {
        // Goal value passed through; getSportGoals reads it back.
        LDSetSportGoalsOperator operator = new LDSetSportGoalsOperator();
        operator.setSportGoals(goal);
        executeOperator(operator);
    }

    public void setSysDormantTime(int start, int end, int interval) {
        // Packed in the order start, end, interval and sent as one int array with code 87.
        int[] sysDormant = {start, end, interval};
        MessageWriter<int[]> messageWriter = new MessageWriter<int[]>(87,
                "KEY_SET_SYSDORMANTTIME");
        messageWriter.setValue(sysDormant);
        executeOperator(messageWriter);
    }

    /**
     * 设置控制台的时间
     *
     * @param date
     */
    public void setSysTime(Date date) {
        // The Date is handed to the operator, which turns it into the band's format.
        LDSetSysTimeOperator operator = new LDSetSysTimeOperator();
        operator.setDate(date);
        executeOperator(operator);
    }

    /**
     * 触摸亮屏时间（UI面板滞留计数时间）
     */
    public void setTouchBackLightTime(int count) {
        // Count written with code 92; getTouchBackLightTime reads with code 93.
        MessageWriter<Integer> messageWriter = new MessageWriter<Integer>(92,
                "KEY_TOUCHBACK_LIGHTTIME");
        messageWriter.setValue(count);
        executeOperator(messageWriter);
    }

    public boolean startRealTimeHeartRate() {
        // Returns the operator's start result; stopRealTimeHeartRate ends the measurement.
        LDStartRealTimeHeartRate operator = new LDStartRealTimeHeartRate();
        executeOperator(operator);
        return operator.getResult();
    }

    /**
     * 停止实时测量心率
     *
     * @return 成功返回true
     */
    public boolean stopRealTimeHeartRate() {
        // Result flag as parsed, with the same caveat when no reply arrives.
        LDStopRealTimeHeartRateOperator operator = new LDStopRealTimeHeartRateOperator();
        executeOperator(operator);
        return operator.getResult();
    }

    public void updateFirmware(String address, String filePath,
                               LDUpdateFirmwareListener listener) {
        // The listener is kept until a success or failure broadcast clears it.
        updateListener = listener;
        // One receiver is registered under four filters; the start action reaches the receiver but
        // falls into its default branch.
        firmwareReceiver = new FirmwareUpdateReceiver();
        context.registerReceiver(firmwareReceiver, new IntentFilter(
                "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareStartBroadCast"));
        context.registerReceiver(firmwareReceiver, new IntentFilter(
                "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareProgress"));
        context.registerReceiver(firmwareReceiver, new IntentFilter(
                "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareSuccess"));
        context.registerReceiver(firmwareReceiver, new IntentFilter(
                "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareFailed"));

        // File path and address go to the operator; progress comes back only through broadcasts.
        LDUpdateFirmwareOperator operator = new LDUpdateFirmwareOperator();
        operator.setFilePath(filePath);
        operator.setAddress(address);
        executeOperator(operator);

    }

    public void writeBootLogoData(byte[] data) {
        // Logo bytes forwarded; writeBootLogoFile takes a path instead.
        LDWriteBootLogoDataOperator operator = new LDWriteBootLogoDataOperator();
        operator.setData(data);
        executeOperator(operator);
    }

    public void writeBootLogoFile(String bootLogoPath) {
        // Path variant of the boot logo write.
        LDWriteBootLogoFileOperator operator = new LDWriteBootLogoFileOperator();
        operator.setFilePath(bootLogoPath);
        executeOperator(operator);
    }

    public void writeCardScriptData(byte[] data) {
        // Script bytes forwarded; writeCardScriptFile takes a path instead.
        LDWriteCardScriptDataOperator operator = new LDWriteCardScriptDataOperator();
        operator.setData(data);
        executeOperator(operator);
    }

    public void writeCardScriptFile(String scriptPath) {
        // Path variant of the card script write.
        LDWriteCardScriptFileOperator operator = new LDWriteCardScriptFileOperator();
        operator.setFilePath(scriptPath);
        executeOperator(operator);
    }

    public boolean writeSEL7816(byte page, byte[] data) {
        // Writes the given bytes to the page and returns the operator's success flag.
        LDWrite7816Operator operator = new LDWrite7816Operator();
        operator.setPage(page);
        operator.setWriteData(data);
        executeOperator(operator);
        return operator.isResultSuccess();
    }

    public void flushBalance(List<LDAIDEntry> entries) {
        // Overload that refreshes balances only for the listed AID entries.
        LDFlushAssignAIDBalanceOperator operator = new LDFlushAssignAIDBalanceOperator();
        operator.setEntries(entries);
        executeOperator(operator);
    }

    /**
     * Returns false without sending when the operator rejects its own inputs, and false when no
     * reply comes back; callers in this class do not check this flag and read the operator's
     * getters either way.
     */
    private boolean executeOperator(LDAbstractOperator em) {
        boolean success;
        if (!em.isLegal()) {
            return false;
        }
        // The operator builds the request and parses the reply itself. This method only sends the
        // message and hands back the reply; with no reply it reports failure.
        Message msg = em.createMessage();
        // Blocks until the service answers, so every public call here is synchronous.
        Message result = serviceConnector.sendSync(msg);
        if (result == null) {
            return false;
        }
        // Parsing happens only on a real reply; without one, the operator's result fields keep
        // their initial values.
        em.processMessage(result);
        success = true;
        return success;
    }

    // 按步数、身高和体重估算卡路里（结果放大1000倍）
    private long calculateCalorie(boolean isMan, int height, int weight,
                                  int age, int runCount, int walkCount) {
        // Example: a man, 170 cm and 60 kg, with 1000 walk steps and no run steps gives 1000 × 40
        // × 60 × 170 / 170 / 60 = 40000, which getCalorie turns into 40; adding 1000 run steps
        // adds 52000.
        long result = 0;
        if (isMan) {
            // The walk term uses long arithmetic, divided left to right with truncation; the run
            // term is double; their sum is cast back to long.
            result += (long) (walkCount * 40L * weight * height / 170L / 60L
                    + runCount * 1.3 * 40.0 * weight * height / 170.0 / 60.0);
        } else {
            // For women, 160 replaces 170 and the total is scaled by 0.9: 160 cm, 50 kg, 1000 walk
            // steps gives 33333 × 0.9 = 29999.7, cast to 29999, which getCalorie rounds to 30.
            result += (long) ((walkCount * 40L * weight * height / 160L / 60L
                    + runCount * 1.3 * 40.0 * weight * height / 160.0 / 60.0) * 0.9);
        }
        return result;
    }

    /**
     * Turns firmware update broadcasts into calls on updateListener; it runs in the registering
     * context and unregisters itself on the final outcome.
     */
    private class FirmwareUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // String switch on the action; progress, success and failure are handled, anything
            // else is ignored.
            switch (action) {
                case "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareProgress":
                    if (updateListener != null) {
                        // Progress defaults to 0 when the extra is missing.
                        float progress = intent
                                .getFloatExtra(
                                        "UPDATE_FIRMWARE_PROGRESS_KEY",
                                        0);
                        updateListener.updateProgress(progress);
                    }
                    break;
                case "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareSuccess":
                    if (updateListener != null) {
                        updateListener.updateComplete();
                    }
                    // Cleared so no later broadcast reaches the old listener; unregistering
                    // removes all four filters at once.
                    updateListener = null;
                    LDBandControllerProxy.this.context.unregisterReceiver(this);
                    break;
                case "com.landicorp.android.ldlklbandcontroller.UpdateFirmwareFailed":
                    if (updateListener != null) {
                        // 0xFF is reported when the failure broadcast carries no error code.
                        int errResult = intent
                                .getIntExtra(
                                        "UPDATE_FIRMWARE_ERROR_RESULT_KEY",
                                        0xFF);
                        LogUtil.printE("LDLKLProxy", "Update Failed:"
                                + errResult);

                        updateListener.updateError(errResult);

                    }
                    // Same cleanup as on success, done even when no listener was set.
                    updateListener = null;
                    LDBandControllerProxy.this.context.unregisterReceiver(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implements the low-level EMV kernel calls: each builds an operator, runs it through
     * executeOperator, copies any output into the caller's stream and returns the operator's
     * result code.
     */
    private class EMVTradeImpl implements EmvOperations {

        @Override
        public int getKernelVersion(int kernelType, ByteArrayOutputStream  bout){

            // The kernel type selects which version is read.
            LDEMVGetKernelVersionOperator operator = new LDEMVGetKernelVersionOperator();
            operator.setType(kernelType);
            executeOperator(operator);
            // OutputStream.write(byte[]) declares IOException, so the copy into the caller's
            // stream must be wrapped even for a ByteArrayOutputStream.
            try {
                bout.write(operator.getOutVersion().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return operator.getResultCode();
        }
        @Override
        public int clearAids() {


            // Clears all AIDs; only the result code comes back.
            LDEMVClearAIDOperator operator = new LDEMVClearAIDOperator();

            executeOperator(operator);

            return operator.getResultCode();
        }

        @Override
        public int clearPuks() {

            // Clears all stored public keys.
            LDEMVClearPuksOperator operator = new LDEMVClearPuksOperator();

            executeOperator(operator);

            return operator.getResultCode();

        }

        @Override
        public int stop() {

            // Stops the kernel's current trade.
            LDEMVStopOperator operator = new LDEMVStopOperator();

            executeOperator(operator);

            return operator.getResultCode();
        }

        @Override
        public int addPuk(byte[] puk) {

            // The key bytes are forwarded unchanged.
            LDEMVAddPukOperator operator = new LDEMVAddPukOperator();
            operator.setPuks(puk);
            executeOperator(operator);

            return operator.getResultCode();
        }

        @Override
        public int init() {

            // Initialises the kernel; the result code says whether it succeeded.
            LDEMVInitOperator operator = new LDEMVInitOperator();

            executeOperator(operator);

            return operator.getResultCode();
        }

        @Override
        public int continueTrade(int isConfirmed, ByteArrayOutputStream bout) {

            // The confirmation value travels through setAIDNO; the candidate list is written into
            // the caller's stream.
            LDEMVContinueTradeOperator operator = new LDEMVContinueTradeOperator();
            operator.setAIDNO(isConfirmed);
            executeOperator(operator);
            try {
                bout.write(operator.getAIDCandiateList().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return operator.getResultCode();
        }

        @Override
        public int getTradeLog(ByteArrayOutputStream bout) {

            // The card log list bytes are appended to the caller's stream.
            LDEMVGetTradeLogOperator operator = new LDEMVGetTradeLogOperator();
            executeOperator(operator);
            try {
                bout.write(operator.getCardLogList().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return operator.getResultCode();
        }

        @Override
        public int getDolData(byte[] dolList, ByteArrayOutputStream bout) {

            // The DOL tag list goes in, and the data for those tags comes back in the stream.
            LDEMVGetDolDataOperator operator = new LDEMVGetDolDataOperator();
            operator.setDolTags(dolList);
            executeOperator(operator);
            try {
                bout.write(operator.getDolDatas().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return operator.getResultCode();
        }

        @Override
        public int addAidItem(byte[] aid) {

            // Single-argument form using the plain add-AID operator.
            LDEMVAddAIDOperator operator = new LDEMVAddAIDOperator();
            operator.setAID(aid);
            executeOperator(operator);
            return operator.getResultCode();
        }

        @Override
        public int addAidItem(byte[] aid, int isPartSelect) {

            // Two-argument form using a separate operator that also carries the partial-select
            // flag.
            LDEMVAddAidItemOperator operator = new LDEMVAddAidItemOperator();
            operator.setAID(aid);
            operator.setPartSelect(isPartSelect);
            executeOperator(operator);
            return operator.getResultCode();
        }

        @Override
        public int startTrade(int transtype, int timeout, byte[] aid,
                              int forceOnline, ByteArrayOutputStream  bout) {

            // The parameters go to setters as named in the operator: timeout goes through
            // setAmount and aid through setDate.
            LDEMVStartTradeOperator operator = new LDEMVStartTradeOperator();
            operator.setTradeType(transtype);
            operator.setAmount(timeout);
            operator.setDate(aid);
            operator.setForceOnline(forceOnline);
            executeOperator(operator);

            // With a null stream, a local one is created, so the candidate list is written and
            // dropped and only the result code reaches the caller.
            if (bout==null) {
                bout = new ByteArrayOutputStream();
            }

            try {
                bout.write(operator.getAIDCandiateList().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return operator.getResultCode();
        }

        @Override
        public int secondIssuance(byte[] AcqRespData, ByteArrayOutputStream bout) {

            // Acquirer response bytes go in, and the script result data is written to the caller's
            // stream.
            LDEMVSecondIssuanceOperator operator = new LDEMVSecondIssuanceOperator();
            operator.setIssData(AcqRespData);
            executeOperator(operator);
            try {
                bout.write(operator.getScriptRltData().toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return operator.getResultCode();
        }
    }
}
