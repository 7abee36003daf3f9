/*
 * One record spanning a long start_time and end_time, with behavior_state, wear_state, position
 * and remark strings, each with a getter and setter.
 */
package cn.jalvovio.lib.model;

import android.os.Parcelable;


/**
 * Public view of ElderWearInfo (see ElderWearInfoImpl in cn.jalvovio.core.lib.model).
 */
public interface ElderWearInfo extends Parcelable {

    /**
     * States are held as strings, not int codes.
     */
    String getBehavior_state();

    long getEnd_time();

    String getPosition();

    String getRemark();

    long getStart_time();

    String getWear_state();

    void setBehavior_state(String behavior_state);

    void setEnd_time(long end_time);

    void setPosition(String position);

    void setRemark(String remark);

    void setStart_time(long start_time);

    void setWear_state(String wear_state);
}
