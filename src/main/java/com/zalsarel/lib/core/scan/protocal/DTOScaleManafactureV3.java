/*
 * Holds one decoded status report from a body-fat scale: Wi-Fi and upgrade flags, WeChat-mode
 * body-fat and BMI values, pairing, connection, record, weight, mode, lock and impedance flags,
 * power, charging details, a reserved byte, raw weight and impedance, and the MAC address. Fields
 * are filled through the setters and read back through the getters, and nothing here parses bytes.
 * getDebugDisplayedString reads the values, mostly through those getters, and renders a multi-line
 * text that pairs each numeric flag with FlagTranslator's description. Weight and impedance are
 * stored raw and are only scaled when read through getRealWeight and getRealImp.
 */
package com.zalsarel.lib.core.scan.protocal;

import android.content.Context;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.scan.parser.FlagTranslator;

/**
 * <pre>
 * 体脂称,软硬件版本号比较高的体脂称
 * </pre>
 * 
 */
public class DTOScaleManafactureV3 extends DTOManafactureBase {

	/**
	 * Version id used by Java serialization; changing it makes instances serialized under the old
	 * id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 强制更新标志的内容
	/** 0:无, 1:有 */
	private int scaleWifiConfigFlag;
	/** 0:无, 1:有 */
	private int scaleWifiUpgradeFlag;
	/** 0:无, 1:有 */
	private int scaleBleUpgradeFlag;
	// WECHAT 数据
	private boolean isWechatMode;
	/**
	 * Body-fat and BMI values for WeChat mode are stored and shown exactly as set, with no
	 * scaling, unlike weight and impedance.
	 */
	private float bfpForWechat;
	private float bmiForWechat;
	// 称状态flag的内容
	/** 0:未配对, 1:已配对 */
	private int scalePairFlag;
	/** 0:未连接, 1:已连接 */
	private int scaleConnectFlag;
	/** 0:未有记录, 1:有记录 */
	private int scaleRecordFlag;
	/**
	 * No value legend is kept here; the debug text takes its meaning from
	 * FlagTranslator.transScaleWeightFlag.
	 */
	private int scaleWeightFlag;
	/** 0:持续开机, 1:开机测量, 2:挂墙 */
	private int scaleModeFlag;
	/** 0:unlocked, 1:locked */
	private int scaleLockedFlag;
	/** 0:no, 1:yes */
	private int scaleImpedianceFlag;
	/**
	 * Printed as a bare number in the debug text, with no translator call, unlike the flags above
	 * it.
	 */
	private int scalePower;
	// 秤电池状态flag的内容
	/** stand for the progress percent value:[0, 100] */
	private int scaleChargeProgress;
	/** 0: uncharged; 1: charged */
	private int scaleChargerPluged;
	/** 0: not full; 1: full */
	private int scaleChargeState;
	/**
	 * Shown twice in the debug text: as a signed decimal, so (byte) 0xF0 appears as -16, and as
	 * hex through BinaryUtil.
	 */
	private byte reservedByte;
	// weight & imp
	private double weight;
	/**
	 * Raw value; getRealImp divides it by 10, so a stored 5123 reads back as 512.3.
	 */
	private float impedance;
	// mac address
	private String mac;
	// 秤电池状态, 格式化后的内容, 如:"48% charged"
	public String scaleChargeStatus;
	
