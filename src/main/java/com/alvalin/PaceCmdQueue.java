package com.alvalin;

import android.os.Handler;

import java.util.ArrayList;

public class PaceCmdQueue {

    public enum CmdType {
        CMD_TYPE_READ_STEP_HIS, // 计步数据同步
        CMD_TYPE_READ_SLEEP_HIS, // 睡眠数据同步
        CMD_TYPE_READ_HRM_HIS, // 心率历史数据同步
        CMD_TYPE_READ_SEDENTARY_HIS, // 久坐计步数据同步
        CMD_TYPE_READ_STEPRATE, // 实时步频数据
        CMD_TYPE_READ_SPEED, // 实时运动速度
        CMD_TYPE_READ_RTHRM, // 实时运动心率
        CMD_TYPE_READ_GPS, // GPS数据
                          };

	ArrayList<?> pending = new ArrayList<Object>();
	
	/**
	 * Handler() binds to the constructing thread's Looper, and construction throws on a thread
	 * without one.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Lists every CmdType in declaration order, matching CmdType.values().
	 */
	private CmdType[] cmdTypes = { CmdType.CMD_TYPE_READ_STEP_HIS, // 计步数据同步
	        CmdType.CMD_TYPE_READ_SLEEP_HIS, // 睡眠数据同步
	        CmdType.CMD_TYPE_READ_HRM_HIS, // 心率历史数据同步
	        CmdType.CMD_TYPE_READ_SEDENTARY_HIS, // 久坐计步数据同步
	        CmdType.CMD_TYPE_READ_STEPRATE, // 实时步频数据
	        CmdType.CMD_TYPE_READ_SPEED, // 实时运动速度
	        CmdType.CMD_TYPE_READ_RTHRM, // 实时运动心率
	        CmdType.CMD_TYPE_READ_GPS, // GPS数据
	};
	
	
	private boolean running = false;

	/**
	 * Protected, so only subclasses or classes in com.alvalin can construct it.
	 */
	protected PaceCmdQueue() { }

	/**
	 * Drops every pending command; used when the link goes down.
	 */
	public void clear() {
		handler.removeCallbacksAndMessages(null);
		pending.clear();
		running = false;
	}

	public void reset() {
		
		
		
	}
}
