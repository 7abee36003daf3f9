/*
 * Holds five per-sample int arrays: two feature series, status flags, temperature and humidity.
 * Setters store the passed references without copying. Only the two features and the status flags
 * have getters, and toString shows only statusFlag.
 */
package com.pelrerex.sdk.core.renrefen.domain;

import com.pelrerex.sdk.domain.BaseBean;

import java.util.Arrays;

public class Detail extends BaseBean {
	private static final long serialVersionUID = 1L;

	private int[] feature1;

	private int[] feature2;

	private int[] statusFlag;

	private int[] eTemp;

    private int[] eHumidity;

	public int[] getFeature1() {
		return feature1;
	}

	public int[] getFeature2() {
		return feature2;
	}

	public int[] getStatusFlag() {
		return statusFlag;
	}

	public void setFeature1(int[] feature1) {
		this.feature1 = feature1;
	}

	public void setFeature2(int[] feature2) {
		this.feature2 = feature2;
	}

	public void setStatusFlag(int[] statusFlag) {
		this.statusFlag = statusFlag;
	}

    public void setEHumidity(int[] eHumidity) {
        this.eHumidity = eHumidity;
    }

	public void setETemp(int[] eTemp) {
		this.eTemp = eTemp;
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" for an unset array instead of throwing.
		return "Detail [ statusFlag=" + Arrays.toString(statusFlag) + "]";
	}

}
