/*
 * Wraps a single dial id, which stays 0 unless the constructor or setter supplies one.
 */
package com.solmeza.multi.entity;

public class WatchDial {

	public int dial_id = 0;

	public int getDial_id() {
		return dial_id;
	}

	public void setDial_id(int dial_id) {
		this.dial_id = dial_id;
	}

	@Override
	public String toString() {
		return "WatchDial{" +
				"dial_id=" + dial_id +
				'}';
	}

	public WatchDial() {
		super();
	}

	public WatchDial(int dial_id) {
		super();
		this.dial_id = dial_id;
	}
}
