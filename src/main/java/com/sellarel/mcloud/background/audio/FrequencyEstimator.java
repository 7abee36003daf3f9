/*
 * Turns a block of 16-bit audio samples into a normalized autocorrelation curve over lags 900 to
 * 8819, for use in period detection. feed runs downsample, which removes the DC offset, takes a
 * median of each group of 10 samples and smooths the result into an 80-point envelope. It then
 * runs normalize, which autocorrelates a 16384-value window and divides by the zero-lag energy.
 * getCorrected must follow feed: it rescales that stored curve in place by a factor derived from
 * the previous beat rate. Working arrays are reused only for inputs of exactly bufferSize samples.
 */
package com.sellarel.mcloud.background.audio;

import com.sellarel.mcloud.background.abHelper.Decode;

import java.util.Arrays;

import static java.lang.Math.abs;

public class FrequencyEstimator {
    public static int sampleRate = 44100;
    private static int decimation = 10;   //降采样的倍数
    private static int decimatedRate = sampleRate / decimation;   //降采样率=采样率/抽取值

    public static int minLag = 900;         //最小延迟
    public static int maxLag = 8820;              //最大延迟
    private static int windowSize = 1024 * 16;
    /**
     * 44100*2*2 = 176400 samples, which gives pooled arrays of 17640 downsampled values, 17560
     * envelope values and 7920 lags.
     */
    private static final int bufferSize = sampleRate * 2 * 2;   //采样率*2*2

    public FrequencyEstimator(){
        this.downsampled = new double[bufferSize / decimation];         //缓冲区长度/抽取倍率
        this.baseline = new double[bufferSize / decimation - 80];
        this.sorted = new double[bufferSize];                            //采样率*2*2
        this.scratch = new double[(bufferSize / decimation - 80) * 2];
        this.normalized = new double[maxLag - minLag];
        this.window = new double[windowSize * 2];
    }

    private double[] downsampled;
    private double[] baseline;
    private double[] sorted;
    private double[] scratch;
    private double[] normalized;
    private double[] window;
    private int frameLength;

    private double[] normalize(final double[] d)
    {
        // The length is maxLag - minLag = 7920; each call writes into the same pooled array.
        double[] normed = normalized.length == maxLag - minLag ? normalized : new double[maxLag - minLag];
        frameLength = windowSize;
        Arrays.fill(window, 0);
        // The input must hold at least windowSize (16384) values; the second half of window stays
        // zero as padding.
        for(int i = 0;i < windowSize;i++)
            window[i] = d[i];

        double[] corr = Decode.biasedXcorr(window,window);
        // Keeps only the lags minLag..maxLag-1, so normed[0] is lag 900.
        System.arraycopy(corr, minLag, normed, 0, normed.length);

        //以零延迟自相关值（信号能量）作为归一化系数
        if(corr[0] > 0)
        {
            double scale = corr[0];
            for(int i = 0;i < normed.length;i++)
            {
                normed[i] = normed[i] / scale;
            }
        }else {
            // When the energy is zero or negative, the lags are returned unscaled.
            System.out.println("归一化失败");
        }
        return normed;
    }


    private double correction;
    private void updateCorrection(double lastBpm){
        int N = frameLength;
        // A zero rate keeps the previous correction, which starts at 0.
        if(lastBpm == 0){
            return ;
        }else if(lastBpm > 60){
            double rate = 4410;   //降采样率
            // For example, with N = 16384 and lastBpm = 100, this gives about 0.3.
            correction = (0.85 * N * lastBpm * (N * lastBpm - 60 * rate) + N * lastBpm * (120 * rate - N * lastBpm)) / (N * 42.0 * rate * lastBpm + 1080.0000000000002 * rate * rate);
        }else{
            correction = 1;
        }
        // Clamped to the range [0, 1].
        if(correction > 1){
            correction = 1;
        }else if(correction < 0){
            correction = 0;
        }
        System.out.println("控制参数： " + correction);
    }

