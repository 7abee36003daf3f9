/*
 * Streams bytes to a BLE characteristic. write splits each buffer into pieces of at most 20 bytes.
 * writeChunk sets each piece as the characteristic value, counts it in sentCount, issues the GATT
 * write, then pauses up to one second while ackCount differs from sentCount. acknowledge stores
 * the reported index and tells the caller whether a writer is paused. close clears both
 * references, so later writes throw IOException.
 */
package com.sellarel.mcloud.background.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.sellarel.mcloud.background.util.BufferUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 用来写Gatt特征的流
 */
public class GattWriter extends OutputStream {

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private int sentCount = 0;
    private int ackCount = 0;
    private boolean waiting;

    public GattWriter(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic theCharacteristic) {
	gatt = bluetoothGatt;
	characteristic = theCharacteristic;
    }

    /**
     * 等待应答
     */
    private void awaitAck() {
	// Returns at once when the acknowledged index already matches the number of chunks sent;
	// otherwise waits on this object's monitor, which Object.wait requires holding, for at most
	// 1000 ms, and an interrupt ends the pause early just like a timeout.
	if (ackCount == sentCount)
	    return;
	synchronized (this) {
	    try {
		String s = "wait content index =" + sentCount;
		waiting = true;
		wait(1000);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
	waiting = false;
    }

    /**
     * 写数据块
     * 
     * @param chunk
     *            数据块
     */
    private void writeChunk(byte[] chunk) {
	characteristic.setValue(chunk);
	String s = "write content ->" + BufferUtils.bytesToString(chunk);
	// Counted before the write, so an acknowledgement carrying the new count, e.g. 1 after the
	// first chunk, lets awaitAck skip the pause if it arrives before the check.
	sentCount++;
	gatt.writeCharacteristic(characteristic);
	awaitAck();
    }

    @Override
    public void close() {
	gatt = null;
	characteristic = null;
    }

    /**
     * 应答数据块写入结果
     * 
     * @param index
     *            数据块索引
     * @return 是否在等待中
     */
    public boolean acknowledge(int index) {
	ackCount = index;
	return waiting;
    }

    /**
     * 把数据拆包
     * 
     * @param input
     *            输入数据
     * @return 拆包后的二维数组
     */
    public byte[][] splitPackets(byte[] input) {
	final int MAX_PACKET_SIZE = 20;
	int i = 0, j = 0;
	// Rounds up: a 45-byte input gives (45 + 19) / 20 = 3 blocks of 20, 20 and 5 bytes; an empty
	// input gives none, so write sends nothing.
	int blockCount = (input.length + MAX_PACKET_SIZE - 1) / MAX_PACKET_SIZE;
	byte[][] ret = new byte[blockCount][];
	for (i = 0; i < blockCount; i++) {
	    int size = Math.min(input.length - i * MAX_PACKET_SIZE, MAX_PACKET_SIZE);
	    byte[] block = new byte[size];
	    System.arraycopy(input, i * MAX_PACKET_SIZE, block, 0, size);
	    ret[j++] = block;
	}
	return ret;
    }

    @Override
    public void write(int oneByte) throws IOException {
	// Only the low eight bits of the int are kept, sent as a single one-byte chunk.
	write(new byte[] { (byte) oneByte });
    }

    @Override
    public void write(byte[] buffer) throws IOException {
	if (characteristic == null || gatt == null)
	    throw new IOException("Gatt or writer is null");
	byte[][] chunks = splitPackets(buffer);
	for (int i = 0; i < chunks.length; i++) {
	    byte[] chunk = chunks[i];
	    writeChunk(chunk);
	}
    }

}
