/*
 * Holds a reference timezone, the current timezone and a time as plain ints, each set through its
 * own setter. Only the current timezone has a getter; toString prints all three fields.
 */
package com.alvalin.protocal.sport.chunk;

public class TimezoneInfo {
	int beijingTimezone;
	int currentTimezone;
	int time;

	public int getCurrentTimezone() {
        return currentTimezone;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setBeijingTimezone(int beijingTimezone) {
        this.beijingTimezone = beijingTimezone;
    }

    public void setCurrentTimezone(int currentTimezone) {
        this.currentTimezone = currentTimezone;
    }

    @Override
	public String toString() {
		return "stepBeijinTimezone " + beijingTimezone + ", stepCurrentTimezone " + currentTimezone + ", time " + time;
	}
}
