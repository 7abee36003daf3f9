/*
 * Builds the reply with a two-byte command id, 0x10 then zero, whose one-byte body echoes a data
 * sequence number, and separately parses incoming history request data into a HistoryRecord. The
 * parser checks the checksum over the whole array first; on failure it logs the data and returns
 * an empty HistoryRecord rather than null.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.utils.Trace;

import java.util.Arrays;

public class HistoryRecordResponse extends BaseAppResponseV2 {

	public HistoryRecordResponse(byte sequence) {
		dataSequence = sequence;
		initializeAuthResponse();
	}

	public byte dataSequence;

	@Override
	public byte[] getRealDataBody() {
		
		byte[] body = new byte[1];
		
		body[0] = dataSequence;
		
		return body;
	}

	@Override
	public byte[] getResponseCommandId() {
		byte[] commandId = new byte[2];
		
		// The second command byte stays at its default zero.
		commandId[0] = (byte)0x10;
		
		return commandId;
	}
	
	/**
	 * Parses a history record from the request data, skipping its six-byte head.
	 */
	public static HistoryRecord parserFromRequestData(byte[] total) {

		HistoryRecord historyRecord = new HistoryRecord();
		
		if (BinaryUtil.checkSumForRequestData(total)) {
			
			// After the six head bytes are removed, at least twelve must remain, or the index
			// reads below throw ArrayIndexOutOfBoundsException.
			byte[] headRemoveData = Arrays.copyOfRange(total, 6, total.length);
			
			historyRecord.setDataSequence(headRemoveData[0]);
			
			// ORing in 0x100 forces a ninth bit so toBinaryString always has nine digits; dropping
			// the first leaves eight, so 0x05 becomes "00000101".
			String statusFlag = Integer.toBinaryString(ScanUtils.readUnSignedValueFromByteArray(new byte[]{headRemoveData[1]}) & 0xff | 0x100).substring(1);
			
			// The string is most significant bit first, so indexes 0 to 3 are the high four bits
			// and 4 to 7 the low four.
			historyRecord.setScaleImpFlag(ScanUtils.getSubFlagValueAtIndex(statusFlag, 0, 1, 2, 3));
			
			historyRecord.setScaleMode(ScanUtils.getSubFlagValueAtIndex(statusFlag, 4, 5, 6, 7));
			
			// Power, timestamp, weight and impedance are read as unsigned values over two, four,
			// two and two bytes.
			historyRecord.setScalePower(ScanUtils.readUnSignedValueFromByteArray(new byte[]{headRemoveData[2], headRemoveData[3]}));
			
			historyRecord.setUtcTimeStamp(ScanUtils.readUnSignedValueFromByteArray(new byte[]{headRemoveData[4], headRemoveData[5], headRemoveData[6], headRemoveData[7]}));
			
			historyRecord.setWeight(ScanUtils.readUnSignedValueFromByteArray(new byte[]{headRemoveData[8], headRemoveData[9]}));
			
			historyRecord.setImpediance(ScanUtils.readUnSignedValueFromByteArray(new byte[]{headRemoveData[10], headRemoveData[11]}));
			
			
		}
		else {
			Trace.e("CheckSum not satisfied for given data:" + BinaryUtil.byteArrayToHexString(total));
		}
		return historyRecord;
	}

}
