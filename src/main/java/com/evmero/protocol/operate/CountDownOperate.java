/*
 * Decodes a countdown reply into CountDownData and passes it to the CountDownListener that
 * onResponse stores in a field. A packet shorter than 20 bytes, or one with byte 2 equal to zero,
 * still produces a result that is delivered, just with most fields left unset.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.CountDownListener;
import app.ble.model.data.CountDownData;
import app.data.HexUtils2;
import com.evmero.protocol.model.enums.ECountDownStatus;

public class CountDownOperate  extends BleOperation{
	CountDownListener listener;
	byte typeSetting=0x01;
	byte typeRead=0x02;
	byte typeNone=0x00;
	@Override
	public void onResponse(byte[] datas, BleEventListener listener) {
		this.listener=(CountDownListener)listener;
		CountDownData cl=parseCountDown(datas);
		this.listener.onCountDownDataChange(cl);
	}
	public CountDownData parseCountDown(byte[] datas){
		
		CountDownData cl=new CountDownData();
		// Short packets return the defaults without even the success flag being set.
		if(datas.length<20){
			return cl;
		}
		if(datas[2]==0x00){
			cl.setOprateSuccess(false);
			return cl;
		}else{
			cl.setOprateSuccess(true);
		}
		
		// Byte 1 values 1 to 4 map to the four statuses; any other value falls back to COUNT_READ.
		if(datas[1]==0x01){
			cl.setStatus(ECountDownStatus.COUNT_SETTING);
			
		}else if(datas[1]==0x02){
			cl.setStatus(ECountDownStatus.COUNT_READ);
			
		}else if(datas[1]==0x03){
			cl.setStatus(ECountDownStatus.COUNT_ING);
			
		}else if(datas[1]==0x04){
			cl.setStatus(ECountDownStatus.COUNT_END);
			
		}else{
			cl.setStatus(ECountDownStatus.COUNT_READ);
			
		}
		int []countdown=HexUtils2.bytesToIntArray(datas);
		cl.setCountDownId(countdown[3]);
		
		String[] hex = HexUtils2.bytesToHexPairs(datas);
		// Both counters are 24-bit little-endian, built from hex pairs read from the highest byte
		// down: bytes 4, 5, 6 of 0x3C, 0x00, 0x00 give "00003C", which is 60.
		String watchSecond=hex[6]+hex[5]+hex[4];//手表倒计时
		String appSecond=hex[10]+hex[9]+hex[8];//app倒计时
		int countDownSecondWatch=Integer.valueOf(watchSecond, 16);//将16进制转换成十进制
		int countDownSecondApp=Integer.valueOf(appSecond, 16);
		
		
		
		cl.setCountDownSecondWatch(countDownSecondWatch);
		cl.setCountDownSecondApp(countDownSecondApp);
		// Byte 7 counts as true for any nonzero value, but byte 11 only when it is exactly 0x01.
		cl.setOpenWatchUi(datas[7]==0x00?false:true);
		cl.setCountDownByWatch(datas[11]==0x01?true:false);
		
		return cl;
	}
	

}
