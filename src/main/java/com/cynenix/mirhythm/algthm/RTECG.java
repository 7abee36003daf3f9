/*
 * Static native entry points for real-time ECG analysis: setup, per-channel filtering, diagnosis
 * over lead samples, and arrhythmia result retrieval.
 */
package com.cynenix.mirhythm.algthm;

public class RTECG {

	public static native void initRTECGAnly(int chnNum, double sampleWidth, short filterMode);

	public static native void filter(short[] data, int chn);

	public static native boolean diagnose(short arrLead[], boolean newRecord, short classify[]);

	public static native boolean getArrhymiaInfo(SArrhymiaResult pArrhymiaResult);

}
