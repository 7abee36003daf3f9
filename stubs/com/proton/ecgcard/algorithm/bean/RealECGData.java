// Stand-in for com.proton.ecgcard.algorithm.bean.RealECGData (Proton ECG card SDK, vendor,
// obfuscated, not served): one packet of filtered ECG samples.
package com.proton.ecgcard.algorithm.bean;

import java.util.ArrayList;
import java.util.List;

public class RealECGData {
    public List<Float> samples = new ArrayList<>();

    public RealECGData() {
    }

    public RealECGData(List<Float> samples) {
        if (samples != null) {
            this.samples = samples;
        }
    }
}
