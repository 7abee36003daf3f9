/*
 * Reads raw HRV records from the watch one day at a time, reporting each packet and a progress
 * fraction to a DeviceUpgradeListener. startRead stores the client, address and callback, arms a
 * 35-second timeout and writes a 4-byte request. Each reply passes through onReceive, which parses
 * it, reports it and checks whether it was that day's last packet. Finishing a day, by last packet
 * or by timeout, requests the next day until totalDays is reached, or stops after one day in
 * originMode, then reports progress 1.0 and completion.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.DeviceUpgradeListener;
import app.ble.model.data.HRVOriginData;
import app.ble.model.data.TimeData;
import app.watch.param.ReadOriginSetting;
import app.data.BleLogger;
import app.data.DateUtils;
import app.data.HexUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HrvDataOperate extends BleOperation {

	private final byte reserved = 0x00;
	private float progress = 0.00f;
	private boolean originMode = false;
	/**
	 * Static, so it is shared by every instance and overwritten by each startRead.
	 */
	private static int totalDays = 3;
	Timer timer;
	final int timeoutMillis = 35*1000;
	com.inuker.bluetooth.library.BluetoothClient client;
	String address;
	com.inuker.bluetooth.library.j.k.BleWriteResponse responseCallback;
	DeviceUpgradeListener hrvListener;
	
	/**
	 * Runs on the Timer's own thread, so a timed-out day moves on to the next request from that
	 * thread.
	 */
	class TimeoutTask extends TimerTask{
		
		int day;
		public TimeoutTask(int day) {
			super();
			this.day = day;
		}
		@Override
		public void run() {
			BleLogger.logInfo("5分钟原始[HRV]数据,执行超时判断");
			finishDay(day);
			
		}
		
	}
	
	/**
	 * Cancelling the Timer also discards any timeout still pending, whatever the day argument.
	 */
	private void cancelTimeout(int day){
		BleLogger.logDebug("数据读取处理，取消"+day+"天的超时判断");
		if(timer!=null){
			timer.cancel();
		}
		
	}
	private void startTimeout(int day){
		
		scheduleTimeout(day);
	}
	private void finishReading() {
		BleLogger.logDebug("5分钟原始[HRV]数据,全部正常读取结束");
		if(hrvListener!=null){
			hrvListener.onUpgradeProgress(1.00f);
			hrvListener.onUpgradeComplete();
		}
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so each new timeout gets a fresh Timer.
	 */
	private void scheduleTimeout(int day) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimeoutTask(day), timeoutMillis);
		BleLogger.logDebug("数据读取处理，添加"+day+"天的超时判断");
	}
	
	private void finishDay(int day) {
		cancelTimeout(day);
		BleLogger.logDebug("5分钟原始[HRV]数据,"+day+"天，读取结束");
		readNextDay(day + 1);
	}
	/**
	 * In originMode progress is the packet fraction of the single day; otherwise each day owns a
	 * 1/totalDays slot, e.g. totalDays 3, day 1, packet 5 of 10 gives 1/3 + 0.5/3 = 0.5, and zero
	 * counts treat the slot as full, giving 2/3.
	 */
	private float calculateProgress(int day, float currentPackNumber, int allPackNumber) {
		float perD;
		float pgd=0;
		
		if(originMode){
			perD=1.00f;
			
			if(allPackNumber==0||currentPackNumber==0){
				pgd=perD;
			}else{
				pgd= perD* (float) currentPackNumber / allPackNumber ;
			}
			
		}else{
			perD= (1.00f/ (totalDays));
			float basePerD=(day*perD);
			
			if(allPackNumber==0||currentPackNumber==0){
				pgd=basePerD+perD;
			}else{
				pgd= basePerD+ (float) currentPackNumber / allPackNumber * perD ;
			}
		}
		
		
		
		BleLogger.logDebug("originPackageNumber=" + currentPackNumber + ",allPackage=" + allPackNumber + ",progress=" + pgd);

		return pgd;
	}
	private HRVOriginData parseHrvData(byte[] datas) {
		int[] originData = HexUtils2.bytesToIntArray(datas);
		String[] hex = HexUtils2.bytesToHexPairs(datas);
		// Counts are 16-bit little-endian: bytes 1 and 2 of 0x0A, 0x00 give "000A", which is 10
		// total packets; bytes 3 and 4 give the current packet the same way.
		String allSecond = hex[2] + hex[1];// 总包数
		int allCurrentPackNumber = Integer.valueOf(allSecond, 16);// 将16进制转换成十进制
		String currentSecond = hex[4] + hex[3]; // 当前包数
		int currentPackNumber = Integer.valueOf(currentSecond, 16);// 将16进制转换成十进制
		List<Integer> timeData = new ArrayList<Integer>();
		int originDay=originData[5];
		int originHour=originData[6];
		int originMinute=originData[7];
		int originHrv=originData[8];
		// Bytes 9 to 18 form the ten sample values, joined into one string for HRVOriginData.
		for (int i = 0; i < 10; i++) {
			int a = originData[9 + i];
			timeData.add(a);
		}
		int[] time_raw = new int[10];
		for (int i = 0; i < 10; i++) {
			time_raw[i] = timeData.get(i);
		}
		int temp=originData[19];

		String time_send = HexUtils2.intArrayToString(time_raw);

		// Byte 5 counts days back from today, so 0 is today; hour and minute then come from bytes
		// 6 and 7.
		String string_day = DateUtils.getDateOffset(-originDay);
		TimeData timedata = DateUtils.parseDateTime(string_day);
		timedata.setHour(originHour);
		timedata.setMinute(originMinute);
		
		return new HRVOriginData(string_day, timedata, currentPackNumber, allCurrentPackNumber, time_send,originHrv,temp);
	}
	@Override
	public void onReceive(byte[] datas) {
		super.onReceive(datas);

		if (datas.length < 20) {
			BleLogger.logInfo("原始数据长度有误");
			return;
		}
		int[] originData = HexUtils2.bytesToIntArray(datas);
		// The same byte 5 also serves as the progress slot and as the day passed to finishDay.
		int day = originData[5];
		
		HRVOriginData oData=parseHrvData(datas);
		int allPackNumber = oData.getAllCurrentPackNumber();
		 int currentPackNumber = oData.getCurrentPackNumber();
		
		progress = calculateProgress(day, currentPackNumber, allPackNumber);
		//进度提醒
		hrvListener.onUpgradeError(day,oData.getDate() , allPackNumber, currentPackNumber);
		// Exactly 1.0 is held back here and sent by finishReading together with completion.
		if(progress!=1.00f){
			hrvListener.onUpgradeProgress(progress);
		}
		
		if(oData.getTime()!=null){
			hrvListener.onUpgradeInfo(oData);
		}
		
		checkReadEnd(datas, day);
	
	}

	private void checkReadEnd(byte[] datas, int day) {
		// A day ends when the current packet equals the total, comparing both bytes, or when
		// either the current or the total count is zero; total 0x0003 and current 0x0003 end the
		// day.
		if (datas[1] == datas[3] && datas[2] == datas[4]) {
			finishDay(day);
			BleLogger.logDebug("5分钟原始[HRV]数据,"+(int)datas[5]+"天，正常读取结束");
		} else if ((datas[3] == datas[4] && datas[3] == 0) || (datas[1] == datas[2] && datas[1] == 0)) {
			finishDay(day);
			BleLogger.logDebug("5分钟原始[HRV]数据,"+(int)datas[5]+"天，为空读取结束||只有一包读取结束");
		}
	}
	
	/**
	 * With totalDays 3, days 0, 1 and 2 are requested; finishing day 2 calls this with 3, which
	 * ends the whole read.
	 */
	private void readNextDay(int day){
		if (day <= totalDays-1) {
			if(!originMode){
				requestDay(day);
			}else{
				finishReading();
			}
		} else {
			finishReading();
		}
	}

	/**
	 * Goes back through startRead, so each day re-arms the timeout and resets the stored
	 * connection fields.
	 */
	private void requestDay(int day) {
		startRead(client, address, responseCallback, new ReadOriginSetting(day, 1, originMode, totalDays));
	}

	@Override
	public void onResponse(byte[] datas, BleEventListener listener) {
		hrvListener = (DeviceUpgradeListener) listener;
		onReceive(datas);
	}

	/**
	 * Four bytes: a fixed command byte, the position as a 16-bit little-endian value, then the low
	 * byte of the day.
	 */
	public byte[] buildRequest(ReadOriginSetting setting) {
		// 根据客户端的指令格式，构建成对应的手表指令
		byte[] data = new byte[4];
		data[0] = -39;
		data[1] = HexUtils2.shortLowByte((short) setting.getPosition());
		data[2] = HexUtils2.shortHighByte((short) setting.getPosition());
		data[3] = HexUtils2.shortLowByte((short) setting.getDay());
		return data;
	}
	
	/*启动数据读取*/
	public void startRead(com.inuker.bluetooth.library.BluetoothClient client, String address, com.inuker.bluetooth.library.j.k.BleWriteResponse callback, ReadOriginSetting readSetting) {
		this.client=client;
		this.address=address;
		this.progress=0;
		this.responseCallback=callback;
		int day = readSetting.getDay();
		this.originMode=readSetting.isOnlyReadOneDay();
		// Overwrites the shared day count that readNextDay and calculateProgress use.
		totalDays=readSetting.getReadCount();
		BleLogger.logDebug("HRV数据读取处理，ORIGIN_DATA_DAY:"+totalDays);
		startTimeout(day);
		byte[] cmd = buildRequest(readSetting);
		BleLogger.logDebug("读取HRV数据："+HexUtils2.bytesToHex(cmd));
		super.write(cmd, client, address, callback);
	}

}
