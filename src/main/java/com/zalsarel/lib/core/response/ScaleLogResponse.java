/*
 * Acknowledges a scale log message by sending its one-byte sequence number with command id 0x10
 * 0x20. The static parserFromRequestData decodes an incoming log message into a ScaleLogEntity,
 * but only after BinaryUtil validates its checksum.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.Trace;

import java.util.Arrays;

/**
 * Format for given data:
 * 
 * *************************** COMMAND ******************************
 * *-HEADER-*-VERSION-*-COMMAND_ID-*-DataLen-*--Data Body--*-CheckSum-*
 * *--2B----*----1B---*---2B------*---2B-----*---N(<200)--*---1B------*
 * ******************************************************************
 */
public class ScaleLogResponse extends BaseAppResponseV2 {

	public byte dataSequence;

	public ScaleLogResponse(byte dataSequence) {
		this.dataSequence = dataSequence;
		this.initializeAuthResponse();
	}

	/**
	 * Format for given data:
	 *
	 * ***********************Scale Log Request ************************
	 * *-HEADER-*-VERSION-*-COMMAND_ID-*-DataLen-*--Data Body--*-CheckSum-*
	 * *--2B----*----1B---*---2B------*---2B-----*---N(<200)--*---1B------*
	 * ****************************************************************
	 */
	public static ScaleLogEntity parserFromRequestData(byte[] data) {
		if (BinaryUtil.checkSumForRequestData(data)) {
			ScaleLogEntity logEntity = null;
			// Drops the first six bytes; what remains starts with the sequence byte.
			data = Arrays.copyOfRange(data, 6, data.length);
			byte sequence = 0;
			// Two bytes are copied, but only the first becomes the sequence. The content starts
			// after both, so the second byte appears in neither value.
			sequence = Arrays.copyOfRange(data, 0, 2)[0];
			// Every byte from index 2 to the end of the trimmed array is handed to
			// BinaryUtil.convert as the text content.
			String content = BinaryUtil.convert(Arrays.copyOfRange(data, 2,
					data.length));
			logEntity = new ScaleLogEntity(sequence, content);
			return logEntity;
		}
		// When the checksum fails, the failure is logged and null is returned, so callers must
		// handle a missing entity.
		Trace.e("Check sum of ScaleLog cannot be validated!");
		return null;
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[] { dataSequence };
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x10, (byte) 0x20 };
	}

}
