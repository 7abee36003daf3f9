package com.telnovan.diebetes;

/**
 * Progress of a DiebetesPlus read; set through DiebetesPlus.onProgress.
 */
public interface Listener {
	/**
	 * oldStatus is the report before this change and newStatus the one after it.
	 */
	void onProgress(Status oldStatus, Status newStatus);
}
