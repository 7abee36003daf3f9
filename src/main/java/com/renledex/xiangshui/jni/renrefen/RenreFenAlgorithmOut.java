/*
 * Holds one night's sleep-analysis result as plain mutable state. It pairs interval arrays
 * (30-second stages, per-minute motion counts, a 10-minute quality curve and event arrays) with
 * scalar durations, percentages, a score and a version string. The fields have package access, so
 * code in this package can fill them directly, and other callers use the matching getters and
 * setters. Nothing is computed here: each accessor reads or writes one field, and toString renders
 * the scalars for logging. Until a field is written, its array reads as null and its number as 0.
 */
package com.renledex.xiangshui.jni.renrefen;

/**
 * RenreFenSDK算法输出的数据，包括数据类型、单位、含义
 */

public class RenreFenAlgorithmOut {
    /*以下成员为算法输出数据 */

    short[] sleep_stage;       // 每30秒睡眠分期结果，10正常睡眠，13脉冲干扰，20用户清醒，30体动高发，45呼吸紊乱，6呼吸稳定，70意外清醒，80心率极低
    short[] motion_intensity;  // 每组离床触发时刻离床强度，0表示无，1表示有离床检测
    /**
     * Durations are milliseconds held in a short, so one entry can hold at most 32767, about 32.7
     * seconds.
     */
    short[] sleep_event;       // 每组呼吸暂停触发时刻呼吸暂停时间，单位毫秒
    /**
     * The sentinels 116 and 117 lie above the 0 to 15 count range, so they must be filtered out
     * before summing or averaging. For example, averaging {3, 5, 116} as counts gives about 41.3
     * instead of 4.
     */
    short[] motion_density;    // 每分钟体动数量，0到15，116表示数据值缺失，117表示测量该数据还不到1分钟
    short exceptioncode;       // 程序执行错误的异常码，异常码非常用字段，按情况进行使用
    /**
     * An unset short is 0, so an instance that was never filled reports its data as valid; look at
     * other fields before trusting that default.
     */
    short flaginvalid;         // 测量无效标志，0过程测量数据有效，1过程测量数据无效
    /**
     * Each entry covers 10 minutes, so an 8-hour night gives 48 entries. The float type still
     * carries the whole-number codes 0 to 9 described here.
     */
    float[] sleep_curve;       // 每10分钟睡眠质量指数，0表示清醒，1-5表示睡眠自高到浅，6-9表示有体动或脉冲干扰

    String analysVer;          // 算法版本号
    /**
     * offsetMS and offsetME are in seconds while the durations below are in minutes, so convert
     * before combining them; for example, 300 here is 5 minutes.
     */
    short offsetMS;            // 进入卧床检测到睡眠时刻的偏移时间,单位秒
    short offsetME;            // 起床离床检测到清醒时刻的偏移时间,单位秒
    short monitormins;         // 起床离床不准确情况下 ，持续监测总睡眠时间,单位分钟
    short latencymins;         // 睡眠潜伏时间,单位分钟
    short wakemins;            // 睡眠前后清醒总时间,单位分钟
    short wakeminsdurs;        // 睡眠内清醒总时间,单位分钟
    short waketimesdurs;       // 睡眠内清醒总次数
    short getupwakemins;       // 易醒时长,单位分钟
    short lightmins;           // 浅睡时长,单位分钟
    short transmins;           // 过渡时长,单位分钟
    short deepmins;            // 深睡时长,单位分钟
    short sleepmins;           // 总入睡时长,单位分钟
    /**
     * Percentages are whole numbers in a short, so 87 means 87 percent and fractions are not kept.
     */
    short sleepefficient;      // 睡眠效率,单位百分比
    short wakepercent;         // 醒着占总时间的比例（只是睡眠前后醒着）,单位百分比
    short lightpercent;        // 浅睡占总入睡时间的百分比,单位百分比
    short transpercent;        // 眠期过渡时长占总入睡时间的百分比,单位百分比
    short deeppercent;         // 深睡占总入睡时间的百分比,单位百分比
    /**
     * Stored as ten times the hourly rate so that one decimal fits in a short. A value of 35 means
     * 3.5 movements per hour, so divide by 10.0 for display.
     */
    short motionfreq;          // 体动次数 /小时 *10 ,单位次/h * 10
    short sleepscore;          // 睡眠评分,满分100分
    /**
     * markitem01 to markitem07 have no stated meaning here, and nothing in this class reads them
     * except toString.
     */
    short markitem01;
    short markitem02;
    short markitem03;
    short markitem04;
    short markitem05;
    short markitem06;
    short markitem07;


