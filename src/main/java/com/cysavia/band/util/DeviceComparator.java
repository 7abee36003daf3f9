package com.cysavia.band.util;

import com.cysavia.band.model.ICTDeviceScanBean;

import java.util.Comparator;

public class DeviceComparator implements Comparator<ICTDeviceScanBean> {

	// Sorts devices by signal strength, strongest first
	@Override
	public int compare(ICTDeviceScanBean first, ICTDeviceScanBean second) {
		// A null second argument throws here; equal RSSI returns 0, so equal
		// signals compare as equal.
		if (null != first) {
			if (first.getDeviceRSSI() > second.getDeviceRSSI()) {
				return -1;
			} else if (first.getDeviceRSSI() < second.getDeviceRSSI()) {
				return 1;
			} else {
				return 0;
			}
		}
		return 0;
	}

}
