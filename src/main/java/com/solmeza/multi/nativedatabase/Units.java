/*
 * Holds the unit and display settings for one dId, with defaults chosen from the system language.
 * The no-arg constructor picks metric values when the default locale's language is zh and imperial
 * values otherwise. The key-only constructor starts from those defaults, while the full
 * constructor skips them. setModes switches distance, weight and temperature together to match a
 * mode value of 1 or 2.
 */
package com.solmeza.multi.nativedatabase;

import com.solmeza.multi.config.Constants;

import java.util.Locale;

public class Units  // 保存到本地的设置数据
{
    public static final int UNIT_ERROR = 0;

    /**
     * The distance, weight and temperature codes all use 1 for metric and 2 for imperial, the same
     * numbers setModes and the no-arg constructor assign directly.
     */
    public static final  int UNIT_DIST_KM = 1;
    public static final  int UNIT_DIST_MI = 2;

    public static final  int UNIT_WEIGHT_KG = 1;
    public static final  int UNIT_WEIGHT_LB = 2; //磅

    public static final  int UNIT_TEMP_C = 1;
    public static final  int UNIT_TEMP_F = 2;

    /**
     * Mode codes as written by setModes and the no-arg constructor: 1 chooses metric units and 2
     * imperial.
     */
    public static final  int METRIC = 1;
    public static final  int BRITISH = 2;  // 英制
    public static final  int UNIT_DEFAULT = 0 ;


    public static final  int WEEK_START_MONDAY = 0;
    public static final  int WEEK_START_SUNDAY = 1;
    public static final  int WEEK_START_SATURDAY = 3;


    public long dId;

    public int dist;   // 距离
    public int mode;
    public int weight; // 体重单位
    public int temp;  // 体温单位
    public int stride;  // 步幅
    public int strideGPSCal;
    public int strideRun;

    public int language;
    public int timeMode;

    public int weekStartDate;

    {
        weekStartDate = Units.WEEK_START_SUNDAY;
    }

    /**
     * this() applies the locale-based defaults first, and only the key is overridden afterwards.
     */
    public Units(long dId)
    {
        this();
        this.dId = dId;
    }

    @Override
    public String toString()
    {
        // strideGPSCal, strideRun and weekStartDate are left out of this text.
        return "Units [dId=" + dId + ", dist=" + dist + ", weight=" + weight + ", temp=" + temp + ", stride=" + stride
                + ", language=" + language + ", timeMode=" + timeMode + ", mode=" + mode + "]";
    }

    public long getDId()
    {
        return this.dId;
    }

    public int getDist()
    {
        return this.dist;
    }


    public int getLanguage()
    {
        return this.language;
    }

    public void setDId(long dId)
    {
        this.dId = dId;
    }

    public void setDist(int dist)
    {
        this.dist = dist;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }
    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    public int getWeight()
    {
        return this.weight;
    }
    /**
     * For example, mode 1 sets dist, weight and temp to 1, and mode 2 sets them to 2. Any other
     * value changes only mode and leaves the three units as they were.
     */
    public void setModes(int mode)
    {
        this.mode = mode;
        if (mode == 1)
        { // 公制
            this.dist = 1;
            this.weight = 1;
            this.temp = 1;
        } else if (mode == 2)
        {
            this.dist = 2;
            this.weight = 2;
            this.temp = 2;
        }
    }

    public int getStride() {
        return stride;
    }




    public int getTemp() {
        return temp;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setStride(int stride)
    {
        this.stride = stride;
    }

    public void setLanguage(int language)
    {
        this.language = language;
    }



    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    // Defaults follow the system language: Chinese gets metric units, others imperial
    public Units() {
        // Only the language part of the default locale is compared, so every zh locale counts,
        // whatever its region.
        boolean cn = Locale.getDefault().getLanguage().equals("zh");

        mode = cn ? 1 : 2;
        // stride defaults to 75. weight follows the same metric/imperial choice as dist and temp.
        stride = 75;
        weight = cn ? UNIT_WEIGHT_KG : UNIT_WEIGHT_LB;
        language = cn ? 1 : 2;
        // Temperature uses the codes from Constants rather than the UNIT_TEMP_ values defined in
        // this class.
        temp = cn ? Constants.TEMP_C : Constants.TEMP_F;
        dist = cn ? 1 : 2;
    }

    /**
     * Does not call this(), so no locale defaults are applied; strideGPSCal and strideRun stay 0.
     */
    public Units(long dId, int dist, int mode, int weight, int temp, int stride, int language, int timeMode) {
        this.dId = dId;
        this.dist = dist;
        this.mode = mode;
        this.weight = weight;
        this.temp = temp;
        this.stride = stride;
        this.language = language;
        this.timeMode = timeMode;
    }
}
