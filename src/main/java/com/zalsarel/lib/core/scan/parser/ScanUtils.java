/*
 * Decodes the manufacturer bytes of a scale advertisement into one of three data holders, with one
 * parser per byte layout and helpers that read bytes as numbers. Each parser turns a flag byte
 * into an eight-character string of '0' and '1', highest bit first, and picks bit positions out of
 * it with getSubFlagValueAtIndex. Two-byte values are read by readUnSignedValueFromByteArray with
 * the later byte passed first, so each pair is read little-endian. The parsers keep no state, read
 * fixed offsets and assume the array is long enough for every index they touch.
 */
package com.zalsarel.lib.core.scan.parser;

import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV1;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV3;

import java.util.Arrays;

public class ScanUtils {
	/**
	 * joins the characters at the given indexes and parses them as a hex
	 * number
	 */
	public static Integer getSubFlagValueAtIndex(String flagValue, int... index) {
		// Characters are joined in the order the indexes are given and the result is read in base
		// 16. A single index therefore yields 0 or 1, while two digits such as "10" yield 16 and
		// "11" yields 17. An empty index list leaves an empty string, which Integer.valueOf
		// rejects with NumberFormatException, and an index past the string throws
		// StringIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder();
		for (int i : index) {
			sb.append(Character.toString(flagValue.charAt(i)));
		}
		return Integer.valueOf(sb.toString(), 16);

	}