    /*以下函数用于获取、更新对应成员变量的值 */

    public short[] getSleep_stage() {
        // Returns the stored array itself, not a copy, so writes into the returned array change
        // this object; every array getter here behaves the same way. Each sleep_stage entry covers
        // 30 seconds, so 960 entries span 960 × 30 s = 8 hours.
        return sleep_stage;
    }

    public short[] getMotion_intensity() {
        return motion_intensity;
    }

    public short[] getSleep_event() {
        return sleep_event;
    }

    public short[] getMotion_density() {
        return motion_density;
    }

    public short getExceptioncode() {
        return exceptioncode;
    }

    public short getFlaginvalid() {
        return flaginvalid;
    }

    public float[] getSleep_curve() {
        return sleep_curve;
    }

    public String getAnalysVer() {
        return analysVer;
    }

    public short getOffsetMS() {
        return offsetMS;
    }

    public short getOffsetME() {
        return offsetME;
    }

    public short getMonitormins() {
        return monitormins;
    }

    public short getLatencymins() {
        return latencymins;
    }

    public short getWakemins() {
        return wakemins;
    }

    public short getWakeminsdurs() {
        return wakeminsdurs;
    }

    public short getWaketimesdurs() {
        return waketimesdurs;
    }

    public short getGetupwakemins() {
        return getupwakemins;
    }

    public short getLightmins() {
        return lightmins;
    }

    public short getTransmins() {
        return transmins;
    }

    public short getDeepmins() {
        return deepmins;
    }

    public short getSleepmins() {
        return sleepmins;
    }

    public short getSleepefficient() {
        return sleepefficient;
    }

    public short getWakepercent() {
        return wakepercent;
    }

    public short getLightpercent() {
        return lightpercent;
    }

    public short getTranspercent() {
        return transpercent;
    }

    public short getDeeppercent() {
        return deeppercent;
    }

    public short getMotionfreq() {
        return motionfreq;
    }

    public short getSleepscore() {
        return sleepscore;
    }

    public short getMarkitem01() {
        return markitem01;
    }

    public short getMarkitem02() {
        return markitem02;
    }

    public short getMarkitem03() {
        return markitem03;
    }

    public short getMarkitem04() {
        return markitem04;
    }

    public short getMarkitem05() {
        return markitem05;
    }

    public short getMarkitem06() {
        return markitem06;
    }

    public short getMarkitem07() {
        return markitem07;
    }

    /**
     * Keeps the caller's array reference, so later edits the caller makes to that array show
     * through this object. Passing null leaves the field null.
     */
    public void setSleep_stage(short[] sleep_stage) {
        this.sleep_stage = sleep_stage;
    }

    public void setMotion_intensity(short[] motion_intensity) {
        this.motion_intensity = motion_intensity;
    }

    public void setSleep_event(short[] sleep_event) {
        this.sleep_event = sleep_event;
    }

    public void setMotion_density(short[] motion_density) {
        this.motion_density = motion_density;
    }

    public void setExceptioncode(short exceptioncode) {
        this.exceptioncode = exceptioncode;
    }

    public void setFlaginvalid(short flaginvalid) {
        this.flaginvalid = flaginvalid;
    }

    public void setSleep_curve(float[] sleep_curve) {
        this.sleep_curve = sleep_curve;
    }

