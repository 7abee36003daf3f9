/*
 * Holds band settings in public fields that can be set directly, and returns each one unchanged
 * through the matching BandInfo getter.
 */
package com.garmetor.wristband;

import androidx.annotation.NonNull;

import com.garmetor.wristband.model.BandInfo;

import java.util.Date;

class DeviceInfo2 implements BandInfo {

    public String name;
    public int level;
    public boolean enabled;
    public int count;
    public int goal;
    public boolean active;
    public Date date;
    public int threshold;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }

    @NonNull
    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public int getGoal() {
        return goal;
    }

    @Override
    public int getLevel() {
        return level;
    }

}
