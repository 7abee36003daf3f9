/*
 * Builds the password-check request, which can also set the watch's clock, and decodes the reply
 * into a PwdData holding the password status, device number, firmware version strings and feature
 * flags. onNotify writes the request, using the phone's current time when none is given.
 * onResponse stores the listener and then runs onReceive, which notifies the listener and saves
 * the decoded data through PreferenceWriter.
 */
package com.evmero.protocol.operate;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EPwdStatus;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.PwdListener;
import app.ble.model.data.PwdData;
import app.watch.param.SixIntHolder;
import app.prefs.PreferenceWriter;
import app.data.BleLogger;
import app.data.HexUtils2;

import java.util.Calendar;

public class PwdOperate extends BleOperation {
    PwdListener listener;
    /**
     * Mode byte written at payload index 3; skipMode leaves out the time fields.
     */
    byte defaultMode = 0;
    byte skipMode = 1;


    @Override
    public void onNotify(com.inuker.bluetooth.library.BluetoothClient client, String address, com.inuker.bluetooth.library.j.k.BleWriteResponse response, String pwd, boolean setTime, SixIntHolder timetoset) {
        BleLogger.logDebug("密码操作-验证");
        // A null time falls back to the current local time.
        if (timetoset == null) timetoset = currentTime();
        super.write(buildPwdRequest(pwd, defaultMode, setTime, timetoset), client, address, response);
    }
    @Override
    public void onReceive(byte[] value) {
        super.onReceive(value);

        PwdData status = parseStatus(value);
        if (listener != null) {
            listener.onPwdDataChange(status);
        }
        // Saved even when the status is UNKNOW, and whether or not a listener is set.
        PreferenceWriter.getInstance(context).saveDeviceVersionInfo(status);
    }

