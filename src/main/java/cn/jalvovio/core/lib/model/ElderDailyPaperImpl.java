/*
 * Holds one day's set of seven integer health figures for an elder behind the ElderDailyPaperBean
 * interface, filled either through its setters or rebuilt from a Parcel. Data leaves through
 * writeToParcel and comes back through CREATOR, which calls the protected Parcel constructor. Both
 * walk the seven fields in one fixed order, step_sum first and step_freq last, so a field that is
 * added or moved must change in both places together. toString prints the same seven fields as
 * name=value pairs for logging.
 */
package cn.jalvovio.core.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvovio.lib.model.ElderDailyPaperBean;

/**
 * 每日健康文件
 */
public class ElderDailyPaperImpl implements ElderDailyPaperBean {
    /**
     * All seven counters start at 0 under the no-argument constructor, so a figure that was never
     * set reads as 0 rather than as missing.
     */
    private int step_sum;
    private int sit_long;
    private int liveness;
    private int point_today;
    private int sleep_time;
    private int valid_wear;
    private int step_freq;

    public ElderDailyPaperImpl() {
    }

    @Override
    public int getLiveness() {
        return liveness;
    }

    @Override
    public int getPoint_today() {
        return point_today;
    }

    @Override
    public int getSit_long() {
        return sit_long;
    }

    @Override
    public int getSleep_time() {
        return sleep_time;
    }

    @Override
    public int getStep_freq() {
        return step_freq;
    }

    @Override
    public int getStep_sum() {
        return step_sum;
    }

    @Override
    public int getValid_wear() {
        return valid_wear;
    }

    @Override
    public void setLiveness(int liveness) {
        this.liveness = liveness;
    }

    @Override
    public void setPoint_today(int point_today) {
        this.point_today = point_today;
    }

    @Override
    public void setSit_long(int sit_long) {
        this.sit_long = sit_long;
    }

    @Override
    public void setSleep_time(int sleep_time) {
        this.sleep_time = sleep_time;
    }

    @Override
    public void setStep_freq(int step_freq) {
        this.step_freq = step_freq;
    }

    @Override
    public void setStep_sum(int step_sum) {
        this.step_sum = step_sum;
    }

    @Override
    public void setValid_wear(int valid_wear) {
        this.valid_wear = valid_wear;
    }

    @Override
    public String toString() {
        return "ElderDailyPaperImpl{" +
                "step_sum=" + step_sum +
                ", sit_long=" + sit_long +
                ", liveness=" + liveness +
                ", point_today=" + point_today +
                ", sleep_time=" + sleep_time +
                ", valid_wear=" + valid_wear +
                ", step_freq=" + step_freq +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special contents flag is
        // reported to the Parcel machinery.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the whole wire format: step_sum, sit_long, liveness, point_today,
        // sleep_time, valid_wear, step_freq. The Parcel carries no field names, so a read in any
        // other order hands values to the wrong fields without raising an error.
        dest.writeInt(this.step_sum);
        dest.writeInt(this.sit_long);
        dest.writeInt(this.liveness);
        dest.writeInt(this.point_today);
        dest.writeInt(this.sleep_time);
        dest.writeInt(this.valid_wear);
        dest.writeInt(this.step_freq);
    }

    /**
     * Must read exactly as many ints as writeToParcel wrote, in the same order; reading one too
     * few leaves the Parcel position off for whatever the caller reads next.
     */
    protected ElderDailyPaperImpl(Parcel in) {
        this.step_sum = in.readInt();
        this.sit_long = in.readInt();
        this.liveness = in.readInt();
        this.point_today = in.readInt();
        this.sleep_time = in.readInt();
        this.valid_wear = in.readInt();
        this.step_freq = in.readInt();
    }

    /**
     * Android finds this public static field by its name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<ElderDailyPaperImpl> CREATOR = new Parcelable.Creator<ElderDailyPaperImpl>() {
        @Override
        public ElderDailyPaperImpl createFromParcel(Parcel source) {
            return new ElderDailyPaperImpl(source);
        }

        @Override
        public ElderDailyPaperImpl[] newArray(int size) {
            return new ElderDailyPaperImpl[size];
        }
    };
}
