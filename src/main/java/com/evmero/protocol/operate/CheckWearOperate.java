/*
 * Turns a wear-check reply packet into a CheckWearData state and passes it to the listener, after
 * first handing the raw bytes to the base class's onReceive; byte 2 chooses the OPEN, CLOSE or
 * READ family and byte 1 chooses success or failure.
 */
package com.evmero.protocol.operate;

import app.ble.BleOperation;
import app.ble.callback.BleEventListener;
import app.ble.listener.CheckWearListener;
import app.ble.model.data.CheckWearData;
import com.evmero.protocol.model.enums.ECheckWear;

public class CheckWearOperate extends BleOperation {
	/**
	 * Packets shorter than 20 bytes give UNKONW; otherwise byte 2 equal to 1 selects OPEN_*, 0
	 * selects CLOSE_*, and any other value selects READ_*, while byte 1 equal to 1 picks the
	 * SUCCESS variant and anything else FAIL, so bytes 1 and 2 of 0 and 1 give OPEN_FAIL.
	 */
	private ECheckWear parseCheckWear(byte[] datas){
		if(datas.length<20){
			return ECheckWear.UNKONW;
		}
			
		  byte iswearFlag =datas[1];
	      byte isOpenFlag =datas[2];
	      byte isWorkFlag =datas[3];
	      if(isOpenFlag==1){
	    	  if(iswearFlag==1){
	    		  return ECheckWear.OPEN_SUCCESS;
	    	  }else{
	    		  return ECheckWear.OPEN_FAIL;
	    	  }
	      }else if(isOpenFlag==0){
	    	  if(iswearFlag==1){
	    		  return ECheckWear.CLOSE_SUCCESS;
	    	  }else{
	    		  return ECheckWear.CLOSE_FAIL;
	    	  }
	      }else{
	    	  if(iswearFlag==1){
	    		  return ECheckWear.READ_SUCCESS;
	    	  }else{
	    		  return ECheckWear.READ_FAIL;
	    	  }
	      }
		
	}
	@Override
	public void onResponse(byte[] datas, BleEventListener listener) {
		super.onReceive(datas);
		// The cast throws ClassCastException if the caller passes any other listener type.
		CheckWearListener cwListener =(CheckWearListener)listener;
		CheckWearData de =new CheckWearData();
		de.setCheckWearState(parseCheckWear(datas));
		cwListener.onCheckWearDataChange(de);
	}

}
