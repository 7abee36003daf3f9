/*
 * Turns one night's HistoryData into an Analysis. Its detail arrays, start time and the local
 * time-zone offset go to the native renrefen algorithm, and the algorithm's scores, stage totals
 * and per-minute curves are copied into the result. Validity is checked in steps, and each of
 * these marks the data -1 and returns null: a missing summary or detail, fewer than 180 records, a
 * null algorithm result, a nonzero flag with fewer than 270 records, or any 0x300 flag bit. As
 * side effects, the summary's start time and record count are rewritten from the algorithm output,
 * and the history's data status is set to -1, 0 or 1.
 */
package app.sleep.analysis2;

import com.renledex.xiangshui.jni.AlgorithmUtils;
import com.renledex.xiangshui.jni.renrefen.RenreFenAlgorithmOut;
import com.pelrerex.sdk.core.renrefen.domain.Analysis;
import com.pelrerex.sdk.core.renrefen.domain.Detail;
import com.pelrerex.sdk.core.renrefen.domain.HistoryData;
import com.pelrerex.sdk.core.renrefen.domain.Summary;

import app.util.ByteConverter;
import app.util.TimeUtil;

public class RenreFenAnalyzer {
   public static Analysis analyze(HistoryData historyData) {

       Summary summary = historyData.getSumm();
       Detail detail = historyData.getDetail();


       if (summary == null || detail == null) {
           historyData.setDataStatus(-1);
           return null;
       }
       // 小于3H的数据无效
       if (summary.getRecordCount() < 180) {
           historyData.setDataStatus(-1);
           return null;
       }


       // ByteConverter.toChars turns the feature and status byte arrays into char arrays, the form
       // the native call takes.
       char feature1Array[] = ByteConverter.toChars(detail.getFeature1());
       char feature2Array[] = ByteConverter.toChars(detail.getFeature2());
       char statusFlagArray[] = ByteConverter.toChars(detail.getStatusFlag());

       int nMason = 0;
       // Offset in seconds including daylight saving; for example, UTC+8 without DST gives 28800.
       int timeZone = TimeUtil.getTimezoneOffsetSeconds();

       RenreFenAlgorithmOut renreFenAlgorithmOut = AlgorithmUtils.renrefen(summary.getStartTime(), feature1Array, feature2Array, statusFlagArray, nMason, timeZone);
       if (renreFenAlgorithmOut == null) {
           historyData.setDataStatus(-1);
           return null;
       }


       // flag值不为0且小于4.5小时  无效
       if (renreFenAlgorithmOut.getFlaginvalid() != 0 && summary.getRecordCount() < 270) {
           historyData.setDataStatus(-1);
           return null;
       }
       // flag的0x300位不为0  无效
       if ((renreFenAlgorithmOut.getFlaginvalid() & 0x300) != 0) {
           historyData.setDataStatus(-1);
           return null;
       }

       // flag值不为0且>=4.5小时  状态1
       if (renreFenAlgorithmOut.getFlaginvalid() != 0 && summary.getRecordCount() >= 270) {
           historyData.setDataStatus(1);
       }
       // flag值为0且>=3小时  状态0
       else if (renreFenAlgorithmOut.getFlaginvalid() == 0 && summary.getRecordCount() >= 180) {
           historyData.setDataStatus(0);
       } else {
           historyData.setDataStatus(-1);
       }


       Analysis analysis = new Analysis();

       // The offset is multiplied by 60 before it is added, so an offset of 5 moves startTime
       // forward by 300.
       summary.setStartTime(summary.getStartTime() + renreFenAlgorithmOut.getOffsetMS() * 60);

       // A zero monitor length leaves the original record count in place.
       if (renreFenAlgorithmOut.getMonitormins() != 0) {
           summary.setRecordCount(renreFenAlgorithmOut.getMonitormins());
       }

       // Every per-minute array is sized from getMonitormins. Each algorithm array must hold at
       // least that many entries, or the copy loop throws ArrayIndexOutOfBoundsException.
       int count = renreFenAlgorithmOut.getMonitormins();
       byte[] sleep_stage = new byte[count];
       float[] sleep_curve = new float[count];
       short[] sleep_event = new short[count];
       int[] motion_intensity = new int[count];

       for (int index = 0; index < count; index++) {
           motion_intensity[index] = renreFenAlgorithmOut.getMotion_intensity()[index];
           sleep_stage[index] = (byte) renreFenAlgorithmOut.getSleep_stage()[index];
           sleep_curve[index] = renreFenAlgorithmOut.getSleep_curve()[index];
           sleep_event[index] = renreFenAlgorithmOut.getSleep_event()[index];
       }

       analysis.setAlgorithmVer(renreFenAlgorithmOut.getAnalysVer());
       analysis.setFallAlseepAllTime(renreFenAlgorithmOut.getLatencymins());//入睡耗时
       analysis.setSleepScore(renreFenAlgorithmOut.getSleepscore());//睡眠得分
       // Duration leaves out the minutes before falling asleep and the awake minutes before
       // getting up. For example, 480 monitored, 20 latency and 10 get-up-wake minutes give 450.
       analysis.setDuration(count - renreFenAlgorithmOut.getGetupwakemins() - renreFenAlgorithmOut.getLatencymins());
       analysis.setSleepEfficient(renreFenAlgorithmOut.getSleepefficient());//睡眠效率
       analysis.setMotionfreqLevel(renreFenAlgorithmOut.getMotionfreq());//体动评级 --> 体动频率
        analysis.setSleepCurveArray(sleep_curve);//分析的睡眠曲线
        analysis.setSleepCurveStatusArray(sleep_event);
       analysis.setMotionIntensityArray(motion_intensity);
       analysis.setWakeTimes(renreFenAlgorithmOut.getWaketimesdurs());
       analysis.setWakeAllTime(renreFenAlgorithmOut.getWakeminsdurs());
       analysis.setDeepSleepPerc(renreFenAlgorithmOut.getDeeppercent());
       analysis.setInSleepPerc(renreFenAlgorithmOut.getTranspercent());
       analysis.setLightSleepPerc(renreFenAlgorithmOut.getLightpercent());
       analysis.setWakeSleepPerc(renreFenAlgorithmOut.getWakepercent());

       analysis.setDeepSleepAllTime(renreFenAlgorithmOut.getDeepmins());
       analysis.setWakeAndLeaveBedBeforeAllTime(renreFenAlgorithmOut.getGetupwakemins());
       // This replaces the wake total set from getWakeminsdurs above, so getWakemins is the value
       // that stays.
       analysis.setWakeAllTime(renreFenAlgorithmOut.getWakemins());
       analysis.setLightSleepAllTime(renreFenAlgorithmOut.getLightmins());
       analysis.setInSleepAllTime(renreFenAlgorithmOut.getTransmins());
       analysis.setDeepSleepAllTime(renreFenAlgorithmOut.getDeepmins());

       // 睡眠报告减分分值
       if(renreFenAlgorithmOut.getMarkitem01()>0){
           //报告减分_睡眠时间+分值
           analysis.setMdSleepTimeIncreaseScale(renreFenAlgorithmOut.getMarkitem01());
       }else if(renreFenAlgorithmOut.getMarkitem01()<0){
           //报告减分_睡眠时间分值
           analysis.setMdSleepTimeDecreaseScale((short)Math.abs(renreFenAlgorithmOut.getMarkitem01()));
       }
        //报告减分_入睡耗时分值
        analysis.setMdFallAsleepTimeDecreaseScale(renreFenAlgorithmOut.getMarkitem02());
        //报告减分_觉醒次数分值
        analysis.setMdWakeCntDecreaseScale(renreFenAlgorithmOut.getMarkitem03());
        //报告减分_睡眠效率分值
        analysis.setMdSleepEfficiencyDecreaseScale(renreFenAlgorithmOut.getMarkitem04());

        //报告减分_有效睡眠百分比分值
        analysis.setMdPercEffectiveSleepDecreaseScale(renreFenAlgorithmOut.getMarkitem05());
        //报告减分_体动分值
        analysis.setMdBodyMoveDecreaseScale(renreFenAlgorithmOut.getMarkitem06());

       //报告减分_起床时间分值
       analysis.setMdStartTimeDecreaseScale(renreFenAlgorithmOut.getMarkitem07());

       // This check reads the record count after it may have been replaced by the monitor length,
       // so it can differ from the earlier 180 check.
       if (summary.getRecordCount() >= 180) {
           analysis.setReportFlag(1);
       } else {
           analysis.setReportFlag(2);
       }

       // Each timestamp adds minutes times 60 to the adjusted start. With start S, 15 latency
       // minutes, 480 records and 10 get-up minutes, fall-asleep is S+900 and wake-up is S+28200.
       int fallsleepTimeStamp = summary.getStartTime() + analysis.getFallAlseepAllTime() * 60;
       int wakeupTimeStamp = summary.getStartTime() + (summary.getRecordCount() - analysis.getWakeAndLeaveBedBeforeAllTime()) * 60;
       analysis.setFallsleepTimeStamp(fallsleepTimeStamp);
       analysis.setWakeupTimeStamp(wakeupTimeStamp);

       // The analysis is returned only when a non-negative status was set above; the changes to
       // the summary stay in either case.
       if (historyData.getDataStatus() >= 0) {
           return analysis;
       } else {
           return null;
       }
   }

}
