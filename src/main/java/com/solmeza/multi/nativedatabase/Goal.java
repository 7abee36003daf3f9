/*
 * Holds a device's step target and sleep target, keyed by device id did. The fields are public, so
 * they can change without the setters, and the one-argument constructor leaves both targets at 0.
 */
package com.solmeza.multi.nativedatabase;

/***
 * 对应表中goal,存取一些目标信息，如运动步数目标，睡眠目标
 */
public class Goal {
	public long did;// 设备ID
	public int sport_step;// 运动步数目标
	public int sleep_time;// 睡眠目标

	public Goal(long did) {
		this.did = did;
	}

	public int getSleep_time() {
		return sleep_time;
	}

	public int getSport_step() {
		return sport_step;
	}

	public void setSleep_time(int sleep_time) {
		this.sleep_time = sleep_time;
	}

	public void setSport_step(int sport_step) {
		this.sport_step = sport_step;
	}

	@Override
	public String toString() {
		return "Goal{" + "did=" + did + ", sport_step=" + sport_step + ", sleep_time=" + sleep_time + '}';
	}

	public Goal(long did, int sport_step, int sleep_time) {
		this.did = did;
		this.sport_step = sport_step;
		this.sleep_time = sleep_time;
	}
}
