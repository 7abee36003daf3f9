/*
 * Wraps a DTOScaleManafactureV2 holding the scale's advertised manufacturer data. It answers a few
 * yes/no questions from its flags and renders every field as a multi-line debug report. The report
 * pairs each raw flag with the text FlagTranslator gives for it, so a new flag needs both a getter
 * call here and a translator method. Instances come only from wrap.
 */
package com.zalsarel.lib.core.scan.parser;

import android.content.Context;

import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;

@Deprecated
public class ManufactureHandler {
	private DTOScaleManafactureV2 manufacturer;
	
	/**
	 * The private constructor forces creation through wrap.
	 */
	private ManufactureHandler(){}
	
	/**
	 * The argument is stored as given. A null manufacturer is accepted here, but then every later
	 * method throws NullPointerException.
	 */
	public static ManufactureHandler wrap(DTOScaleManafactureV2 manufacturer){
		ManufactureHandler mh = new ManufactureHandler();
		mh.manufacturer = manufacturer;
		return mh;
	}
	
	public DTOScaleManafactureV2 getManufacturer(){
		return this.manufacturer;
	}
	
	/**
	 * True only when the locked flag is 1; any other value counts as unlocked.
	 */
	public boolean isWeightLocked(){
		return this.manufacturer.getScaleLockedFlag() == 1;
	}
	
	public boolean isWeighting(){
		return this.manufacturer.getScaleWeightFlag() == 1;
	}
	
	/**
	 * Connectable when the connect flag is 0, which FlagTranslator labels "无连接" (not connected).
	 * Any non-zero value returns false.
	 */
	public boolean isScaleConnectable(){
		return this.manufacturer.getScaleConnectFlag() == 0;
	}
	
	/**
	 * Sections come in a fixed order: display flags, scale flags, power, charge status, weight and
	 * impedance values, then the MAC. A translator that returns null for an unknown code does not
	 * fail the report; StringBuffer.append simply writes "null" on that line.
	 */
	public String toDisplayedDebugString(Context context){
		StringBuffer desc = new StringBuffer();
		desc.append("Displayed Flag:");
		//wifi flag
		int wifiFlag = manufacturer.getDisplayWifiFlag();
		desc.append("\n\t\t==>wifiFlag:").append(wifiFlag).append(" --- ").append(FlagTranslator.transWifiFlag(context, wifiFlag));
		//upgrade flag
		int upgradeFlag = manufacturer.getDisplayUpgradeFlag();
		desc.append("\n\t\t==>upgradeFlag:").append(upgradeFlag).append(" --- ").append(FlagTranslator.transUpgradeFlag(context, upgradeFlag));
		//fresh flag
		int freshFlag = manufacturer.getDisplayFreshFlag();
		desc.append("\n\t\t==>freshFlag:").append(freshFlag).append(" --- ").append(FlagTranslator.transFreshFlag(context, freshFlag));
		
		desc.append("\n\nScale Flag:");
		//pair flag
		int pairFlag = manufacturer.getScalePairFlag();
		desc.append("\n\t\t==>pairFlag:").append(pairFlag).append(" --- ").append(FlagTranslator.transScalePairFlag(pairFlag));
		//connect flag
		int connectFlag = manufacturer.getScaleConnectFlag();
		desc.append("\n\t\t==>connectFlag:").append(connectFlag).append(" --- ").append(FlagTranslator.transScaleConnectFlag(connectFlag));
		//record flag
		int recordFlag = manufacturer.getScaleRecordFlag();
		desc.append("\n\t\t==>recordFlag:").append(recordFlag).append(" --- ").append(FlagTranslator.transScaleRecordFlag(recordFlag));
		//weight flag
		int weightFlag = manufacturer.getScaleWeightFlag();
		desc.append("\n\t\t==>weightFlag:").append(weightFlag).append(" --- ").append(FlagTranslator.transScaleWeightFlag(weightFlag));
		//scale mode flag
		int modeFlag = manufacturer.getScaleModeFlag();
		desc.append("\n\t\t==>modeFlag:").append(modeFlag).append(" --- ").append(FlagTranslator.transScaleModeFlag(modeFlag));
		//locked flag
		int lockedFlag = manufacturer.getScaleLockedFlag();
		desc.append("\n\t\t==>lockedFlag:").append(lockedFlag).append(" --- ").append(FlagTranslator.transScaleLockedFlag(lockedFlag));
		//impediance flag
		int impFlag = manufacturer.getScaleImpedianceFlag();
		desc.append("\n\t\t==>impFlag:").append(impFlag).append(" --- ").append(FlagTranslator.transScaleImpFlag(impFlag));
		//scale power
		int scalePower = manufacturer.getScalePower();
		desc.append("\n\nScale Power==>: ").append(scalePower);
		
		//scale charge status
		desc.append("\n\nScale Charge status flag (" + manufacturer.scaleChargeStatus + "):");
		//charging progress
		int chargeProgressFlag = manufacturer.getScaleChargeProgress();
		desc.append("\n\t\t==>scaleChargeProgress:").append(chargeProgressFlag).append(" --- ").append(FlagTranslator.transScaleChargeProgressFlag(chargeProgressFlag));
		//charge line status
		int chargePlugStatus = manufacturer.getScaleChargerPluged();
		desc.append("\n\t\t==>scaleChargerPluged:").append(chargePlugStatus).append(" --- ").append(FlagTranslator.transScaleChargePlugedFlag(chargePlugStatus));
		//battery status
		int batteryStatus = manufacturer.getScaleChargeState();
		desc.append("\n\t\t==>scaleChargeState:").append(batteryStatus).append(" --- ").append(FlagTranslator.transScaleChargeStateFlag(batteryStatus));
		//reserved byte
		byte reservedByte = manufacturer.getReservedByte();
		// The reserved byte is shown as "0x" plus two upper-case hex digits, for example 0x0A.
		desc.append("\n\t\t==>reservedByte:").append(batteryStatus).append(" --- ").append("0x" + BinaryUtil.byteArrayToHexString(new byte[]{reservedByte}));
		
		//scale value
		double weight = manufacturer.getRealWeight();
		desc.append("\nScale Value==>: ").append(weight);
		//impediance value
		double imp = manufacturer.getRealImp();
		desc.append("\nImpediance Value==>: ").append(imp);
		//mac address
		String mac = manufacturer.getMac();
		desc.append("\n\nMac Address: ").append(mac);
		
		return desc.toString();
	}
}
