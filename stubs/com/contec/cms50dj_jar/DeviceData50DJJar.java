// Stand-in for the oximeter record holder of the Contec CMS50D-J jar (vendor, not served): the
// SpO2 records (8 bytes: year-2000, month, day, hour, minute, second, SpO2, pulse).
package com.contec.cms50dj_jar;

import java.util.ArrayList;

public class DeviceData50DJJar {

    private final ArrayList<byte[]> mSp02DataList = new ArrayList<>();

    public ArrayList getmSp02DataList() {
        return mSp02DataList;
    }

    @Override
    public String toString() {
        return "DeviceData50DJJar{records=" + mSp02DataList.size() + "}";
    }
}
