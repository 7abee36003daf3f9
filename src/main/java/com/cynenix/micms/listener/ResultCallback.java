package com.cynenix.micms.listener;

import com.cynenix.mirhythm.algthm.SArrhymiaResult;

/**
 * Results of an EcgRecorder session.
 */
public interface ResultCallback {

    /**
     * Connection and device state as a RhythmReport serialized to JSON; rhythmType 0 means success,
     * -1 an error described by note.
     */
    void connectResult(String report);

    // 心律失常分析结果
    void diagnoseResult(SArrhymiaResult result);

    // 已记录时长(秒)
    void recordTime(long seconds);
}
