/*
 * Lazily created singleton that turns audio blocks into a beat rate using one FrequencyEstimator.
 * estimateBpm feeds the block, asks for the curve corrected by the previous rate, takes the
 * highest value and converts its lag to beats per minute at the decimated rate. Peaks that are too
 * near (lag below 1100) or too weak (below 0.68) give 0. A non-zero result is rounded to one
 * decimal and kept as lastBpm; a zero result resets lastBpm to 100.
 */
package com.sellarel.mcloud.background.audio;

import java.text.DecimalFormat;
import java.util.Locale;

public class HeartRateEstimator {
    private byte sensitivity = 10;
    private boolean enabled = true;
    private double threshold = 0.30;
    private int smoothWindow = 80;
    private FrequencyEstimator filter ;
    private int decimatedRate;
    private int minLag;
    private int maxLag;
    private double lastBpm = 100;
    private static HeartRateEstimator instance;

    private HeartRateEstimator(){
        filter = new FrequencyEstimator();
        decimatedRate = filter.updateDecimatedRate();
        minLag = FrequencyEstimator.minLag;
        maxLag = FrequencyEstimator.maxLag;
    }

     /**
      * Synchronized so that concurrent first calls create only one instance.
      */
     synchronized static public HeartRateEstimator getInstance(){
        if(instance == null)
            instance = new HeartRateEstimator();

        return instance;
    }


    /**
     * 寻找峰值并换算为每分钟次数
     */
    private double findPeakBpm(double[] data){
        //峰值
        double mValue = 0;
        int index = 0;
        for (int i = 0; i < data.length; i++) {
            if(mValue < data[i]) {
                mValue = data[i];
                index = i;
            }
        }
        int mLag = index + minLag;
        // For example, index 1550 gives lag 2450, and 60*4410/2450 = 108 bpm; the 1100 cutoff caps
        // results at about 240.5.
        double bpm = 60.0 * decimatedRate / mLag;
        String str = "峰值" + mLag + "/" + mValue;
        if(mLag < 1100)return 0;
        if(mValue < 0.68){
            bpm = 0;
        }
        return bpm;
    }

    /**
     * 估算心率
     */
    public double estimateBpm(final short[] signal)
    {
        DecimalFormat format = (DecimalFormat)DecimalFormat.getCurrencyInstance(Locale.ENGLISH);//实例化DecimalFormat
        format.applyPattern("0.0");                                //格式化为小数点后1位
        double[] freqDomainData;

        filter.feed(signal);
        freqDomainData = filter.getCorrected(lastBpm);
        double bpm = findPeakBpm(freqDomainData);
        if(bpm != 0){
            // Rounds by formatting with the pattern 0.0 and parsing the text back.
            bpm =  Double.valueOf(format.format(bpm));
            lastBpm = bpm;
        }else{
            lastBpm = 100;
        }
        System.out.println("经过优化的频率" + bpm);
        return  bpm;
    }


    @Override
    protected void finalize() throws Throwable {
        filter = null;
        super.finalize();
    }


}