    @Override
    public void onResponse(byte[] value, BleEventListener listener) {
        this.listener = (PwdListener) listener;
        onReceive(value);

    }
    /**
     * Encodes the year as two bytes, high first, then month, day, hour, minute and second as one
     * byte each. The year's hex form gets a leading zero: 2024 gives "7e8", then "07e8", then
     * bytes 07 and E8. This split expects a three-digit hex year, that is 256 to 4095.
     */
    public byte[] encodeTime(SixIntHolder timetoset) {
        byte[] rawtimes = new byte[7];
        int year=timetoset.getFirst();
        int month = timetoset.getSecond();
        int day= timetoset.getThird();
        int hour=timetoset.getFourth();
        int minute = timetoset.getFifth();
        int second = timetoset.getSixth();
        String hexyear = Integer.toHexString(year);
        hexyear = "0" + hexyear;
        byte[] yeardb = HexUtils2.hexToBytes(hexyear.substring(0, 2));
        byte[] yeardb2 = HexUtils2.hexToBytes(hexyear.substring(2, 4));
        //年一直到秒总共是7个字节
        rawtimes[0]=yeardb[0];
        rawtimes[1]=yeardb2[0];
        rawtimes[2]=HexUtils2.shortLowByte((short) month);
        rawtimes[3]=HexUtils2.shortLowByte((short) day);
        rawtimes[4]=HexUtils2.shortLowByte((short) hour);
        rawtimes[5]=HexUtils2.shortLowByte((short) minute);
        rawtimes[6]=HexUtils2.shortLowByte((short) second);
        BleLogger.logDebug("设置时间=" + year + "," + month + "," + day+","+hour+","+minute+","+second);
        return rawtimes;
    }
    /**
     * The hex pairs are built before the length check; a reply shorter than 20 bytes returns with
     * only the status set, to UNKNOW.
     */
    public PwdData parseStatus(byte[] value) {
        String[] strings = HexUtils2.bytesToHexPairs(value);
        PwdData pwdData = new PwdData();
        if (value.length < 20) {
            BleLogger.logDebug("睡眠数据长度有误");
            pwdData.setPwdStatus(EPwdStatus.UNKNOW);
            return pwdData;
        }
        String hexString = "" + HexUtils2.hexToInt(strings[1] + strings[2]);
        // Bytes 4-5 give the device number, high byte first. Bytes 6-8 as hex pairs form the
        // version, so 00, 01, 0A gives "00.01.0A", and byte 9 extends it into the test version.
        int number = Integer.valueOf(strings[4] + strings[5], 16);
        String version = strings[6] + "." + strings[7] + "." + strings[8];
        String testversion = strings[6] + "." + strings[7] + "." + strings[8] + "." + strings[9];
        pwdData.setDeviceNumber(number);
        pwdData.setDeviceVersion(version);
        pwdData.setDeviceTestVersion(testversion);
        byte pwd = value[3];
        byte byte10 = value[10];
        byte byte11 = value[11];
        byte byte18 = value[18];
        byte byte19 = value[19];

        // Values other than 0 or 1 leave the alcohol flag unset.
        if (byte10 == (byte) 0x00) {
            pwdData.setHasAlcoholData(false);
        } else if (byte10 == (byte) 0x01) {
            pwdData.setHasAlcoholData(true);
        }
        // For byte 11, 0 means supported but off, 2 means unsupported, and other values leave it
        // unset. Bytes 18 and 19 use a different mapping: 0 is unsupported, 1 on, 2 off, and
        // anything else unsupported.
        if (byte11 == (byte) 0x00) {
            pwdData.setRaiseToLight(EFunctionStatus.SUPPORT_CLOSE);
        } else if (byte11 == (byte) 0x01) {
            pwdData.setRaiseToLight(EFunctionStatus.SUPPORT_OPEN);
        } else if (byte11 == (byte) 0x02) {
            pwdData.setRaiseToLight(EFunctionStatus.UNSUPPORT);
        }
        if (byte18 == (byte) 0x00) {
            pwdData.setAntiLost(EFunctionStatus.UNSUPPORT);
        } else if (byte18 == (byte) 0x01) {
            pwdData.setAntiLost(EFunctionStatus.SUPPORT_OPEN);

        } else if (byte18 == (byte) 0x02) {
            pwdData.setAntiLost(EFunctionStatus.SUPPORT_CLOSE);

        } else {
            pwdData.setAntiLost(EFunctionStatus.UNSUPPORT);
        }
        if (byte19 == (byte) 0x00) {
            pwdData.setWearReminder(EFunctionStatus.UNSUPPORT);
        } else if (byte19 == (byte) 0x01) {
            pwdData.setWearReminder(EFunctionStatus.SUPPORT_OPEN);
        } else if (byte19 == (byte) 0x02) {
            pwdData.setWearReminder(EFunctionStatus.SUPPORT_CLOSE);
        } else {
            pwdData.setWearReminder(EFunctionStatus.UNSUPPORT);
        }

        // Byte 3 holds the password result code; any unmatched code gives UNKNOW.
        if (pwd == (byte) 0x01) {
            pwdData.setPwdStatus(EPwdStatus.CHECK_SUCCESS);
        } else if (pwd == (byte) 0x00) {
            pwdData.setPwdStatus(EPwdStatus.CHECK_FAIL);
        } else if (pwd == (byte) 0x03) {
            pwdData.setPwdStatus(EPwdStatus.SETTING_SUCCESS);

        } else if (pwd == (byte) 0x02) {
            pwdData.setPwdStatus(EPwdStatus.SETTING_FAIL);
        } else if (pwd == (byte) 0x05) {
            pwdData.setPwdStatus(EPwdStatus.READ_SUCCESS);

        } else if (pwd == (byte) 0x04) {
            pwdData.setPwdStatus(EPwdStatus.READ_FAIL);
        } else if (pwd == (byte) 0x06) {
            pwdData.setPwdStatus(EPwdStatus.CHECK_AND_TIME_SUCCESS);
        } else {
            pwdData.setPwdStatus(EPwdStatus.UNKNOW);
        }
        return pwdData;
    }
        public SixIntHolder currentTime() {
        Calendar cal = Calendar.getInstance();
        int year=cal.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get 1 to 12.
        int month=cal.get(Calendar.MONTH)+1;
        int day=cal.get(Calendar.DATE);
        int hour=cal.get(Calendar.HOUR_OF_DAY);
        int minute=cal.get(Calendar.MINUTE);
        int second=cal.get(Calendar.SECOND);
        return new SixIntHolder(year,month,day,hour,minute,second);
    }
    /**
     * The password is parsed as a decimal integer, so a non-numeric string throws
     * NumberFormatException. Bytes 3 then 2 of its four-byte form follow opcode 0xa1. In skip mode
     * the packet is returned right after the mode byte, leaving bytes 4 to 12 zero.
     */
    public byte[] buildPwdRequest(String password, byte datamodel, boolean setTime, SixIntHolder timetoset) {
        int parsepwd = Integer.parseInt(password, 10);
        byte[] parsebyte = HexUtils2.intToBytes(parsepwd);

        byte[] payload = new byte[13];
        payload[0]= (byte)0xa1;
        payload[1]= parsebyte[3];
        payload[2]= parsebyte[2];
        payload[3]=datamodel;
        if  (datamodel == skipMode) return payload;
        // Bytes 4-10 take the encoded time, byte 11 is 1 when the clock should be set, and byte 12
        // is always 1.
        byte[] encodetime = encodeTime(timetoset);
        payload[4]=encodetime[0];
        payload[5]=encodetime[1];
        payload[6]=encodetime[2];
        payload[7]=encodetime[3];
        payload[8]=encodetime[4];
        payload[9]=encodetime[5];
        payload[10]=encodetime[6];
        payload[11]=setTime ? (byte) 0x01:(byte)0;
        payload[12]=(byte) 1;

        return payload;

    }
}
