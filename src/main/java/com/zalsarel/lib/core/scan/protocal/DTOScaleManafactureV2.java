/*
 * Holds the fields decoded from the layout that carries charge information and builds a readable
 * debug report from them. The V2 parser in ScanUtils fills each field through the setters, except
 * scaleChargeStatus, which it writes directly as a "0x" hex string of the charge byte. Weight and
 * impedance are kept as raw unsigned counts, and getRealWeight and getRealImp scale them on
 * demand. getDebugDisplayedString combines the raw flags, their FlagTranslator texts and the
 * scaled values into one multi-line string.
 */
package com.zalsarel.lib.core.scan.protocal;

import android.content.Context;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.scan.parser.FlagTranslator;

/**
 * 电子称的广播协议
 */
public class DTOScaleManafactureV2 extends DTOManafactureBase {

	private static final long serialVersionUID = 1L;
	private int displayFreshFlag;
	private int displayUpgradeFlag;
	private int displayWifiFlag;
	/**
	 * The raw impedance count read from two bytes, with all 16 bits kept. getRealImp divides it by
	 * 10.
	 */
	private float impedance;

	private String mac;
	/**
	 * Byte 9 of the advertisement, stored without decoding.
	 */
	private byte reservedByte;

	private int scaleChargeProgress;
	private int scaleChargeState;
	/**
	 * This field is public and is assigned directly, not through a setter. If it is never assigned
	 * it stays null and prints as "null" in the debug report.
	 */
	public String scaleChargeStatus;
	private int scaleChargerPluged;
	private int scaleConnectFlag;
	private int scaleImpedianceFlag;
	private int scaleLockedFlag;
	private int scaleModeFlag;
	private int scalePairFlag;
	private int scalePower;
	private int scaleRecordFlag;
	private int scaleWeightFlag;
	/**
	 * The raw weight count. getRealWeight divides it by 100.
	 */
	private double weight;

	public DTOScaleManafactureV2() {
	}

	/**
	 * Builds the report in a fixed order: display flags, scale flags, power, charge flags,
	 * reserved byte, scaled weight and impedance, then the address. Each flag shows its raw number
	 * followed by FlagTranslator's text. Only the three display flags pass the context to the
	 * translator.
	 */
	@Override
	public String getDebugDisplayedString(Context context) {
		StringBuffer sb = new StringBuffer();

		// display displayed fields
		sb.append("Displayed Flag:");

		int wifiFlag = getDisplayWifiFlag();
		sb.append("\n\t\t==>wifiFlag:" + wifiFlag + " --- "
				+ FlagTranslator.transWifiFlag(context, wifiFlag));

		int upgradeFlag = getDisplayUpgradeFlag();
		sb.append("\n\t\t==>upgradeFlag:" + upgradeFlag + " --- "
				+ FlagTranslator.transUpgradeFlag(context, upgradeFlag));

		int freshFlag = getDisplayFreshFlag();
		sb.append("\n\t\t==>freshFlag:" + freshFlag + " --- "
				+ FlagTranslator.transFreshFlag(context, freshFlag));

		// display scaled fields
		sb.append("\n\nScale Flag:");

		int pairFlag = getScalePairFlag();
		sb.append("\n\t\t==>pairFlag:" + pairFlag + " --- "
				+ FlagTranslator.transScalePairFlag(pairFlag));

		int connectFlag = getScaleConnectFlag();
		sb.append("\n\t\t==>connectFlag:" + connectFlag + " --- "
				+ FlagTranslator.transScaleConnectFlag(connectFlag));

		int recordFlag = getScaleRecordFlag();
		sb.append("\n\t\t==>recordFlag:" + recordFlag + " --- "
				+ FlagTranslator.transScaleRecordFlag(recordFlag));

		int weightFlag = getScaleWeightFlag();
		sb.append("\n\t\t==>weightFlag:" + weightFlag + " --- "
				+ FlagTranslator.transScaleWeightFlag(weightFlag));

		int modeFlag = getScaleModeFlag();
		sb.append("\n\t\t==>modeFlag:" + modeFlag + " --- "
				+ FlagTranslator.transScaleModeFlag(modeFlag));

		int lockedFlag = getScaleLockedFlag();
		sb.append("\n\t\t==>lockedFlag:" + lockedFlag + " --- "
				+ FlagTranslator.transScaleLockedFlag(lockedFlag));

		int impFlag = getScaleImpedianceFlag();
		sb.append("\n\t\t==>impFlag:" + impFlag + " --- "
				+ FlagTranslator.transScaleImpFlag(impFlag));

		int scaleChargePower = this.getScalePower();
		sb.append("\n\nScale Power==>: " + scaleChargePower);

		// The whole charge byte in hex heads this section, before its three decoded fields.
		sb.append("\n\nScale Charge status flag (" + scaleChargeStatus + "):");
		int chargeProgress = this.getScaleChargeProgress();
		sb.append("\n\t\t==>scaleChargeProgress:" + chargeProgress + " --- "
				+ FlagTranslator.transScaleChargeProgressFlag(chargeProgress));

		int chargerPluged = this.getScaleChargerPluged();
		sb.append("\n\t\t==>scaleChargerPluged:" + chargerPluged + " --- "
				+ FlagTranslator.transScaleChargePlugedFlag(chargerPluged));

		int chargeState = this.getScaleChargeState();
		sb.append("\n\t\t==>scaleChargeState:" + chargeState + " --- "
				+ FlagTranslator.transScaleChargeStateFlag(chargeState));

		byte reservedByte = this.getReservedByte();
		sb.append("\n\t\t==>reservedByte:" + reservedByte + " --- "
				+ "0x" + BinaryUtil.byteArrayToHexString(new byte[]{reservedByte}));

		double scaleValue = getRealWeight();
		sb.append("\nScale Value==>: " + scaleValue);

		float impValue = getRealImp();
		sb.append("\nImpediance Value==>: " + impValue);

		String macAddress = getMac();
		sb.append("\n\nMac Address: " + macAddress);

		return sb.toString();
	}

