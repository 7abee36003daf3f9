/*
 * Keeps transfer timings and counters in static fields, and report() writes them as one
 * tab-separated line through a shared LogWriter: a failure percentage, label, detail and stage
 * durations. report() also updates the counters itself. totalCount grows on every call, and
 * failureCount grows when neither stage 3 time is positive. Each printed percentage therefore uses
 * the counts from before the current call.
 */
package com.sellarel.mcloud.background.statistics;

import com.sellarel.mcloud.background.util.LogWriter;

public class TransferStats {

    public static long startTime;
    public static long stage1EndTime;
    public static long stage2StartTime;
    public static long stage2EndTime;
    public static long stage3StartTime;
    public static long stage3EndTime;
    public static long stage4Time;
    public static String label;
    public static String detail;
    public static int totalCount;
    public static int failureCount;
    public static LogWriter logger = new LogWriter();

    public static void report() {
        StringBuffer sb = new StringBuffer();

        // Null label or detail is stored back as "" so the line never contains "null".
        if (label == null) {
            label = "";
        }

        if (detail == null) {
            detail = "";
        }

        // Float division does not throw on zero: 0/0 gives "NaN%" and 1/0 gives "Infinity%".
        // Failures 1 of 4 give "25.0%".
        sb.append(failureCount * 100.0F / totalCount + "%");
        sb.append('\t');
        totalCount++;
        sb.append(label);
        sb.append('\t');
        sb.append(detail);

        sb.append('\t');

        long end = stage3StartTime;
        long begin;

        // If stage 3 has started, one duration from start to stage 3 start is written. Otherwise
        // stage 1 is written, then stage 2 start to stage 3 end if stage 3 ended, else stage 2 and
        // start to stage 2 end, counted as a failure.
        if (end <= 0L) {
            sb.append(stage1EndTime - startTime);
            sb.append('\t');

            end = stage3EndTime;
            if (end > 0L)
                begin = stage2StartTime;
            else {
                failureCount++;
                sb.append(stage2EndTime - stage2StartTime);
                sb.append('\t');
                end = stage2EndTime;
                begin = startTime;
            }
        } else {
            begin = startTime;
        }

        sb.append(end - begin);
        sb.append('\t');
        logger.write(sb.toString());
    }
}
