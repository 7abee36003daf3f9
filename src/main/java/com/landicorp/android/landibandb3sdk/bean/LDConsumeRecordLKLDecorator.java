/*
 * Wraps an AID name and its list of raw records. The constructor converts them once into hex text,
 * a record count and lengths, and the getters return these unchanged. There are no setters, so
 * every derived field stays as computed from the two constructor arguments.
 */
package com.landicorp.android.landibandb3sdk.bean;

import com.landicorp.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class LDConsumeRecordLKLDecorator {
    private final String TAG = this.getClass().getSimpleName();
    private List<byte[]> mAIDRecords;
    private byte[] mAIDName;
    private String mAID;
    private String mData;
    private List<String> mEachData;
    private int mAIDLen;
    private int mDataLen;
    private int mDataNum;



    public LDConsumeRecordLKLDecorator(byte[] AIDName, List<byte[]> AIDRecords) {
        mAIDName = AIDName;
        mAIDRecords = AIDRecords;

        // mAIDLen is the byte length of AIDName, not the length of its hex text. A null AIDName
        // throws NullPointerException here, and a null AIDRecords throws two lines below.
        mAIDLen = mAIDName.length;
        mAID = ByteUtils.byteArray2HexString(AIDName);
        mDataNum = mAIDRecords.size();
        mEachData = new ArrayList<>();
        StringBuffer curData = new StringBuffer();
        // Each record's hex is kept separately in list order and also appended to curData, so
        // mData equals the mEachData entries joined in that same order.
        for(byte[] each:AIDRecords){
             String hex =  ByteUtils.byteArray2HexString(each);
             mEachData.add(hex);
             curData.append(hex);
        }
        mData = curData.toString();

        mDataLen = ByteUtils.hex2byte(mData).length;

    }

    public String getAID() {
        return mAID;
    }

    public int getAIDLen() {
        return mAIDLen;
    }

    public byte[] getAIDName() {
        return mAIDName;
    }

    public List<byte[]> getAIDRecords() {
        return mAIDRecords;
    }

    public String getData() {
        return mData;
    }

    public int getDataLen() {
        return mDataLen;
    }

    public int getDataNum() {
        return mDataNum;
    }

    public List<String> getEachData() {
        return mEachData;
    }
}