	public int getDisplayFreshFlag() {
		return displayFreshFlag;
	}

	public int getDisplayUpgradeFlag() {
		return displayUpgradeFlag;
	}

	public int getDisplayWifiFlag() {
		return displayWifiFlag;
	}

	public float getImpedance() {
		return impedance;
	}

	public String getMac() {
		return mac;
	}

	public float getRealImp() {
		// The raw count is divided by ten as a float, so a raw 4875 gives 487.5.
		return getImpedance() / 10f;
	}

	/**
	 * 获取实际的重量值
	 */
	public double getRealWeight() {
		// The raw count is divided by one hundred, so a raw 6543 gives 65.43.
		return getWeight() / 100d;
	}

	public byte getReservedByte() {
		return reservedByte;
	}

	public int getScaleChargeProgress() {
		return scaleChargeProgress;
	}

	public int getScaleChargeState() {
		return scaleChargeState;
	}

	public int getScaleChargerPluged() {
		return scaleChargerPluged;
	}

	public int getScaleConnectFlag() {
		return scaleConnectFlag;
	}

	public int getScaleImpedianceFlag() {
		return scaleImpedianceFlag;
	}

	public int getScaleLockedFlag() {
		return scaleLockedFlag;
	}

	public int getScaleModeFlag() {
		return scaleModeFlag;
	}

	public int getScalePairFlag() {
		return scalePairFlag;
	}

	public int getScalePower() {
		return scalePower;
	}

	public int getScaleRecordFlag() {
		return scaleRecordFlag;
	}

	public int getScaleWeightFlag() {
		return scaleWeightFlag;
	}

	public double getWeight() {
		return weight;
	}

	public void setDisplayFreshFlag(int displayFreshFlag) {
		this.displayFreshFlag = displayFreshFlag;
	}

	public void setDisplayUpgradeFlag(int displayUpgradeFlag) {
		this.displayUpgradeFlag = displayUpgradeFlag;
	}

	public void setDisplayWifiFlag(int displayWifiFlag) {
		this.displayWifiFlag = displayWifiFlag;
	}

	public void setImpedance(float impedance) {
		this.impedance = impedance;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setReservedByte(byte reservedByte) {
		this.reservedByte = reservedByte;
	}

	public void setScaleChargeProgress(int scaleChargeProgress) {
		this.scaleChargeProgress = scaleChargeProgress;
	}

	public void setScaleChargeState(int scaleChargeState) {
		this.scaleChargeState = scaleChargeState;
	}

	public void setScaleChargerPluged(int scaleChargerPluged) {
		this.scaleChargerPluged = scaleChargerPluged;
	}

	public void setScaleConnectFlag(int scaleConnectFlag) {
		this.scaleConnectFlag = scaleConnectFlag;
	}

	public void setScaleImpedianceFlag(int scaleImpedianceFlag) {
		this.scaleImpedianceFlag = scaleImpedianceFlag;
	}

	public void setScaleLockedFlag(int scaleLockedFlag) {
		this.scaleLockedFlag = scaleLockedFlag;
	}

	public void setScaleModeFlag(int scaleModeFlag) {
		this.scaleModeFlag = scaleModeFlag;
	}

	public void setScalePairFlag(int scalePairFlag) {
		this.scalePairFlag = scalePairFlag;
	}

	public void setScalePower(int scalePower) {
		this.scalePower = scalePower;
	}

	public void setScaleRecordFlag(int scaleRecordFlag) {
		this.scaleRecordFlag = scaleRecordFlag;
	}

	public void setScaleWeightFlag(int scaleWeightFlag) {
		this.scaleWeightFlag = scaleWeightFlag;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * Delegates to the parent and adds none of this class's fields itself. getDebugDisplayedString
	 * is where the fields are listed.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
