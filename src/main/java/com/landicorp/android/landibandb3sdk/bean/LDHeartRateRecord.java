/*
 * Holds one heart-rate reading, a time text and an integer rate, which can be sent through an
 * Android Parcel. The static parser turns a device byte stream into a list of such readings, each
 * built with the no-argument constructor and the two setters.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.landicorp.util.ByteUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class LDHeartRateRecord implements Parcelable {
    private String time;
    private int heartRate;

    /**
     * 获取时间
     * @return
     */
    public String getTime() {
        return time;
    }

    /**
     * 获取心率
     * @return
     */
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * 无需关心
     * 设置时间
     * @param time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 无需关心
     * 设置心率
     * @param heartRate
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public LDHeartRateRecord() {
    }

    /**
     * 无需关心
     * @param bts
     * @return
     */
    public static ArrayList<LDHeartRateRecord> generateRecordsFromLandiBytes(byte[] bts) {
        // Reads fixed nine-byte entries: seven bytes of time kept as hex text, then two bytes of
        // rate. An empty array gives an empty list. A length that is not a multiple of nine makes
        // ByteBuffer.get throw BufferUnderflowException, so no list is returned at all.
        ByteBuffer byteBuffer = ByteBuffer.wrap(bts);
        ArrayList<LDHeartRateRecord> heartRateList = new ArrayList<>();
        while (byteBuffer.hasRemaining()) {
            byte[] dayInfoByte = new byte[7];
            byte[] heartRateByte = new byte[2];
            byteBuffer.get(dayInfoByte);
            byteBuffer.get(heartRateByte);

            String timeinfo = ByteUtils.byteArray2HexString(dayInfoByte);
            String heartrate = ByteUtils.byteArray2HexString(heartRateByte);

            LDHeartRateRecord curRecord = new LDHeartRateRecord();
            curRecord.setTime(timeinfo);
            // The hex text of the two rate bytes is parsed as base ten, so text 0123 becomes 123,
            // and any hex letter in it makes Integer.parseInt throw NumberFormatException.
            curRecord.setHeartRate(Integer.parseInt(heartrate));
            heartRateList.add(curRecord);
        }

        return heartRateList;
    }

    @Override
    public String toString() {
        return "LDHeartRateRecord{" +
                "time='" + time + '\'' +
                ", heartRate=" + heartRate +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes time then rate; the Parcel constructor below must read them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeInt(this.heartRate);
    }

    protected LDHeartRateRecord(Parcel in) {
        this.time = in.readString();
        this.heartRate = in.readInt();
    }

    public static final Creator<LDHeartRateRecord> CREATOR = new Creator<LDHeartRateRecord>() {
        @Override
        public LDHeartRateRecord createFromParcel(Parcel source) {
            return new LDHeartRateRecord(source);
        }

        @Override
        public LDHeartRateRecord[] newArray(int size) {
            return new LDHeartRateRecord[size];
        }
    };
}
