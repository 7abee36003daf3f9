/*
 * Holds a heart-rate detection setting: a mode code, a flag saying whether a daily time window
 * applies, and that window's start and end hour and minute. It also holds a long did, which the
 * one-argument constructor stores and the six-value constructor leaves at zero. Fields are public
 * and also reached through plain getters and setters, and toString prints every field for logging.
 */
package com.solmeza.multi.jsonprotocol;

/*
心率模式
类型	数据长度	枚举定义	说明
uint8	1	Auto Mode:0x88	当前心率检测模式
			Manual Mode:0xaa	
			Close Mode:0x55	
uint8	1	0	时间段是否有效
			1	
uint16	1			开始时间小时
uint16				开始时间分钟
uint16				结束时间小时
uint16				结束时间分钟
*/
public class HeartRateMode {
	
	/**
	 * The three mode codes are distinct byte values, and mode is expected to hold one of them.
	 * Neither constructor nor setMode checks the value, so any int passed in is stored as given.
	 */
	public static final int CLOSE_MODE = 0x55;
	public static final int MANUAL_MODE = 0xAA;
	public static final int AUTO_MODE = 0X88;
	/**
	 * Values for hasTimeRange: 1 means the start/end window is in effect, 0 means it is not.
	 */
	public static final int HAVE_TIME_INTERVAL = 1;
	public static final int NO_TIME_INTERVAL = 0;

    public int mode;
    
    public int hasTimeRange;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public long did;

	
	public HeartRateMode(int mode, int hasTimeRange, int startHour, int startMinute,int endHour, int endMinute) {
		super();
		this.mode = mode;
		this.hasTimeRange = hasTimeRange;
		this.startHour = startHour;
		this.startMinute = startMinute;
		this.endHour = endHour;
		this.endMinute = endMinute;
	}


	/**
	 * Defaults for a device id: auto mode with the window on. startMinute keeps Java's default of
	 * 0, so the window spans 00:00 to 23:59.
	 */
	public HeartRateMode(long did){
		this.did = did;

		mode = AUTO_MODE;
		hasTimeRange = HAVE_TIME_INTERVAL;
		startHour = 0;
		startHour = 0;
		endHour = 23;
		endMinute = 59;
	}

	public long getDid() {
		return this.did;
	}

	public int getEndHour() {
		return this.endHour;
	}

	public int getEndMinute() {
		return this.endMinute;
	}

	public int getHasTimeRange() {
		return this.hasTimeRange;
	}

	public int getMode() {
		return this.mode;
	}

	public int getStartHour() {
		return this.startHour;
	}

	public int getStartMinute() {
		return this.startMinute;
	}

	public void setDid(long did) {
		this.did = did;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public void setHasTimeRange(int hasTimeRange) {
		this.hasTimeRange = hasTimeRange;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}


    @Override
    public String toString() {
        return "HeartRateMode{" +
                "did=" + did +
                ", mode=" + mode +
                ", hasTimeRange=" + hasTimeRange +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                '}';
    }
}
