// Stand-in for com.mindray.ecgpatch.acc.pedo_msg (Mindray ECG patch accelerometer result holder,
// vendor, not served).
package com.mindray.ecgpatch.acc;

public class pedo_msg {

    public int steps;
    public int calories;

    public pedo_msg() {
    }
}
