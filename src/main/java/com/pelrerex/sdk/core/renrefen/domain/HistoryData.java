/*
 * Groups one Analysis, one Detail and one Summary with a status int, and each part is set and read
 * on its own. Any part left unset is null and prints as "null" in toString.
 */
package com.pelrerex.sdk.core.renrefen.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class HistoryData extends BaseBean{

	private static final long serialVersionUID = 1L;
	/**
	 * Starts at 1, so a new object already reports 1 before setDataStatus is called; toString
	 * leaves this field out.
	 */
	private int dataStatus=1;//数据获取状态
	private Analysis analy;
	private Detail detail;
	private Summary summ;
	public Analysis getAnaly() {
		return analy;
	}

	public int getDataStatus() {
		return dataStatus;
	}

	public Detail getDetail() {
		return detail;
	}

	public Summary getSumm() {
		return summ;
	}

	public void setAnaly(Analysis analy) {
		this.analy = analy;
	}

	public void setDataStatus(int dataStatus) {
		this.dataStatus = dataStatus;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}

	public void setSumm(Summary summ) {
		this.summ = summ;
	}

	@Override
	public String toString() {
		return "DataBean{" +
				"analy=" + analy +
				", detail=" + detail +
				", summ=" + summ +
				'}';
	}
}
