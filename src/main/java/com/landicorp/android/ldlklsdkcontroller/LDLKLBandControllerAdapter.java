/*
 * Wraps LDBandControllerProxy so the app can work with a wristband in simple values (bit strings,
 * decimal clock times, int arrays) while the proxy gets the raw byte payloads the device uses.
 * Most methods forward one call. The ones that carry options pack decimal digits into bytes when
 * writing, and read them back by turning the bytes into a hex string and parsing it as decimal.
 * The proxy is built once in the constructor and shared by every method. setConnectParams must run
 * before connectBLEBlueTooth, because it supplies the address. Card and APDU calls all target
 * ICCardSlot.IC_SLOT_SLE, and some of them power that slot on first.
 */
package com.landicorp.android.ldlklsdkcontroller;

import android.content.Context;

import com.landicorp.android.landibandb3sdk.LDBandControllerProxy;
import com.landicorp.android.landibandb3sdk.bean.LDAIDEntry;
import com.landicorp.android.landibandb3sdk.bean.LDAlarmClockRecord;
import com.landicorp.android.landibandb3sdk.bean.LDCalCalorieParameter;
import com.landicorp.android.landibandb3sdk.bean.LDCardScriptFile;
import com.landicorp.android.landibandb3sdk.bean.LDConsumeRecord;
import com.landicorp.android.landibandb3sdk.bean.LDDeviceInfo;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDRestoreType;
import com.landicorp.android.landibandb3sdk.bean.LDRunningRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.emv.LDGetEMVLogOperator;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVAccountInfo;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVTradeRecord;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDLKLEMVFlowListener;
import com.landicorp.android.landibandb3sdk.interfaces.LDUpdateFirmwareListener;
import com.landicorp.android.landibandb3sdk.utils.LDFileUtils;
import com.landicorp.android.landibandb3sdk.utils.LogUtil;
import com.landicorp.lklB3.BluetoothConnectListener;
import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.util.ByteUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LDLKLBandControllerAdapter {
    /**
     * Created once in the constructor and never replaced, so every forwarded call reaches the same
     * controller instance.
     */
    private LDBandControllerProxy proxy;
    private String logTag = getClass().getSimpleName();
    public LDLKLBandControllerAdapter(Context activity) {
        // The proxy is handed the application context instead of the context passed in.
        proxy = new LDBandControllerProxy(activity.getApplicationContext());
    }

    private HashMap<String, String> connectParams;
    /**
     * Taken from the "btaddr" entry of connectParams. It stays null until setConnectParams runs,
     * and is null if that key is absent.
     */
    private String connectAddress;

    /**
     * Left-pads each value with zeros to four digits and joins the results, e.g. (830, 2200) gives
     * "08302200". Values of five or more digits are not cut down, which makes the string longer.
     * Callers pass the result to ByteUtils.hexString2ByteArray, so each pair of decimal digits
     * becomes one byte.
     */
    private String toPaddedString(int... intArray) {
        StringBuilder sb = new StringBuilder();
        for (int i:intArray) {
            String b4str = i + "";
            // 把字符串格式化为XXXX
            while (b4str.length() < 4) {
                b4str = "0" + b4str;
            }
            sb.append(b4str);
        }
        return sb.toString();
    }


    public void cancelCommand() {
        proxy.cancelCommand();
    }

    public boolean clearHeartRateRecords() {
        return proxy.clearHeartRateRecord();
    }

    public void clearHistorySleepRecord(int unix) {
        proxy.clearHistorySleepRecord(unix);
    }

    public void clearHistorySportRecord(int unix) {
        proxy.clearHistorySportRecord(unix);
    }

    public void clearLocalConsumeRecords() {

        proxy.deleteLocalConsumeRecords();
    }

    public boolean clearRunningRecords() {
        return proxy.clearRunningRecord();
    }

    public void connectBLEBlueTooth(BluetoothConnectListener bluetoothConnectListener) {
        // Uses the address stored by setConnectParams, so that method has to be called first.
        proxy.connectDevice(connectAddress, bluetoothConnectListener);
    }

    public boolean deviceBinding(String dynamicCode) {
        return proxy.bindingDevice(dynamicCode);
    }

    public void disConnect() {
        proxy.disconnectDevice();
    }

    public void doSecondIssuance(String authParam, String extendAuthParam) {
        proxy.doSecondIssuance(authParam, extendAuthParam);
    }

    public byte[] effectiveSleepTaglist() {
        return proxy.getEffectiveSleepTagIndexs();
    }

    public byte[] effectiveSprotTaglist() {
        return proxy.getEffectiveSportTagIndexs();
    }

    public void emvFinish(boolean success) {
        proxy.emvFinish(success);
    }

    public byte[] execAPDU(byte[] command) {
        return proxy.execApdu(ICCardSlot.IC_SLOT_SLE, command);
    }

    public List<LDConsumeRecord> fetchLocalConsumeRecords(){
        return proxy.getLocalConsumeRecords();
    }

    /**
     * Powers on the SLE slot before running the log reader over the proxy's EMV trade interface.
     */
    public List<LDEMVTradeRecord> fetchPbocLog(String tag9f7f){
        proxy.powerOn(ICCardSlot.IC_SLOT_SLE);
        return new LDGetEMVLogOperator(proxy.getEMVTradeInterface()).start();
    }
    public LDCardScriptFile fetchProfile(int eap){
        // Only eap 1 reads the card script config file. Every other value, and a failed read,
        // gives null.
        if (eap == 1){
            LDCardScriptFile scriptFileInfo = proxy.readCardScriptConfigFile();
            if (scriptFileInfo == null){
                return null;
            }
            return scriptFileInfo;
        }
        return null;
    }

    public void flushBalance(){
        proxy.flushBalance();
    }
    public LDAlarmClockRecord getAlarmClock(int remindId)
    {
        return proxy.getAlarmClock(remindId);
    }
    public String getAppData(){
        // Null-checks proxy, although the constructor always assigns it.
        return proxy != null ? proxy.getAppData():null;
    }
    public byte[] getBalanceRemind() {
        return proxy.getBalanceRemind();
    }


    public String getBatchNum() {
        return proxy.getBatchNum();
    }

    public int getBattery() {
        return proxy.getBattery();
    }

    public int getCalorie(
            int nSex,
            int nHeight,
            int nWeight,
            int nAge,
            int nRunSteps,
            int nWalkSteps
    ) {
        // Only nSex 0 is treated as male; any other value, e.g. 1 or 2, calls setFemale(true).
        boolean flag = true;
        if (nSex == 0)
            flag = false;
        LDCalCalorieParameter ldCalCalorieParameter = new LDCalCalorieParameter();
        ldCalCalorieParameter.setFemale(flag);
        ldCalCalorieParameter.setHeight(nHeight);
        ldCalCalorieParameter.setWeight(nWeight);
        ldCalCalorieParameter.setAge(nAge);
        ldCalCalorieParameter.setRunsteps(nRunSteps);
        ldCalCalorieParameter.setWalksteps(nWalkSteps);
        return proxy.getCalorie(ldCalCalorieParameter);
    }


    public LDSleepRecord getCurrentSleepRecord() {
        return proxy.getCurrentSleepReocrd();
    }

    public LDSportRecord getCurrentSportRecord() {
        return proxy.getCurrentSportRecord();
    }

    public int getCurrentSportTarget() {
        return proxy.getSportGoals();
    }

    public LDDeviceInfo getDeviceInfo() {
        return proxy.getDeviceInfo();
    }

    public String getDeviceSeId() {
        LDDeviceInfo  deviceInfo = proxy.getDeviceInfo();
        // The SE id returned here is the KSN field of the device info, or null when no device info
        // is available.
        return deviceInfo == null ? null : deviceInfo.getKsn();
    }

    /**
     * BitSet.valueOf puts bit 0 of the byte at index 0. The loop therefore builds the string least
     * significant bit first, and reversing it puts the most significant bit first. For example, a
     * flag byte of 0x05 gives "00000101", the same layout that setDisplayOptions accepts.
     */
    public String getDisplayOptions() {
        byte value = proxy.getDisplayFlag();
        BitSet st = BitSet.valueOf(new byte[] { value });
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i < 8; i++){
            if (st.get(i)){
                builder.append("1");
            } else{
                builder.append("0");
            }
        }
        return builder.reverse().toString();
    }

    public List<LDHeartRateRecord> getHearRateHistoryRecord() {
        return proxy.getLocalHeartRateRecord();
    }

    public int getHeartRate() {
        return proxy.getHeartRate();
    }

    public int[] getHeartRateOptions() {
        byte[] arrbyte = proxy.getHeartRateOptions();
        // Needs at least five bytes. Bytes 0-1 are the start time, byte 2 is the enable flag and
        // bytes 3-4 are the interval, matching the payload built by setHeartRateOptions.
        if (arrbyte == null || arrbyte.length < 5){
            return null;
        } else {
            // The hex digits are parsed as decimal. For example, bytes 0x10 0x00 become "1000" and
            // then 1000. A byte that holds a hex digit above 9 makes Integer.parseInt throw
            // NumberFormatException.
            int time1 = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 0, 2)));
            int enable = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 2, 3)));
            int interval = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 3, 5)));
            return new int[]{time1, enable, interval};
        }
    }

    public int getHeartRateWarningValue() {
        return proxy.getHeartRateWarningValue();
    }

    public LDSleepRecord getHistorySleepRecord(int unix) {
        return proxy.getHistorySleepRecord(unix);
    }

    public LDSportRecord getHistorySportRecord(int unix) {
        return proxy.getHistorySportRecord(unix);
    }

    public int getLightScreenTime() {
        return proxy.getTouchBackLightTime();
    }

    public ArrayList<LDRunningRecord> getLocalRunningRecords() {
        return proxy.getLocalRunningRecord();
    }

    public String getOSVersion() {
        return proxy.getDeviceInfo().getFirmwareVersion();
    }

    public LDEMVAccountInfo getPBOCAccountInfo(String tag9f7f){
        proxy.powerOn(ICCardSlot.IC_SLOT_SLE);
        // Powers on the SLE slot before the account query, as fetchPbocLog does.
        LDEMVAccountInfo accountInfo = proxy.getPBOCAccountInfo(tag9f7f);
        return accountInfo == null ? null : accountInfo;
    }

    public LDPersonalInfo getPersonalParams() {
        return proxy.getPersonalInfo();
    }

    public int[] getRaise2WakeOptions() {
        byte[] arrbyte = proxy.getHandUpCtrl();
        int n = proxy.getHandUpCtrlLightTime();
        // Both proxy reads run before this length check. Byte 0 is skipped because
        // setRaise2WakeOptions writes the constant "01" there. Bytes 1-2 and 3-4 hold the two
        // times.
        if (arrbyte == null || arrbyte.length < 5){
            return null;
        } else {
            int time1 = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 1, 3)));
            int time2 = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 3, 5)));
            // The third element is the light time, read by a separate proxy call and not taken
            // from the byte array.
            return new int[]{time1, time2, n};
        }
    }

    public byte[] getRemind() {
        return proxy.getRemind();
    }

    public String getRunningDisplauFlag() {
        byte value = proxy.getRunningDisplayFlag();
        BitSet st = BitSet.valueOf(new byte[] { value });
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i < 8; i++){
            if (st.get(i)){
                builder.append("1");
            } else{
                builder.append("0");
            }
        }
        // Reverses a copy for the log, because StringBuilder.reverse works in place and the
        // original builder is still needed for the return value.
        LogUtil.print(logTag, "getRunningDisplauFlag:" + new StringBuilder(builder).reverse().toString());

        return builder.reverse().toString();
    }

    public byte[] getSittingRemind(){
        byte[] arr = proxy.getSittingRemind();
        // Undoes setSittingRemind. It keeps byte 0, byte 2 and everything from byte 4 on, and
        // drops the padding bytes at 1 and 3. For example, {a,0,b,0,c,d,e} becomes {a,b,c,d,e}.
        // Arrays of four bytes or fewer give null.
        if (arr == null || arr.length <= 4){
            return null;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.allocate(arr.length - 2);
            byteBuffer.put(arr[0]);
            byteBuffer.put(arr[2]);
            byteBuffer.put(arr, 4, arr.length - 4);
            return byteBuffer.array();
        }
    }


    public int[] getSittingRemindOptions() {
        byte[] arrbyte = proxy.getNoonBreak();
        byte[] arrbyte1 = proxy.getSittingRemind();
        // Needs at least five noon-break bytes and six sitting-remind bytes, matching the two
        // payloads written by setSittingRemindOptions.
        if (arrbyte == null || arrbyte.length < 5 || arrbyte1 == null || arrbyte1.length < 6){
            return null;
        } else {
            int time1 = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte1, 0, 2)));
            int time2 = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte1, 2, 4)));
            // Byte 4 holds the constant written by the setter and is skipped. Unlike the time
            // fields, the interval in byte 5 is parsed as hex, so 0x3c gives 60.
            int interval = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte1, 5, 6)), 16);
            int time3 = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 1, 3)));
            int time4 = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 3, 5)));
            // Byte 0 of the noon-break payload is the enable flag. Bytes 1-2 and 3-4 are its start
            // and end times.
            int enable = Integer.parseInt(ByteUtils.byteArray2HexString(Arrays.copyOfRange(arrbyte, 0, 1)));
            return new int[]{time1, time2, interval, time3, time4, enable};
        }
    }

    public LDStepSize getStepSize() {
        return proxy.getStepLength();
    }

    public void icTransfer(String amount, int extractFlag, String timeOut, LDLKLEMVFlowListener listener){
        proxy.icTransfer(amount, extractFlag, timeOut, listener);
    }

    public void powerOff(){
        proxy.powerOff(ICCardSlot.IC_SLOT_SLE);
    }

    public void powerOn(){
        proxy.powerOn(ICCardSlot.IC_SLOT_SLE);
    }
    public byte[] readSEL78(byte[] command, int retLen){
        // Reads blocks 0 to 3, each of which must be exactly four bytes, into one 16-byte result.
        // A single missing or short block makes the whole read return null.
        ByteBuffer byteBuffer = ByteBuffer.allocate(16);
        for(byte i = 0; i < 4; i++)
        {
            byte[] arrbyte = proxy.readSEL7816(i);
            if ((arrbyte == null) || (arrbyte.length != 4))
            {
               return null;
            } else {
                byteBuffer.put(arrbyte);
            }
        }
        return byteBuffer.array();
    }

    public void restoreFactory(LDRestoreType[] restoreTypes) {
        // Each restore type is replaced by its tag, and the order given by the caller is kept.
        int[] types = new int[restoreTypes.length];
        for (int i = 0; i < restoreTypes.length; i ++){
            types[i] = restoreTypes[i].getTag();
        }
        proxy.restoreFactory(types);
    }

    public void setAlarmClock(int remindId, LDAlarmClockRecord alarmClock){
        proxy.setAlarmClock(remindId, alarmClock);

    }
    public void setAppData(String appData){
        proxy.setAppData(appData);
    }

    public void setAutoBtSpeed(boolean enable) {
        proxy.setAutoBTspeed(enable);
    }

    public void setBTEvenCBFlag(boolean isOpen) {
        proxy.setBTEvenCBFlag(isOpen);
    }

    public void setBTName(String name) {
        proxy.changeBTName(name);
    }

    public void setBalanceRemind(byte[] timeTag){
        proxy.setBalanceRemind(timeTag);
    }

    public void setBatchNum(String batchNum) {
        proxy.setBatchNum(batchNum);
    }
    public void setBtSpeed(byte i){
        this.proxy.setBTSpeed(i);
    }
    public void setCallRemind(byte[] timeTag){
        proxy.setCallRemind(timeTag);
    }

    public void setConnectParams(HashMap<String, String> connectParams) {

        this.connectParams = connectParams;
        // Throws if the map is null.
        connectAddress = connectParams.get("btaddr");

    }

    public void setCurrentSportTarget(int target) {
        proxy.setSportGoals(target);
    }

    public void setDisplayOptions(String options) {

        // Starts from the flag currently on the device, so characters other than '0' and '1' leave
        // their bit unchanged.
        BitSet bitSet = BitSet.valueOf(new byte[] { proxy.getDisplayFlag() });
        char[] chars = options.toCharArray();
        if (chars != null){
            int j = 0;
            // Walks the string from its last character, which maps to bit 0. For example, "101"
            // sets bits 0 and 2 and leaves bits 3 to 7 as they were.
            for (int i = chars.length; i > 0; i--, j++){
                if (chars[i - 1] == '0'){
                    bitSet.set(j, false);
                } else if (chars[i - 1] == '1') {
                    bitSet.set(j, true);
                }
            }
        }
        // BitSet.toByteArray is little-endian and empty when no bit is set. Index 0 therefore
        // holds bits 0-7, bits above 7 from longer strings are dropped, and an all-clear set is
        // written as 0.
        if (bitSet != null && bitSet.toByteArray() != null && bitSet.toByteArray().length > 0){
            proxy.setDisplayFlag(bitSet.toByteArray()[0]);
        } else {
            proxy.setDisplayFlag((byte)0);
        }
    }

    public void setHeartRateOptions(
            int time, int enable, int interval
    ) {
        // Times outside 0-2399 become 1000. A minute part of 60 or more loses 60, so 1075 becomes
        // 1015. Intervals outside 1-1440 become 60.
        if (time < 0 || time >= 2400){
            time = 1000;
        } else {
            if (time % 100 >= 60){
                time = time - 60;
            }
        }
        if (interval < 1 || interval > 1440){
            interval = 60;
        }
        String time_Str = String.format("%04d", time);
        String interval_Str = String.format("%04d", interval);
        ByteBuffer bf = ByteBuffer.allocate(8);
        bf.put(ByteUtils.hexString2ByteArray(time_Str));
        BitSet instance = new BitSet();
        instance.set(0, enable);
        bf.put((byte)(interval & 0xff));
        // The payload is five bytes: time, flag and interval. For example, (830, 1, 90) gives
        // "0830" + "01" + "0090", which becomes 08 30 01 00 90. Any enable value other than 1 is
        // sent as "00".
        proxy.setHeartRateOptions(ByteUtils.hexString2ByteArray(time_Str + (enable == 1?"01":"00") + interval_Str));
    }

    public boolean setHeartRateWarningValue(int upLimit) {
        // Only one byte is sent: the byte at index 3 of ByteUtils.intToByteArray(upLimit).
        return proxy.setHeartRateWarningValue(ByteUtils.intToByteArray(upLimit)[3]);
    }

    public void setLightScreenTime(int sec){
        proxy.setTouchBackLightTime(sec);
    }

    public void setMerchantName(String merchantName) {
        proxy.setMerchantName(merchantName);
    }

    public void setPersonalParams(LDPersonalInfo info) {
        // A null info is ignored and nothing is sent to the device.
        if (info == null)
            return;
        proxy.setPersonalInfo(info);

    }

    public void setRaise2WakeOptions(int time1, int time2, int retainedSec) {
        // Writes "01" before the padded times, the byte that getRaise2WakeOptions skips. For
        // example, (800, 2200) gives "0108002200", which is five bytes.
        proxy.setHandUpCtrl(ByteUtils.hexString2ByteArray("01" + toPaddedString(time1, time2)));
        proxy.setHandUpCtrlLightTime(retainedSec);

    }

    public void setReconnectFlag(boolean isOpen){
        proxy.setReconnectFlag(isOpen);
    }

    public void setRemind(byte[] timeTag) {
        proxy.setRemind(timeTag);

    }

    public void setRunningDisplayFlag(String options) {
        LogUtil.print(logTag, "setRunningDisplayFlag:" + options);
        // Works the same way as setDisplayOptions, but on the running display flag.
        BitSet bitSet = BitSet.valueOf(new byte[] { proxy.getRunningDisplayFlag() });
        char[] chars = options.toCharArray();
        if (chars != null){
            int j = 0;
            for (int i = chars.length; i > 0; i--, j++){
                if (chars[i - 1] == '0'){
                    bitSet.set(j, false);
                } else if (chars[i - 1] == '1') {
                    bitSet.set(j, true);
                }
            }
        }
        if (bitSet != null && bitSet.toByteArray() != null && bitSet.toByteArray().length > 0){
            proxy.setRunningDisplayFlag(bitSet.toByteArray()[0]);
        } else {
            proxy.setRunningDisplayFlag((byte)0);
        }
    }


    public void setSelectApplicationAid(String tag9f7f){
        proxy.setSelectApplicationAid(tag9f7f);
    }

    public void setShortMsgRemind(byte[] timeTag){
        proxy.setSMSRemind(timeTag);
    }

    public void setSittingRemind(byte[] param) {
        // Inserts a zero byte after param[0] and another after param[1], so {a,b,c,d,e} becomes
        // {a,0,b,0,c,d,e}. getSittingRemind removes them again. The array needs at least two
        // bytes, or the indexing throws.
        ByteBuffer byteBuffer = ByteBuffer.allocate(param.length + 2);
        byteBuffer.put(param[0]);
        byteBuffer.put((byte)0);
        byteBuffer.put(param[1]);
        byteBuffer.put((byte)0);
        byteBuffer.put(param, 2, param.length - 2);
        proxy.setSittingRemind(byteBuffer.array());

    }


    public void setSittingRemindOptions(
            int time1,
            int time2,
            int interval,
            int time3,
            int time4,
            int enable
    ) {
        // Integer.toHexString gives lowercase hex without padding, so a single leading zero is
        // added. For example, 60 becomes "3c". Intervals above 255 give three or more digits and
        // make the payload longer.
        String intervalstr = Integer.toHexString(interval);
        if (intervalstr.length() == 1){
            intervalstr = "0" + intervalstr;
        }
        // Sitting payload: start and end times, the "ff" byte that the getter skips, then the
        // interval, e.g. "09001800ff3c". Noon-break payload: the flag and then two times, e.g.
        // "0112001330".
        proxy.setSittingRemind(ByteUtils.hexString2ByteArray(toPaddedString(time1, time2) + "ff" + intervalstr));
        proxy.setNoonBreak(ByteUtils.hexString2ByteArray((enable == 1?"01":"00") + toPaddedString(time3, time4)));
    }

    public void setSysTime(Date date){
        proxy.setSysTime(date);
    }

    public boolean startRealTimeHearRate() {
        return proxy.startRealTimeHeartRate();
    }

    public boolean stopRealTimeHearRate() {
        return proxy.stopRealTimeHeartRate();
    }

    public void updateInOTAMode(String deviceMode, String firmware, LDUpdateFirmwareListener listener){
        proxy.updateFirmware(deviceMode, firmware, listener);
    }

    public void vibrate(byte[] remindInfo){
        proxy.findDevice(remindInfo);
    }

    public void writeProfile(String path, int eap) throws Exception {
        // For eap 1, the file is only written if its parsed main name matches the file name
        // without its extension, ignoring case. A mismatch is skipped silently. Values other than
        // 0 and 1 do nothing. Read and parse errors reach the caller.
        if (eap == 1){
            String s = LDFileUtils.getFileNameWithNOExt(path);
            byte[] data = LDFileUtils.readFile2Bytes(path);
            LDCardScriptFile scriptFileInfo = new LDCardScriptFile();
            scriptFileInfo.generateFromLandiBytes(data);
            if (scriptFileInfo.getMainName().equalsIgnoreCase(s)){
                proxy.writeCardScriptFile(path);
            }
        } else if (eap == 0){
            //写开机logo
            proxy.writeBootLogoFile(path);
        }

    }

    public byte[] writeSEL78(byte[] command){
        if (command == null || command.length < 6){
            return null;
        }
        // The block index is command[1] divided by 8 using integer division, so 16 gives block 2.
        // The four data bytes come from offsets 2 to 5.
        byte b1 = (byte)(command[1] / 8);
        byte[] arrbyte = new byte[4];
        System.arraycopy(command, 2, arrbyte, 0, 4);
        this.proxy.writeSEL7816(b1, arrbyte);
        // Returns null on every path, including after a write.
        return null;
    }

    public void changeOTAMode(byte b){}
    public void closeChannel(String s){}
    public boolean isChannelOpen(String s){return false;}
    public void openChannel(String s, boolean b){}

    public void stopOTAUpdate(){}

    public byte[] transmit(byte[] arrbyte){return null;}

    public void flushBalance(List<LDAIDEntry> list) {proxy.flushBalance(list);}

    /**
     * Works like the path overload, but writes the bytes already read instead of a path, and
     * checks against the name passed in s. Exceptions are caught and printed here rather than
     * passed to the caller.
     */
    public void writeProfile(InputStream stream, String s, int eap) {
        if (eap == 1){
            byte[] data = new byte[0];
            try {
                data = LDFileUtils.readInputStream2Bytes(stream);
                LDCardScriptFile scriptFileInfo = new LDCardScriptFile();
                scriptFileInfo.generateFromLandiBytes(data);
                if (scriptFileInfo.getMainName().equalsIgnoreCase(s)){
                    proxy.writeCardScriptData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (eap == 0){
            //写开机logo
            try {
                byte[] data = LDFileUtils.readInputStream2Bytes(stream);
                proxy.writeBootLogoData(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            

        }
    }
}
