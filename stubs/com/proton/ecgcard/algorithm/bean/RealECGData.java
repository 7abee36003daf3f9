// Stand-in for com.proton.ecgcard.algorithm.bean.RealECGData (Proton ECG card SDK, vendor,
// obfuscated, not served): one packet of filtered ECG samples; a = the samples.
package com.proton.ecgcard.algorithm.bean;

import java.util.ArrayList;
import java.util.List;

public class RealECGData {
    public List<Float> a = new ArrayList<>();

    public RealECGData() {
    }

    public RealECGData(List<Float> samples) {
        if (samples != null) {
            this.a = samples;
        }
    }
}
