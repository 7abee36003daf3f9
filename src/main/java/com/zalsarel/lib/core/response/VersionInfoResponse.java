/*
 * Decodes a checksum-verified version frame into a VersionPowerInfo that holds the scale and
 * display versions, two power readings, a display MAC address and an optional wifi version. The
 * static parser drops the first six bytes and then reads values at fixed offsets. When the
 * checksum fails, it logs the frame and returns an unfilled VersionPowerInfo.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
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
public class VersionInfoResponse extends BaseAppResponseV2 {

	public VersionInfoResponse() {
		this.initializeAuthResponse();
	}

	/**
	 * Format for given data:
	 * 
	 * ********************Scale Version Information *********************
	 * *-HEADER-*-VERSION-*-COMMAND_ID-*-DataLen-*--Data Body--*-CheckSum-*
	 * *--2B----*----1B---*---2B------*---2B-----*---N(<200)--*---1B------*
	 * ******************************************************************
	 */
	public static VersionPowerInfo parserFromRequestData(byte[] data) {
		VersionPowerInfo version = new VersionPowerInfo();
		if (BinaryUtil.checkSumForRequestData(data)) {
			// After this copy, every index below is relative to byte 6 of the original frame, so
			// data[0] is the original data[6].
			data = Arrays.copyOfRange(data, 6, data.length);
			/**
			 * scale version information.
			 */
			// scale hardware version.
			version.scaleHWVersion = parserStringWithBytes(data[0], data[1]);
			// scale software version.
			version.scaleSWVersion = parserStringWithBytes(data[2], data[3],
					data[4]);
			// scale power.
			version.scalePower = ScanUtils.readUnSignedValueFromByteArray(new byte[] { data[5], data[6] });
			/**
			 * display version information.
			 */
			// display hardware version.
			version.displayHWVersion = parserStringWithBytes(data[7], data[8]);
			// display software version.
			version.displaySWVersion = parserStringWithBytes(data[9], data[10],
					data[11]);
			// display power.
			version.displayPower = ScanUtils.readUnSignedValueFromByteArray(new byte[] { data[12], data[13] });
			// lcd display mac address.
			version.displayMacAddress = BinaryUtil
					.byteArrayToHexString(Arrays.copyOfRange(data, 14, 20));
			// The body must be at least 22 bytes long before data[21] can be read; shorter frames
			// get the marker string instead.
			if (data.length > 21) {
				// wifi version
				version.wifiVersion = parserStringWithBytes(data[20], data[21]);
			} else {
				version.wifiVersion = "Unsupported";
			}
		} else {
			Trace.e("CheckSum not satisfied for given data:"
					+ BinaryUtil.byteArrayToHexString(data));
		}
		return version;
	}

	/**
	 * Appends each byte as a signed decimal with no separator, so 1 and 12 give "112", and a byte
	 * of 0x80 gives "-128".
	 */
	private static String parserStringWithBytes(byte... datas) {
		StringBuilder builder = new StringBuilder();
		for (int j = 0; j < datas.length; j++) {
			byte number = datas[j];
			builder.append(String.valueOf(number));
		}
		return builder.toString();
	}

	@Override
	public byte[] getRealDataBody() {
		// Returns an empty body, so this response carries no payload of its own.
		return new byte[0];
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x10, (byte) 0x30 };
	}

}