	public float getBfpForWechat() {
		return bfpForWechat;
	}
	public float getBmiForWechat() {
		return bmiForWechat;
	}
	/**
	 * Builds the text in fixed sections (Wi-Fi, status flags, power, charge, weight and impedance,
	 * MAC), each flag written as "name:value --- translation"; only the Wi-Fi and upgrade
	 * translators receive the Context.
	 */
	@Override
	public String getDebugDisplayedString(Context context) {
		StringBuffer displayString = new StringBuffer();
		// WIFI flag
		displayString.append("Wifi Flag:");
		int wifiFlag = getScaleWifiConfigFlag();
		displayString.append("\n ==>wifiFlag:").append(wifiFlag).append(" --- ").append(
				FlagTranslator.transWifiFlag(context, wifiFlag));
		// Locals named like the fields shadow them; the values come through the getters, so an
		// overriding getter changes what is printed.
		int scaleWifiUpgradeFlag = getScaleWifiUpgradeFlag();
		displayString.append("\n ==>wifiUpgradeFlag:").append(scaleWifiUpgradeFlag).append(" --- ")
				.append(FlagTranslator.transWifiUpgradeFlag(context, scaleWifiUpgradeFlag));
		int scaleBleUpgradeFlag = getScaleBleUpgradeFlag();
		displayString.append("\n ==>bleUpgradeFlag:").append(scaleBleUpgradeFlag).append(" --- ")
				.append(FlagTranslator.transBLEUpgradeFlag(context, scaleBleUpgradeFlag));
		boolean isWechatMode = isWechatMode();
		// BFP and BMI lines are appended whatever the mode is, so they show 0.0 when never set.
		displayString.append("\n ==>WechatMode(BFP/BMI): ").append(isWechatMode ? "YES": "NO")
				.append("\n ==>BFPForWechat: " + getBfpForWechat())
				.append("\n ==>BmiForWechat: " + getBmiForWechat());
		// SCALE FLAG
		displayString.append("\n\nScale Status Flag:");
		// 0:未配对, 1:已配对
		int scalePairFlag = getScalePairFlag();
		displayString.append("\n ==>pairFlag:").append(scalePairFlag).append(" --- ").append(
				FlagTranslator.transScalePairFlag(scalePairFlag));
		// 0 未连接, 1 已连接
		int scaleConnectFlag = getScaleConnectFlag();
		displayString.append("\n ==>connectFlag:").append(scaleConnectFlag).append(" --- ").append(
				FlagTranslator.transScaleConnectFlag(scaleConnectFlag));
		// 0:未有记录, 1:有记录
		int recordFlag = getScaleRecordFlag();
		displayString.append("\n ==>recordFlag:").append(recordFlag).append(" --- ").append(
				FlagTranslator.transScaleRecordFlag(recordFlag));
		int weightFlag = getScaleWeightFlag();
		displayString.append("\n ==>weightFlag:").append(weightFlag).append(" --- ").append(
				FlagTranslator.transScaleWeightFlag(weightFlag));
		// 0:持续开机, 1:开机测量, 2:挂墙
		int modeFlag = getScaleModeFlag();
		displayString.append("\n ==>modeFlag:").append(modeFlag).append(" --- ").append(
				FlagTranslator.transScaleModeFlag(modeFlag));
		// 0,未锁定,1锁定
		int lockedFlag = getScaleLockedFlag();
		displayString.append("\n ==>lockedFlag:").append(lockedFlag).append(" --- ").append(
				FlagTranslator.transScaleLockedFlag(lockedFlag));
		int impFlag = getScaleImpedianceFlag();
		displayString.append("\n ==>impFlag:").append(impFlag).append(" --- ").append(
				FlagTranslator.transScaleImpFlag(impFlag));
		// SCALE POWER
		int power = getScalePower();
		displayString.append("\n\nScale Power==>: ").append(power);
		// Charge
		displayString.append("\n\nScale Charge status flag (" + scaleChargeStatus + "):");
		int scaleChargeProgress = getScaleChargeProgress();
		displayString.append("\n ==>scaleChargeProgress:").append(scaleChargeProgress).append(
				" --- ").append(FlagTranslator.transScaleChargeProgressFlag(scaleChargeProgress));
		int scaleChargerPluged = getScaleChargerPluged();
		displayString.append("\n ==>scaleChargerPluged:").append(scaleChargerPluged).append(" --- ")
				.append(FlagTranslator.transScaleChargePlugedFlag(scaleChargerPluged));
		int scaleChargeState = getScaleChargeState();
		displayString.append("\n ==>scaleChargeState:").append(scaleChargeState).append(" --- ")
				.append(FlagTranslator.transScaleChargeStateFlag(scaleChargeState));
		byte reservedByte = getReservedByte();
		displayString.append("\n ==>reservedByte:").append(reservedByte).append(" --- ")
				.append("0x" + BinaryUtil.byteArrayToHexString(new byte[] { reservedByte }));

		// WEIGH & IMP
		double weight = getRealWeight();
		displayString.append("\n Scale Value==>: ").append(weight);
		float imp = getRealImp();
		displayString.append("\n Impediance Value==>: ").append(imp);
		// MAC
		String mac = getMac();
		displayString.append("\n\n Mac Address: ").append(mac);

		return displayString.toString();
	}
	public float getImpedance() {
		return impedance;
	}
	public String getMac() {
		return mac;
	}
	public float getRealImp() {
		// Float division, so a raw 5123 gives 512.3 with no rounding to whole units.
		return getImpedance() / 10;
	}
	public double getRealWeight() {
		// The int literal is promoted to double, so a raw 6543 gives 65.43 rather than a truncated
		// 65.
		return getWeight() / 100;
	}
	public byte getReservedByte() {
		return reservedByte;
	}
	public int getScaleBleUpgradeFlag() {
		return scaleBleUpgradeFlag;
	}
	public int getScaleChargeProgress() {
		return scaleChargeProgress;
	}
	public int getScaleChargeState() {
		return scaleChargeState;
	}
	public String getScaleChargeStatus() {
		return scaleChargeStatus;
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
	public int getScaleWifiConfigFlag() {
		return scaleWifiConfigFlag;
	}
	public int getScaleWifiUpgradeFlag() {
		return scaleWifiUpgradeFlag;
	}
	public double getWeight() {
		return weight;
	}
	public boolean isWechatMode() {
		return isWechatMode;
	}
	public void setBfpForWechat(float bfpForWechat) {
		this.bfpForWechat = bfpForWechat;
	}
	public void setBmiForWechat(float bmiForWechat) {
		this.bmiForWechat = bmiForWechat;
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
	public void setScaleBleUpgradeFlag(int scaleBleUpgradeFlag) {
		this.scaleBleUpgradeFlag = scaleBleUpgradeFlag;
	}
	public void setScaleChargeProgress(int scaleChargeProgress) {
		this.scaleChargeProgress = scaleChargeProgress;
	}
	public void setScaleChargeState(int scaleChargeState) {
		this.scaleChargeState = scaleChargeState;
	}
	public void setScaleChargeStatus(String scaleChargeStatus) {
		this.scaleChargeStatus = scaleChargeStatus;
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
	public void setScaleWifiConfigFlag(int scaleWifiConfigFlag) {
		this.scaleWifiConfigFlag = scaleWifiConfigFlag;
	}
	public void setScaleWifiUpgradeFlag(int scaleWifiUpgradeFlag) {
		this.scaleWifiUpgradeFlag = scaleWifiUpgradeFlag;
	}
	public void setWechatMode(boolean isWechatMode) {
		this.isWechatMode = isWechatMode;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	/**
	 * Delegates to the parent, so none of this class's fields appear; getDebugDisplayedString is
	 * the readable dump.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
