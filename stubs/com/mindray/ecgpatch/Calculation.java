// Stand-in for com.mindray.ecgpatch.Calculation (Mindray ECG patch algorithm, vendor native
// library, not served): consumes the frames DeviceOperation collected. The vendor's wave and
// heart-rate algorithm is not available, so no results are produced.
package com.mindray.ecgpatch;

public class Calculation {

    private long framesSeen;

    public Calculation() {
    }

    public int RunMRWearEcgPatchData() {
        synchronized (DeviceOperation.FRAMES) {
            framesSeen += DeviceOperation.FRAMES.size();
            DeviceOperation.FRAMES.clear();
        }
        return 1;
    }

    public int RunMRWearEcgPatchAlg() {
        return 1;
    }

    public long getFramesSeen() {
        return framesSeen;
    }
}
