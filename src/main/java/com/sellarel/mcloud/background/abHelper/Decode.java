/*
 * Loads the native "measure" library and exposes its biased cross-correlation.
 */
package com.sellarel.mcloud.background.abHelper;

public class Decode {
    /**
     * 计算a和b的互相关系数
     */
    public native static double[] biasedXcorr(double[] a, double[] b);
    
    static {
        System.loadLibrary("measure");
    }
}
