// Stand-in for com.contec.jar.contec08a.DeviceData (Contec CONTEC08A jar, vendor, not served):
// the records collected by DevicePackManager.
package com.contec.jar.contec08a;

import java.util.ArrayList;

public class DeviceData {

    /** Blood pressure records, 11 bytes each (see kangtaiBP.MtBuf). */
    public ArrayList<byte[]> mData_blood = new ArrayList<>();
    /** Oxygen records. */
    public ArrayList<byte[]> mData_oxygen = new ArrayList<>();
}
