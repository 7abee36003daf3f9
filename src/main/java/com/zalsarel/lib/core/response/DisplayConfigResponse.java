/*
 * Encodes a DisplayConfig into the body of the reply with command id 0x90 0x30 by writing fields
 * into a DisplayConfigBuffer in a fixed order: flag byte, outdoor and indoor frequencies, city id,
 * time-sync byte, time zone, base time, weather pattern, power-saving start and end, DST offset,
 * DST from and to, and server index. Counting shorts as two bytes and ints as four, these add up
 * to the 29 passed to the buffer. The config must be stored before initializeAuthResponse runs,
 * since the base class calls getRealDataBody from there.
 */
package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.android.api.utils.DisplayConfigBuffer;

public class DisplayConfigResponse extends BaseAppResponseV2 {

	private DisplayConfig displayConfig;

	public DisplayConfigResponse(DisplayConfig c) {

		displayConfig = c;
		initializeAuthResponse();
	}


	private byte[] createResponseData() {
		DisplayConfigBuffer bBuffer = new DisplayConfigBuffer(29);

		// Bit 0 marks LB, bit 1 Fahrenheit, bit 2 the 12-hour format and bit 3 background "B"; LB
		// with 12-hour gives 0x05.
		byte flag = 0x00;
		if ("LB".equalsIgnoreCase(displayConfig.getWeightUnit())) {
			flag = resetBitForByte(flag, 0);
		}
		if ("F".equalsIgnoreCase(displayConfig.getTempUnit())) {
			flag = resetBitForByte(flag, 1);
		}

		if ("12".equals(displayConfig
				.getTimeFormat())) {
			flag = resetBitForByte(flag, 2);
		}
		if ("B".equals(displayConfig.getBackgroundColor())) {
			flag = resetBitForByte(flag, 3);
		}
        bBuffer.putByte( flag );

		// Integer.valueOf(...).intValue() only boxes and unboxes the int; the short cast keeps the
		// low 16 bits.
		int outdoorFreqSeconds = Integer.valueOf(
				displayConfig.getOutdoorFreq()).intValue();
        bBuffer.putShort( (short) outdoorFreqSeconds);

		int indoorFreqSeconds = Integer.valueOf(
				displayConfig.getIndoorFreq()).intValue();
        bBuffer.putShort( (short) indoorFreqSeconds);

        // cityId must be numeric text, or Integer.valueOf throws NumberFormatException and the
        // constructor fails.
        int cityId = Integer.valueOf(displayConfig.getCityId())
				.intValue();
        bBuffer.putShort( (short) cityId );

        bBuffer.putByte( (byte) (displayConfig.getTimeSyncFreq()) );

		// The default "480" becomes short 480.
		short timezone = Integer.valueOf(displayConfig.getTimeZone())
				.shortValue();

        bBuffer.putShort( timezone );

		int baseTime = displayConfig.getBaseTime();

        bBuffer.putInt(baseTime);

		// Pattern text "1", "2" or "3" becomes that number.
		int weatherPattern = Integer.valueOf(displayConfig.getWeatherPttern())
				.byteValue();
        bBuffer.putByte( (byte) weatherPattern );

		// getPowerStart returns {minute, hour} and byteToShort rejoins them low byte first, so 90
		// minutes is sent as 30 + 1 * 256 = 286 rather than 90.
		short startSavePowerTime = byteToShort(displayConfig.getPowerStart());
        bBuffer.putShort( startSavePowerTime );

		short endSavePowerTime = byteToShort(displayConfig.getPowerEnd());
        bBuffer.putShort( endSavePowerTime );

        byte dstOffset = displayConfig.getDstOffset();
        bBuffer.putByte( dstOffset );

        int dstFrom = displayConfig.getDstFrom();
        bBuffer.putInt( dstFrom );

        int dstTo = displayConfig.getDstTo();
        bBuffer.putInt( dstTo );

		byte serverIndex = displayConfig.getServerIndex();
        bBuffer.putByte( serverIndex );

        return bBuffer.getBytes();
	}

	/**
	 * Combines two bytes into a short, the first byte being the low byte.
	 */
	public static short byteToShort(byte[] bytes) {
		// Masking with 0xff stops sign extension; {0x1E, 0x01} gives 0x011E.
		return (short) (((short) (bytes[0] & 0xff)) | (short) ((short) (bytes[1] & 0xff) << 8));

	}

	@Override
	public byte[] getRealDataBody() {
		return createResponseData();
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { (byte) 0x90, (byte) 0x30 };
	}

	private static byte resetBitForByte(byte b, int index) {
		// ORs in the bit at index, so (0x01, 2) gives 0x05; a bit already set stays set.
		return (byte) ((1 << index) | b);
	}
}
