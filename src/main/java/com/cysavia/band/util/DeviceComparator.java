package com.cysavia.band.util;

import com.cysavia.band.model.ICTDeviceScanBean;

import java.util.Comparator;

public class DeviceComparator implements Comparator<ICTDeviceScanBean> {

	// Sorts devices by signal strength, strongest first
	@Override
	public int compare(ICTDeviceScanBean first, ICTDeviceScanBean second) {
		// A null second argument throws here; equal RSSI returns 1, so the order between equal
		// signals is not symmetric.
		if (null != first) {
			if (first.getDeviceRSSI() > second.getDeviceRSSI()) {
				return -1;
			} else {
				return 1;
			}
		}
		return 0;
	}

}
