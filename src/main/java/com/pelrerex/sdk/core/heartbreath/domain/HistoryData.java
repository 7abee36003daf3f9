package com.pelrerex.sdk.core.heartbreath.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * One recorded night of a heart-and-breath monitor: its summary, detail and analysis; the
 * analysis is null when the night was too short or could not be analysed.
 */
public class HistoryData extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * analysis may be null. Check it before reading the analysis of a night.
	 */
	private Summary summary;
	private Detail detail;
	private Analysis analysis;

	public Summary getSummary() {
		return summary;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	public Detail getDetail() {
		return detail;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}

	public Analysis getAnalysis() {
		return analysis;
	}

	public void setAnalysis(Analysis analysis) {
		this.analysis = analysis;
	}

	@Override
	public String toString() {
		// The nested parts print through their own toString. A Detail shows only its status array.
		return "HistoryData{" +
				"summary=" + summary +
				", detail=" + detail +
				", analysis=" + analysis +
				'}';
	}
}
