/*
 * Plain holder for the scale's and display's hardware and software versions, their power values,
 * the display MAC address and the Wi-Fi version. All fields are public, and only wifiVersion has a
 * setter, so the other fields are assigned directly by whoever fills the object. toString prints
 * all eight fields, one per line.
 */
package com.zalsarel.lib.core.response.entity;

public class VersionPowerInfo {
	/**
	 * The only field with a setter; the rest are written directly through their public access.
	 */
	public String wifiVersion;

	public String scaleHWVersion;
	public String displayHWVersion;
	public int displayPower;
	public String displaySWVersion;
	public String scaleSWVersion;
	public int scalePower;
	public String displayMacAddress;

	public String getDisplayHWVersion() {
		return displayHWVersion;
	}

	public String getDisplayMacAddress() {
		return displayMacAddress;
	}

	public int getDisplayPower() {
		return displayPower;
	}

	public String getDisplaySWVersion() {
		return displaySWVersion;
	}

	public String getScaleHWVersion() {
		return scaleHWVersion;
	}

	public int getScalePower() {
		return scalePower;
	}

	public String getScaleSWVersion() {
		return scaleSWVersion;
	}

	public String getWifiVersion() {
		return wifiVersion;
	}
	public void setWifiVersion(String wifiVersion) {
		this.wifiVersion = wifiVersion;
	}

	@Override
	public String toString() {
		// Unset string fields print as "null" and unset ints print as 0.
		StringBuilder builder = new StringBuilder();
		builder.append("scaleHWVersion: ").append(this.scaleHWVersion);
		builder.append("\nscaleSWVersion: ").append(this.scaleSWVersion);
		builder.append("\nscalePower: ").append(this.scalePower);
		builder.append("\ndisplayHWVersion: ").append(this.displayHWVersion);
		builder.append("\ndisplaySWVersion: ").append(this.displaySWVersion);
		builder.append("\ndisplayPower: ").append(this.displayPower);
		builder.append("\ndisplayMacAddress: ").append(this.displayMacAddress);
		builder.append("\nwifiVersion: ").append(this.wifiVersion);
		return builder.toString();
	}

}
