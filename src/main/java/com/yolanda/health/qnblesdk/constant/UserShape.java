/*
 * Lists body shape options, each with a label and an integer code from 0 (none) to 4; only the
 * code can be read, through getCode.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 用户体型
 */

public enum UserShape {
	/**
	 * 体型未选择
	 */
	SHAPE_NONE("未选择体型", 0),
	/**
	 * 纤瘦体型
	 */
	SHAPE_SLIM("纤瘦、苗条型", 1),
	/**
	 * 标准体型
	 */
	SHAPE_NORMAL("匀称、标准型", 2),
	/**
	 * 强壮体型
	 */
	SHAPE_STRONG("健美肌肉型", 3),
	/**
	 * 丰满体型
	 */
	SHAPE_PLIM("丰满、超重型", 4);

	private String msg;
	private int code;

	UserShape(String msg, int code) {
		this.msg = msg;
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
