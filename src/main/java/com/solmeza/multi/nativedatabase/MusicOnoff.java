/*
 * Holds a music on/off flag for one record id; MusicOnoffDao persists it with dId as the primary
 * key. The one-argument constructor leaves onOff false.
 */
package com.solmeza.multi.nativedatabase;

/**
 * 音乐控制实体类
 */
public class MusicOnoff {
	
	private long dId;
	//音乐开关的开关状态
	private boolean onOff;
	
	public MusicOnoff() {
	}
	
	public long getDId() {
		return dId;
	}
	
	public boolean getOnOff() {
		return onOff;
	}
	
	public void setDId(long dId) {
		this.dId = dId;
	}
	
	public void setOnOff(boolean onOff) {
		this.onOff = onOff;
	}
	
	@Override
	public String toString() {
		return "MusicOnoff [dId=" + dId + ", onOff=" + onOff + "]";
	}
	
	public MusicOnoff(long dId, boolean onOff) {
		super();
		this.dId = dId;
		this.onOff = onOff;

	}
	public MusicOnoff(long dId) {
		super();
		this.dId = dId;
	}

	
	
}
