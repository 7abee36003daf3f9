/*
 * Describes one alarm as stored per device and sent to it: its slot number, sync flag, on/off
 * status, type, time, repeat bit mask and snooze length. tobyte packs seven day flags and a
 * one-shot flag into the repeat mask, and getType checks a type index. AlarmNotifyDao persists
 * every field through the getters, the setters and the nine-argument constructor.
 */
package com.solmeza.multi.nativedatabase;

public class AlarmNotify {

	/**
	 * The status codes share their two byte values with STATUS_ADD_MODIFY and STATUS_DELETE below,
	 * so a stored value alone does not show which pair was meant.
	 */
	public static final int STATUS_DISPLAY = 0x55;
	public static final int STATUS_UNDISPLAY = 0xAA;
	
	/**
	 * Type codes run from 0 through 7; 00 is an octal literal equal to 0.
	 */
	public static final int TYPE_ALARM_WAKEUP = 00;
	public static final int TYPE_ALARM_SLEEP = 0x01;
	public static final int TYPE_ALARM_SPORT = 0x02;
	public static final int TYPE_ALARM_MEDICINE = 0x03;
	public static final int TYPE_ALARM_DATING = 0x04;
	public static final int TYPE_ALARM_PARTY = 0x05;
	public static final int TYPE_ALARM_METTING = 0x06;
	public static final int TYPE_ALARM_CUSTOM = 0x07;
	
	/**
	 * Matches the ten slots, 0 to 9, that the alarmId comment describes.
	 */
	public static final int MAX_ALARM_COUNT = 10;
	public static final int STATUS_ADD_MODIFY = 0x55;
	public static final int STATUS_DELETE = 0xAA;
	
    public long dId;
	
    /**	#闹钟编号
    uint8	1	0~9	0‐‐保留（用于久坐) 1‐‐9客户定制
    */
    public int alarmId; 
    
    public boolean isSync;
    
    /**
    0x55：开 0xAA：关*/
    public int alarmStatus;
    
 /**   闹钟类型，取值见 TYPE_ALARM_* 常量 */
    public int alarmType;
    
    public int alarmHour;
    
    public int alarmMinute;
    
 /**   重复标志(从左到右，从低到高) 
            Bit0  闹钟类型（0：一次性闹钟，1：重复闹钟）
            Bit1  闹钟重复天（同系统时间，1重复）
            Bit2  闹钟重复天
            Bit3  闹钟重复天
            Bit4  闹钟重复天
            Bit5  闹钟重复天
            Bit6  闹钟重复天
            Bit7  闹钟重复天*/
    public int alarmRepetitions;
    public int alarmSnoozeDuration;
	
	
	
    @Override
	public String toString() {
		return "AlarmNotify [dId=" + dId + ", alarmId=" + alarmId + ", isSync="
				+ isSync + ", alarmStatus=" + alarmStatus + ", alarmType="
				+ alarmType + ", alarmHour=" + alarmHour + ", alarmMinute="
				+ alarmMinute + ", alarmRepetitions=" + alarmRepetitions
				+ ", alarmSnoozeDuration=" + alarmSnoozeDuration + "]";
	}

	/**
	 * Sets bit i+1 for each true flag in bools[0..6], and bit 0 when isOnce is true. Example:
	 * flags 0 and 2 true with isOnce false give 2 + 8 = 10, and isOnce true gives 11. bools needs
	 * at least seven entries or the loop throws ArrayIndexOutOfBoundsException; entries past the
	 * seventh are ignored.
	 */
	public static int tobyte(boolean[] bools,boolean isOnce){
    	int value = 0;
    	
    	for(int i=0;i<7;i++){
    		if(bools[i]){
    			value |= 1<<(i+1);
    		}
    	}

        if(isOnce){
            value|=1;
        }

    	return value;
    }
    
    /**
     * Each constant equals its index, so inputs 0 to 7 come back unchanged. Any other input
     * returns -1, which callers can use to reject an unknown type.
     */
    public static int getType(int type){
    	
    	if(type==0){
    		return TYPE_ALARM_WAKEUP;
    	}else if(type==1){
    		return TYPE_ALARM_SLEEP;
    	}else if(type==2){
    		return TYPE_ALARM_SPORT;
    	}else if(type==3){
    		return TYPE_ALARM_MEDICINE;
    	}
    	else if(type==4){
    		return TYPE_ALARM_DATING;
    	}
    	else if(type==5){
    		return TYPE_ALARM_PARTY;
    	}
    	else if(type==6){
    		return TYPE_ALARM_METTING;
    	}
    	else if(type==7){
    		return TYPE_ALARM_CUSTOM;
    	}
    	
    	return -1;
    }

	public long getDId() {
		return this.dId;
	}

	public int getAlarmId() {
		return this.alarmId;
	}

	public boolean getIsSync() {
		return this.isSync;
	}

	public int getAlarmStatus() {
		return this.alarmStatus;
	}

	public int getAlarmType() {
		return this.alarmType;
	}

	public int getAlarmHour() {
		return this.alarmHour;
	}

	public int getAlarmMinute() {
		return this.alarmMinute;
	}

	public int getAlarmRepetitions() {
		return this.alarmRepetitions;
	}

	public int getAlarmSnoozeDuration() {
		return this.alarmSnoozeDuration;
	}

	public void setDId(long dId) {
		this.dId = dId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	public void setIsSync(boolean isSync) {
		this.isSync = isSync;
	}

	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public void setAlarmHour(int alarmHour) {
		this.alarmHour = alarmHour;
	}

	public void setAlarmMinute(int alarmMinute) {
		this.alarmMinute = alarmMinute;
	}

	public void setAlarmRepetitions(int alarmRepetitions) {
		this.alarmRepetitions = alarmRepetitions;
	}

	public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
		this.alarmSnoozeDuration = alarmSnoozeDuration;
	}
	
	public AlarmNotify(long dId, int alarmId, boolean isSync, int alarmStatus,
			int alarmType, int alarmHour, int alarmMinute, int alarmRepetitions,
			int alarmSnoozeDuration) {
		this.dId = dId;
		this.alarmId = alarmId;
		this.isSync = isSync;
		this.alarmStatus = alarmStatus;
		this.alarmType = alarmType;
		this.alarmHour = alarmHour;
		this.alarmMinute = alarmMinute;
		this.alarmRepetitions = alarmRepetitions;
		this.alarmSnoozeDuration = alarmSnoozeDuration;
	}

    /**
     * Empty constructor for AlarmNotifyDao's readEntity(cursor, entity, offset) to populate.
     */
    public AlarmNotify() {
    }

   

}
