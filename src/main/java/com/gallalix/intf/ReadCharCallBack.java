/*
 * Receives the read command's reply bytes and the characteristic value bytes.
 */
package com.gallalix.intf;

/**
 * 读特征值的结果.
 */
public interface ReadCharCallBack {
	void getRsp(byte[] rsp);

	void getByteRuselt(byte[] data);
}