    /**
     * Recomputed from the static sampleRate, so a changed sampleRate takes effect; by default this
     * is 4410.
     */
    public int updateDecimatedRate(){
        decimatedRate = sampleRate / decimation;
        return decimatedRate;
    }

    /**
     * 对音频进行处理，包含了降采样，消除DC偏移等针对音频的操作
     * @param signal 音频信号
     */
    private double[] downsample(final short[] signal)
    {
        // Any input length other than bufferSize allocates fresh arrays on every call.
        double[] ds = signal.length == bufferSize ? this.downsampled : new double[signal.length / decimation];
        double[] dst = signal.length == bufferSize ? this.baseline : new double[signal.length / decimation - 80];
        double[] scratch = signal.length == bufferSize ? this.sorted : new double[signal.length];
        for(int i = 0;i < signal.length;i++)
        {
            scratch[i] = signal[i];
        }
        //消除DC偏移
        int beginInd = (int)(0.4 * scratch.length);
        int endInd = (int)(0.6 * scratch.length);
        int centerLen = endInd - beginInd + 1 ;
        double sum = 0;
        Arrays.sort(scratch, 0, scratch.length - 1);
        for(int i = beginInd;i < endInd;i++)
        {
            sum = sum + scratch[i];
        }
        sum = sum / centerLen;
        for(int i = 0;i < signal.length;i++)
        {
            // The caller's array is rewritten here and sorted blockwise below.
            signal[i] = (short)(signal[i] - sum);
        }

        //降采样*10，中值滤波降采样
        for(int i = 0;i < signal.length / decimation;i++)
        {
            // Sorting each block in place puts its middle entries at the block's centre, where
            // they can be read as its median.
            Arrays.sort(signal, i * decimation, decimation * (i + 1) - 1);
        }
        //降采样法2：中值取对称值的平均值
        if(decimation%2 == 0){
            // With decimation 10, b = 4 and e = 5, so block 2 averages signal[24] and signal[25]
            // in int arithmetic.
            int b = decimation / 2 - 1;
            int e = decimation / 2;
            for(int i = 0;i < signal.length / decimation;i++)
            {
                ds[i] = ((signal[i * decimation + b] + signal[i * decimation + e] )/ 2);
            }
        }else{
            int b = decimation / 2;
            for(int i = 0;i < signal.length / decimation;i++)
            {
                ds[i] = signal[i * decimation + b];
            }
        }

        //消除共模噪声
        for(int i = 0;i < ds.length - 80;i++)
        {
            double localDC = 0;
            for(int j = 0;j < 80;j++)
            {
                localDC += (abs(ds[i + j]) - abs(ds[i]));
            }
            localDC /= 80;
            ds[i] = abs(ds[i]) + localDC;
        }
        System.arraycopy(ds, 0, dst, 0, dst.length);
        return dst;
    }


    /**
     * Written by feed and rescaled in place by getCorrected.
     */
    private double[] output;
    public void feed(final short[] signal)
    {
        // A null block leaves the previous output in place.
        if(signal == null)
            return;
        double[] rs = downsample(signal);
        output = normalize(rs);
    }

    /**
     * feed must have run first. Repeated calls compound the scaling, because output is modified in
     * place.
     */
    public double[] getCorrected(double lastBpm)
    {
        updateCorrection(lastBpm);
        for(int i = 0; i < output.length; i++ ){
            // Each lag is scaled by N/(N - c·lag); for example, c = 0.3 at lag 900 gives
            // 16384/16114 ≈ 1.017.
            output[i] = (output[i] * frameLength  / (frameLength - correction * (i + minLag)));
        }
        return output;
    }



    @Override
    protected void finalize() throws Throwable {
        downsampled = null;
        baseline = null;
        sorted = null;
        scratch = null;
        normalized = null;
        window = null;
        super.finalize();
    }
}
