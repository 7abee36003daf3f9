package com.telnovan.diebetes;

/**
 * Stages of reading the glucose meter.
 */
public enum DiebetesPlusStatus {
	// 已发送读取命令,等待数据总数
	READING_START,
	// 正在接收数据
	READING,
	// 所有数据已接收
	READING_FINISHED,
	// readData已返回
	DONE
}
