/*
 * Converts between raw bytes, hex text and numbers for the scale's scan data. Each parser* method
 * decodes a hex string with hexStringToByteArray, cuts a fixed slice with Arrays.copyOfRange,
 * turns that slice back into hex text and parses it as base 16. All parser* methods therefore
 * depend on one shared frame layout. Checksums, advertising UUID lists and bit helpers fill out
 * the class, and nothing is kept between calls except the constant hexArray table.
 */
package com.zalsarel.lib.core.scan.parser;

import com.zalsarel.lib.core.utils.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BinaryUtil {

	/**
	 * Each byte becomes two upper-case hex digits, high nibble first, with no separator. Masking
	 * with 0xFF stops negative bytes from sign-extending, so (byte)0xA5 gives "A5".
	 */
	public static String byteArrayToHexString(byte tmpByteAarray[]) {
		char[] tmpChar = new char[tmpByteAarray.length * 2];

		for (int index = 0; index < tmpByteAarray.length; index++) {
			int v = tmpByteAarray[index] & 0xFF;
			tmpChar[index * 2] = hexArray[v >>> 4];
			tmpChar[index * 2 + 1] = hexArray[v & 0x0F];
		}

		return new String(tmpChar);
	}
	
	public static String byteArrayToString(byte tmpByteAarray[]) {
		StringBuffer sb = new StringBuffer();
        for(int i = 0 ;i < tmpByteAarray.length; i++){
        	sb.append(String.format("%02X", tmpByteAarray[i]));
        }
        return sb.toString();
	}

	/**
	 * Adds the first length bytes as unsigned values into a 16-bit short, so the total wraps
	 * modulo 65536. It returns the sum high byte first: {0x01, 0xFF} sums to 0x0100 and yields
	 * {0x01, 0x00}.
	 */
	public static final byte[] checkSum(byte[] bt, int length) {
		byte[] _sum = new byte[2];
		short sum = 0;
		for (int i = 0; i < length; i++) {
			sum += (bt[i] & 0xFF);
		}
		_sum[0] = (byte) (sum >> 8 & 0xFF);
		_sum[1] = (byte) (sum & 0xFF);
		return _sum;
	}
	
	
	/**
	 * The first two bytes are the stored sum and the rest is the body. data needs at least two
	 * bytes, otherwise copyOfRange(data, 2, length) throws.
	 */
	public static boolean checkSumForRequestData(byte[] data){
		byte[] sumByte = Arrays.copyOfRange(data, 0, 2);
		byte[] dataBody = Arrays.copyOfRange(data, 2, data.length);
		byte[] sumCheckByte = checkSum(dataBody, dataBody.length);
		return byteArrayToHexString(sumByte).equals(byteArrayToHexString(sumCheckByte));
	}
	
	/**
	 * The result is secondary followed by mainArray, despite the parameter order suggesting
	 * otherwise.
	 */
	public static byte[] combineArrays(byte[] secondary, byte[] mainArray) {
		int mainLen = mainArray.length;
		int secondaryLen = secondary.length;
		byte[] newArray = new byte[mainLen + secondaryLen];
		for (int i = 0; i < mainLen + secondaryLen; i++) {
			newArray[i] = (i < secondaryLen) ? secondary[i] : mainArray[i - secondaryLen];
		}
		return newArray;
	}
	
	public static String convert(byte[] tmpByteAarray) {
		try {
			return new String(tmpByteAarray, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static byte getCommandFromAscIIData(String data){
		return hexStringToByteArray(data)[0];
	}
	
	/**
	 * Expects an even number of hex digits, each pair becoming one byte, so "1F40" gives {0x1F,
	 * 0x40}. An odd length makes charAt run past the end.
	 */
	public static byte[] hexStringToByteArray(String data) {
	    	int len = data.length();
	    	byte[] byteData = new byte[len / 2];
	    	for (int i = 0; i < len; i += 2) {
	    		byteData[i / 2] = (byte) ((Character.digit(data.charAt(i), 16) << 4) + Character.digit(data.charAt(i + 1), 16));
	    	}
	    	return byteData;
	 }
	
	/**
	 * Walks Bluetooth advertising AD structures. Each is a length byte, then a type byte, then
	 * length - 1 bytes of payload.
	 */
	public static List<java.util.UUID> parseUuids(byte[] advertisedData) {
		List<java.util.UUID> uuids = new ArrayList<java.util.UUID>();

		ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
		// Fewer than three bytes cannot hold a length, a type and any payload, so the scan stops
		// there. A zero length marks the padding after the last structure.
		while (buffer.remaining() > 2) {
			byte length = buffer.get();
			if (length == 0)
				break;

			byte type = buffer.get();
			switch (type) {
			case 0x02: // Partial list of 16-bit UUIDs
			case 0x03: // Complete list
				// length still counts the type byte, so a length of 5 yields two UUIDs and leaves
				// 1, which ends the loop. Each 16-bit value is set into the Bluetooth base UUID.
				while (length >= 2) {
					uuids.add(java.util.UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
					length -= 2;
				}
				break;

			case 0x06: // Partial list of 128-bit UUIDs
			case 0x07: // Complete list
				// The 128-bit UUID is stored little-endian, so the low half is read first.
				while (length >= 16) {
					long lsb = buffer.getLong();
					long msb = buffer.getLong();
					uuids.add(new java.util.UUID(msb, lsb));
					length -= 16;
				}
				break;

			default:
				// The type byte is already consumed, so skipping length - 1 bytes lands on the
				// next structure's length byte.
				buffer.position(buffer.position() + length - 1);
				break;
			}
		}
		return uuids;
	}
	
	
	/**
	 * Byte 13 is a signed power of ten and bytes 14 to 16 are the unsigned mantissa, combined as
	 * in parserWeightFromAscIIData. copyOfRange zero-fills any slice that starts inside a short
	 * frame but runs past its end.
	 */
	public static double parser50kHzFromAscIIData(String data){
		byte[] bData = hexStringToByteArray(data);
		byte[] kHzByteArray = Arrays.copyOfRange(bData, 14, 17);
		byte[] powerByteArray = Arrays.copyOfRange(bData, 13, 14);
		double _50kHzValue = readUnSignedValueFromByteArray(kHzByteArray) * Math.pow(10, readSignedValueFromByteArray(powerByteArray));
		return  _50kHzValue;
	}
	
	
	public static double parserInstantPowerFromAscIIData(String data){
		byte[] bData = hexStringToByteArray(data);
		byte[] pBvalue = Arrays.copyOfRange(bData, 19, 20);
		int instantPower = readUnSignedValueFromByteArray(pBvalue);
		Trace.i("Read instant power time value: " + instantPower);
		return  instantPower;
	}
	
	/**
	 * OR-ing with 0x100 forces nine binary digits, and dropping the leading 1 leaves byte 18 as
	 * exactly eight bits, so 5 becomes "00000101". The method returns true only when
	 * getSubFlagValueAtIndex yields 1 for index 1.
	 */
	public static boolean parserIsLastHistoryFromAscIIData(String data){
		byte[] bData = hexStringToByteArray(data);
		byte[] pBvalue = Arrays.copyOfRange(bData, 18, 19);
		int value = readUnSignedValueFromByteArray(pBvalue);
		Integer isLastHistory = ScanUtils.getSubFlagValueAtIndex(Integer.toBinaryString(value & 0xFF | 0x100).substring(1), 1);
		Trace.i("Read IsLastHistory value: " + value);
		return isLastHistory == 1;
	}
	
	/**
	 * Bytes 5 to 8 form a big-endian 32-bit unsigned value. Parsing into a long keeps values above
	 * 0x7FFFFFFF positive.
	 */
	public static long parserUtcTimeFromAscIIData(String data){
		byte[] bData = hexStringToByteArray(data);
		byte[] timeBytes = Arrays.copyOfRange(bData, 5, 9);
		return readUnSignedLongValueFromByteArray(timeBytes);
	}
	
	/**
	 * With bytes 1 to 4 equal to FE 00 1F 40, the exponent is -2 and the mantissa is 8000, so the
	 * weight is 80.0.
	 */
	public static double parserWeightFromAscIIData(String data){
		byte[] bData = hexStringToByteArray(data);
		byte[] weightByteArray = Arrays.copyOfRange(bData, 2, 5);
		byte[] powerByteArray = Arrays.copyOfRange(bData, 1, 2);
		double weight = readUnSignedValueFromByteArray(weightByteArray) * Math.pow(10, readSignedValueFromByteArray(powerByteArray));
		return  weight;
	}
	
	/**
	 * Keeps only the low eight bits as a signed byte, so 0xFE parses to 254 and returns -2.
	 */
	private static byte readSignedValueFromByteArray(byte[] data){
		int intValue = readUnSignedValueFromByteArray(data);
    	return Integer.valueOf(intValue).byteValue();
	}
	
	/**
	 * Callers in this class pass at most three bytes, so the result is never negative.
	 */
	private static int readUnSignedValueFromByteArray(byte[] data){
		String str = byteArrayToHexString(data);
		return Integer.parseInt(str, 16);
	}
	
	private static long readUnSignedLongValueFromByteArray(byte[] data){
		String str = byteArrayToHexString(data);
		return Long.parseLong(str, 16);
	}
	
	public static short readUnSignedShortFromByteArray(byte[] data){
		String str = byteArrayToHexString(data);
		return Short.parseShort(str, 16);
	}
	
	public static final int readUnsignedDecimalismValue(byte[] data){
		String str = byteArrayToHexString(data);
		return Integer.valueOf(Integer.parseInt(str, 16));
	}
	
	public static void printLog(byte[] data){
		StringBuffer sb = new StringBuffer();
        for(int i = 0 ;i < data.length; i++){
        	sb.append(String.format("%02X ", data[i]));
        }
        Trace.i(sb.toString());
	}
	
	 /**
	  * Flips all eight bits without sign extension, so 0x0F gives 0xF0.
	  */
	 public static int reverseBitsForByte(byte b) {
		 return ~b & 0xFF;
	 }
	 
	 public static int resetBitForByte(byte b, int p) {
		 return b | (1 << p);
	 }
	 
	 public static int unSesetBitForByte(byte b, int p) {
		 return b & ~(1 << p);
	 }

	protected static final char[] hexArray = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
