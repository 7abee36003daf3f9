/*
 * Carries a weight unit byte and a service index byte that M2ScaleConfigurationResponse writes, in
 * that order, as its two-byte body.
 */
package com.zalsarel.lib.core.entity;

import java.io.Serializable;

public class M2ScaleConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte weightUnit;
	private byte serviceIndex;

	public M2ScaleConfiguration() {

	}


	public byte getServiceIndex() {
		return serviceIndex;
	}

	public byte getWeightUnit() {
		return weightUnit;
	}
	
	public void setServiceIndex(byte serviceIndex) {
		this.serviceIndex = serviceIndex;
	}
	public void setWeightUnit(byte weightUnit) {
		this.weightUnit = weightUnit;
	}

}
