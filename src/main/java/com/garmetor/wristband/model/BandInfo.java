package com.garmetor.wristband.model;

import java.util.Date;

/**
 * The user a wristband is bound to, as the connect handshake needs it.
 */
public interface BandInfo {
    /** The user id written to the band (at most 28 bytes). */
    String getName();

    /** Height in cm. */
    int getLevel();

    /** Weight in kg. */
    int getCount();

    /** Birthday; the age sent to the band is taken from it. */
    Date getDate();

    /** true for a male user. */
    boolean isEnabled();

    /** Whether the band shows phone notifications. */
    boolean isActive();

    /** Daily step goal. */
    int getGoal();

    /** Sedentary reminder threshold in minutes. */
    int getThreshold();
}