	/**
	 * Reads two flag bytes, a weight pair and an impedance pair, then bytes 6 to 9 in one of two
	 * ways chosen by the top bit of data[5], then a six-byte address. Fewer than ten bytes throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static DTOScaleManafactureV3 parserM2ManufacturerFromAdvertisement(
			byte[] data) {

		DTOScaleManafactureV3 tag = new DTOScaleManafactureV3();
		byte byte0 = data[0];
		// OR-ing 0x100 forces a ninth leading digit, so substring(1) always leaves exactly eight
		// digits. For example 0x05 becomes 0x105, then "100000101", then "00000101". Index 0 is
		// thus bit 7 and index 7 is bit 0.
		String binaryRepresentation = Integer
				.toBinaryString(ScanUtils.readUnSignedValueFromByteArray(
						new byte[] { byte0 }) & 0xff | 0x100).substring(1);
		tag.setScaleWifiUpgradeFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 0, 1));
		tag.setScaleBleUpgradeFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 2, 3, 4));
		tag.setScaleWifiConfigFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 5, 6, 7));

		byte byte1 = data[1];
		binaryRepresentation = Integer
				.toBinaryString(ScanUtils.readUnSignedValueFromByteArray(
						new byte[] { byte1 }) & 0xff | 0x100).substring(1);
		// Positions count from the left of the eight-digit string, so index 7 here is the lowest
		// bit and index 0 the highest.
		tag.setScalePairFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 7));
		tag.setScaleConnectFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 6));
		tag.setScaleRecordFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 5));
		tag.setScaleWeightFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 4));
		tag.setScaleModeFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 2, 3));
		tag.setScaleLockedFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 1));
		tag.setScaleImpedianceFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 0));

		// data[3] is passed first and forms the upper byte: data[2]=0x10 and data[3]=0x27 give
		// 0x2710 = 10000, stored as a raw count with no scaling.
		tag.setWeight(ScanUtils.readUnSignedValueFromByteArray(new byte[] {
				data[3], data[2] }));
		// The top bit of data[5] is a mode flag, so the mask keeps only the low 15 bits. For
		// data[5]=0x81 and data[4]=0x20, 0x8120 & 0x7FFF gives 288.
		tag.setImpedance((ScanUtils.readUnSignedValueFromByteArray(new byte[] {
				data[5], data[4] })) & 0x7FFF);
		byte scaleInternalDataCollected = data[5];
		binaryRepresentation = Integer
				.toBinaryString(ScanUtils.readUnSignedValueFromByteArray(
						new byte[] { scaleInternalDataCollected }) & 0xff | 0x100)
				.substring(1);
		// Index 0 is the same top bit of data[5] that was masked out of the impedance, and it
		// decides how bytes 6 to 9 are read.
		int flag = ScanUtils.getSubFlagValueAtIndex(binaryRepresentation, 0);
		tag.setWechatMode(flag == 1);

		// With the flag clear, bytes 6-7 hold power, byte 8 packs the charge fields and byte 9 is
		// stored as is. The charge byte is also kept whole as a "0x" hex string.
		if (flag == 0) {
			// scale charge state
			int power = ScanUtils.readUnSignedValueFromByteArray(new byte[] {
					data[7], data[6] });
			tag.setScalePower(power);
			byte chargeState = data[8];
			tag.scaleChargeStatus = "0x"
					+ BinaryUtil.byteArrayToHexString(new byte[] { chargeState });
			binaryRepresentation = Integer
					.toBinaryString(
							ScanUtils
									.readUnSignedValueFromByteArray(new byte[] { chargeState })
									& 0xff | 0x100).substring(1);
			tag.setScaleChargeProgress(ScanUtils.getSubFlagValueAtIndex(
					binaryRepresentation, 4));
			tag.setScaleChargerPluged(ScanUtils.getSubFlagValueAtIndex(
					binaryRepresentation, 5));
			tag.setScaleChargeState(ScanUtils.getSubFlagValueAtIndex(
					binaryRepresentation, 6, 7));

			// reserved byte
			byte reserved = data[9];
			tag.setReservedByte(reserved);
		} else {
			// With the flag set, the same bytes 6 to 9 carry two little-endian values instead, and
			// the power, charge and reserved fields are not set.
			int BFP = ScanUtils.readUnSignedValueFromByteArray(new byte[] {
					data[7], data[6] });
			tag.setBfpForWechat(BFP);

			int BMI = ScanUtils.readUnSignedValueFromByteArray(new byte[] {
					data[9], data[8] });
			tag.setBmiForWechat(BMI);
		}
		// set the mac
		byte[] macBytes = Arrays.copyOfRange(data, 10, 16);
		// copyOfRange takes data[10] to data[15]. An array of 10 to 15 bytes is padded with zero
		// bytes instead of failing.
		tag.setMac(BinaryUtil.byteArrayToHexString(macBytes));
		return tag;
	}

	/**
	 * Reads a shorter layout with two flag bytes, weight, impedance and a six-byte address, and
	 * has no mode branch. It needs at least six bytes, and the address bytes 6 to 11 are
	 * zero-padded when the array has fewer than twelve.
	 */
	public static DTOScaleManafactureV1 parserMOManufacturerFromAdvertisement(
			byte[] data) {

		DTOScaleManafactureV1 tag = new DTOScaleManafactureV1();
		byte displayByte = data[0];
		tag.setDisplayByte(displayByte);
		byte[] displayBytes = new byte[] { displayByte };
		String binaryRepresentation = Integer.toBinaryString(
				ScanUtils.readUnSignedValueFromByteArray(displayBytes) & 0xff
						| 0x100).substring(1);
		// Only the three lowest bits of the display byte are decoded, and setDisplayByte keeps the
		// whole byte as well.
		tag.setDspFlag(ScanUtils.getSubFlagValueAtIndex(binaryRepresentation,
				5));
		tag.setTimeFlag(ScanUtils.getSubFlagValueAtIndex(binaryRepresentation,
				6));
		tag.setWifiFlag(ScanUtils.getSubFlagValueAtIndex(binaryRepresentation,
				7));

		byte scaleByte = data[1];
		tag.setScaleByte(scaleByte);
		byte[] scaleBytes = new byte[] { scaleByte };
		binaryRepresentation = Integer.toBinaryString(
				ScanUtils.readUnSignedValueFromByteArray(scaleBytes) & 0xff
						| 0x100).substring(1);
		tag.setScaleModeFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 2, 3));
		tag.setStatusFlag(ScanUtils.getSubFlagValueAtIndex(binaryRepresentation,
				4, 5));
		tag.setDeviceFlag(ScanUtils.getSubFlagValueAtIndex(binaryRepresentation,
				6, 7));

		// Unlike the M2 layout, impedance keeps all 16 bits with no mask.
		tag.setWeight(ScanUtils.readUnSignedValueFromByteArray(new byte[] {
				data[3], data[2] }));
		tag.setImpedance(ScanUtils.readUnSignedValueFromByteArray(new byte[] {
				data[5], data[4] }));

		// set the mac
		byte[] macBytes = Arrays.copyOfRange(data, 6, 12);
		tag.setMac(BinaryUtil.byteArrayToHexString(macBytes));
		return tag;
	}

	/**
	 * parser scale Manufacture V2 advertisement data
	 */
	public static DTOScaleManafactureV2 parserManufacturerFromAdvertisement(
			byte[] data) {

		// Uses the same offsets as the M2 layout, except that the first byte's three fields are
		// display flags and bytes 6 to 9 are always power, charge and reserved, with no mode bit.
		// For that reason impedance is not masked. At least ten bytes are required.
		DTOScaleManafactureV2 tag = new DTOScaleManafactureV2();

		byte byte0 = data[0];
		String binaryRepresentation = Integer
				.toBinaryString(ScanUtils.readUnSignedValueFromByteArray(
						new byte[] { byte0 }) & 0xff | 0x100).substring(1);
		tag.setDisplayUpgradeFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 0, 1));
		tag.setDisplayFreshFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 2, 3, 4));
		tag.setDisplayWifiFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 5, 6, 7));

		byte byte1 = data[1];
		binaryRepresentation = Integer
				.toBinaryString(ScanUtils.readUnSignedValueFromByteArray(
						new byte[] { byte1 }) & 0xff | 0x100).substring(1);
		tag.setScalePairFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 7));
		tag.setScaleConnectFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 6));
		tag.setScaleRecordFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 5));
		tag.setScaleWeightFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 4));
		tag.setScaleModeFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 2, 3));
		tag.setScaleLockedFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 1));
		tag.setScaleImpedianceFlag(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 0));

		tag.setWeight(ScanUtils.readUnSignedValueFromByteArray(new byte[] {
				data[3], data[2] }));
		tag.setImpedance(ScanUtils.readUnSignedValueFromByteArray(new byte[] {
				data[5], data[4] }));

		// scale charge state
		int power = ScanUtils.readUnSignedValueFromByteArray(new byte[] {
				data[7], data[6] });
		tag.setScalePower(power);
		byte chargeState = data[8];
		tag.scaleChargeStatus = "0x"
				+ BinaryUtil.byteArrayToHexString(new byte[] { chargeState });
		binaryRepresentation = Integer
				.toBinaryString(ScanUtils
						.readUnSignedValueFromByteArray(new byte[] { chargeState })
						& 0xff | 0x100).substring(1);
		tag.setScaleChargeProgress(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 4));
		tag.setScaleChargerPluged(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 5));
		tag.setScaleChargeState(ScanUtils.getSubFlagValueAtIndex(
				binaryRepresentation, 6, 7));

		// reserved byte
		byte reserved = data[9];
		tag.setReservedByte(reserved);

		// set the mac
		byte[] macBytes = Arrays.copyOfRange(data, 10, 16);
		tag.setMac(BinaryUtil.byteArrayToHexString(macBytes));

		return tag;
	}

	/**
	 * parser from byte array to signed byte
	 */
	private static byte readSignedValueFromByteArray(byte[] buffer) {
		return Byte.valueOf(Integer.valueOf(
				readUnSignedValueFromByteArray(buffer)).byteValue());
	}

	/**
	 * parser from byte array to unsigned value
	 */
	public static int readUnSignedValueFromByteArray(byte[] buffer) {
		// Converts the bytes to a hex string with BinaryUtil and parses it in base 16, so the
		// first array element is the most significant part. Callers here pass one or two bytes.
		return Integer.valueOf(
				Integer.parseInt(BinaryUtil.byteArrayToHexString(buffer), 16))
				.intValue();
	}

	/**
	 * reverse the byte array
	 */
	public static byte[] reverseByte(byte[] src) {
		// Builds a new array with the elements in reverse order and leaves src unchanged. An empty
		// array gives an empty array.
		int length = src.length;
		byte[] dst = new byte[length];
		for (int i = 0; i < length; i++) {
			dst[i] = src[length - i - 1];
		}
		return dst;
	}
}
