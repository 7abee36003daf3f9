/*
 * Decodes drinking-record packets into DrinkData and reports each record, plus an end-of-data
 * signal, to the DrinkListener. onReceive uses the listener field, so it depends on onResponse
 * having stored the listener before parsing starts.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.DrinkListener;
import app.ble.model.data.DrinkData;
import app.ble.model.data.TimeData;
import app.data.BleLogger;
import app.data.DateUtils;
import app.data.HexUtils2;

public class DrinkingOperate extends BleOperation {

	DrinkListener listener;

	/**
	 * Start time comes from bytes 4 to 7 and end time from bytes 10 to 13 (month, day, hour,
	 * minute), both stamped with the current year; if either date fails validation the record is
	 * returned before any time, level or allergy is set.
	 */
	private DrinkData parseDrinking(byte[] datas) {

		DrinkData drinkdata = new DrinkData();
		TimeData startTime = new TimeData();
		TimeData endTime = new TimeData();
		int[] da = HexUtils2.bytesToIntArray(datas);
		// 获取开始时间
		startTime.setYear(TimeData.getCurrentYear());
		startTime.setMonth(da[4]);
		startTime.setDay(da[5]);
		startTime.setHour(da[6]);
		startTime.setMinute(da[7]);
		// 获取结束时间
		endTime.setYear(TimeData.getCurrentYear());
		endTime.setMonth(da[10]);
		endTime.setDay(da[11]);
		endTime.setHour(da[12]);
		endTime.setMinute(da[13]);


		//不合规范时间丢弃
		if(!DateUtils.isValidDate(startTime.formatDateMinute())){
			BleLogger.logInfo("饮酒日期不合法，起："+startTime.formatDateMinute());
			return drinkdata;
		}
		if(!DateUtils.isValidDate(endTime.formatDateMinute())){
			BleLogger.logInfo("饮酒日期不合法，终："+endTime.formatDateMinute());
			return drinkdata;
		}
		// 获取过敏标志
		boolean drinkAllergy = da[15] == 0x00 ? false : true;
		drinkdata.setDrinkStartTime(startTime);
		drinkdata.setDrinkWakeupTime(endTime);
		drinkdata.setDrinkLevel(da[14]);
		drinkdata.setDrinkAllergy(drinkAllergy);
		return drinkdata;

	}
	@Override
	public void onReceive(byte[] datas) {
		super.onReceive(datas);

		// Packets under 20 bytes are dropped entirely, so they never trigger a finish callback
		// either.
		if(datas.length<20){
			return;
		}
		byte state=datas[1];
		byte drinkingCount=datas[2];
		byte startCount=datas[3];
		DrinkData data=parseDrinking(datas);
		// The start time is set only once both dates pass validation, so this check keeps records
		// with invalid dates from being reported.
		if(data.getDrinkStartTime()!=null){
			this.listener.onDrinkDataChange(state, data);
		}

		// Finish fires when bytes 2 and 3 are both 0xFF or both 0x00, or otherwise when byte 1 is
		// zero; the (byte) cast matters because the literal 0xFF is the int 255, while the byte
		// read from the packet holds -1.
		if (drinkingCount == startCount && startCount == (byte) 0xFF) {
			this.listener.onDrinkFinish();
		} else if (drinkingCount == startCount && startCount == 0x00) {
			this.listener.onDrinkFinish();
		} else {
			if (state == 0x00) {
				this.listener.onDrinkFinish();
			}
		}

	}
	@Override
	public void onResponse(byte[] datas, BleEventListener listener) {
		this.listener = (DrinkListener) listener;
		onReceive(datas);
	}

}