    public void setAnalysVer(String analysVer) {
        this.analysVer = analysVer;
    }

    public void setOffsetMS(short offsetMS) {
        this.offsetMS = offsetMS;
    }

    public void setOffsetME(short offsetME) {
        this.offsetME = offsetME;
    }

    public void setMonitormins(short monitormins) {
        this.monitormins = monitormins;
    }

    public void setLatencymins(short latencymins) {
        this.latencymins = latencymins;
    }

    public void setWakemins(short wakemins) {
        this.wakemins = wakemins;
    }

    public void setWakeminsdurs(short wakeminsdurs) {
        this.wakeminsdurs = wakeminsdurs;
    }

    public void setWaketimesdurs(short waketimesdurs) {
        this.waketimesdurs = waketimesdurs;
    }

    public void setGetupwakemins(short getupwakemins) {
        this.getupwakemins = getupwakemins;
    }

    public void setLightmins(short lightmins) {
        this.lightmins = lightmins;
    }

    public void setTransmins(short transmins) {
        this.transmins = transmins;
    }

    public void setDeepmins(short deepmins) {
        this.deepmins = deepmins;
    }

    public void setSleepmins(short sleepmins) {
        this.sleepmins = sleepmins;
    }

    public void setSleepefficient(short sleepefficient) {
        this.sleepefficient = sleepefficient;
    }

    public void setWakepercent(short wakepercent) {
        this.wakepercent = wakepercent;
    }

    public void setLightpercent(short lightpercent) {
        this.lightpercent = lightpercent;
    }

    public void setTranspercent(short transpercent) {
        this.transpercent = transpercent;
    }

    public void setDeeppercent(short deeppercent) {
        this.deeppercent = deeppercent;
    }

    public void setMotionfreq(short motionfreq) {
        this.motionfreq = motionfreq;
    }

    public void setSleepscore(short sleepscore) {
        this.sleepscore = sleepscore;
    }

    public void setMarkitem01(short markitem01) {
        this.markitem01 = markitem01;
    }

    public void setMarkitem02(short markitem02) {
        this.markitem02 = markitem02;
    }

    public void setMarkitem03(short markitem03) {
        this.markitem03 = markitem03;
    }

    public void setMarkitem04(short markitem04) {
        this.markitem04 = markitem04;
    }

    public void setMarkitem05(short markitem05) {
        this.markitem05 = markitem05;
    }

    public void setMarkitem06(short markitem06) {
        this.markitem06 = markitem06;
    }

    public void setMarkitem07(short markitem07) {
        this.markitem07 = markitem07;
    }

    @Override
    public String toString() {
        // Prints the version string and every scalar field but none of the four short arrays or
        // sleep_curve, so a log line carries no per-interval data. A null analysVer prints as the
        // text null.
        return "MilkyAnalysOut [analysVer=" + analysVer + ", exceptioncode=" + exceptioncode + ", flaginvalid=" +
                flaginvalid + ", offsetMS=" + offsetMS + ", offsetME=" + offsetME + ", monitormins=" + monitormins +
                ", latencymins=" + latencymins + ", wakemins=" + wakemins + ", wakeminsdurs=" + wakeminsdurs +
                ", waketimesdurs=" + waketimesdurs + ", getupwakemins=" + getupwakemins + ", lightmins=" +
                lightmins + ", transmins=" + transmins + ", deepmins=" + deepmins + ", sleepmins=" + sleepmins +
                ", sleepefficient=" + sleepefficient + ", wakepercent=" + wakepercent + ", lightpercent=" +
                lightpercent + ", transpercent=" + transpercent + ", deeppercent=" + deeppercent +
                ", motionfreq=" + motionfreq + ", sleepscore=" + sleepscore + ", markitem01=" + markitem01 +
                ", markitem02=" + markitem02 + ", markitem03=" + markitem03 + ", markitem04=" + markitem04 +
                ", markitem05=" + markitem05 + ", markitem06=" + markitem06 + ", markitem07=" + markitem07 + "]";
    }

}
