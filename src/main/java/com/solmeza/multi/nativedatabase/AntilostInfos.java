/*
 * Holds one record of alert and anti-loss settings keyed by dId, as plain public fields with
 * matching getters and setters. AntilostInfosDao stores every field in the ANTILOST_INFOS table.
 * It writes rows from the getters and rebuilds objects through the eight-argument constructor, so
 * adding a field here needs matching changes there.
 */
package com.solmeza.multi.nativedatabase;

public class AntilostInfos {
	/**
	 * Primary key; AntilostInfosDao copies the SQLite row id back here after an insert.
	 */
	public long dId; /*主键id*/
	public int mode; /*00：low level alert 01：middle level alert 02：high level alert*/

	public int rss; /*距离的远近*/
	public int anti_delay; /* 防丢器(没连上)延时0-15*/
	public int battStatus; /*当前设备的电量状态*/
	public int is_disconnect_anti; /*00 断开连接不防丢 01 断开连接防丢*/
	public int anti_disconnect_delay;/*防丢器(断开连接)延时0-4*/
	public int repetitions;/*防丢重复次数*/

	public static final int NOTLINK_NO_ANTI = 0; /*00 没连上不防丢*/
	public static final int NOLINK_NEED_ANTI = 1;/*01 没连上防丢*/

	/**
	 * Leaves every field at its Java default of zero.
	 */
	public AntilostInfos() {
	}

	/**
	 * Sets mode to 0, the low level alert, and leaves all other settings at zero.
	 */
	public AntilostInfos(long dId) {
		this.dId = dId;
		this.mode = 0;
	}

	public AntilostInfos(long dId, int mode) {
		this.dId = dId;
		this.mode = mode;
	}

	/**
	 * Takes the fields in the same order as the table columns; AntilostInfosDao.readEntity calls
	 * it with cursor columns offset+0 to offset+7.
	 */
	public AntilostInfos(long dId, int mode, int rss, int anti_delay,
			int battStatus, int is_disconnect_anti, int anti_disconnect_delay,
			int repetitions) {
		this.dId = dId;
		this.mode = mode;
		this.rss = rss;
		this.anti_delay = anti_delay;
		this.battStatus = battStatus;
		this.is_disconnect_anti = is_disconnect_anti;
		this.anti_disconnect_delay = anti_disconnect_delay;
		this.repetitions = repetitions;
	}

	@Override
	public String toString() {
		return "AntilostInfos [dId=" + dId + ", mode=" + mode + ", rss=" + rss
				+ ", anti_delay=" + anti_delay + ", battStatus=" + battStatus
				+ ", is_disconnect_anti=" + is_disconnect_anti
				+ ", anti_disconnect_delay=" + anti_disconnect_delay
				+ ", repetitions=" + repetitions + "]";
	}

	public long getDId() {
		return dId;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getRss() {
		return rss;
	}

	public void setRss(int rss) {
		this.rss = rss;
	}

	public int getAnti_delay() {
		return anti_delay;
	}

	public void setAnti_delay(int anti_delay) {
		this.anti_delay = anti_delay;
	}

	public int getBattStatus() {
		return battStatus;
	}

	public void setBattStatus(int battStatus) {
		this.battStatus = battStatus;
	}

	public int getIs_disconnect_anti() {
		return is_disconnect_anti;
	}

	public void setIs_disconnect_anti(int is_disconnect_anti) {
		this.is_disconnect_anti = is_disconnect_anti;
	}

	public int getAnti_disconnect_delay() {
		return anti_disconnect_delay;
	}

	public void setAnti_disconnect_delay(int anti_disconnect_delay) {
		this.anti_disconnect_delay = anti_disconnect_delay;
	}

	public int getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(int repetitions) {
		this.repetitions = repetitions;
	}

}
