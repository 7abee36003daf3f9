/*
 * Lists user goal options, each with a label and an integer code that is read through getCode. The
 * codes are 0 to 3 and 5 to 7, so 4 is unassigned.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 用户目标
 */
public enum UserGoal {
	/**
	 * 未选择目标
	 */
	GOAL_NONE("未选择目标", 0),
	/**
	 * 减脂
	 */
	GOAL_LOSE_FAT("减脂", 1),
	/**
	 * 保持健康
	 */
	GOAL_STAY_HEALTH("保持健康", 2),
	/**
	 * 增肌
	 */
	GOAL_GAIN_MUSCLE("增肌", 3),

	POWER_OFTEN_EXERCISE("每周数次力量型运动，如器械练习", 5),
	POWER_LITTLE_EXERCISE("基础不错，但缺乏系统性训练", 6),
	POWER_OFTEN_RUN("每周数次有氧型运动，如跑步", 7);

	private String msg;
	private int code;

	UserGoal(String msg, int code) {
		this.msg = msg;
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
