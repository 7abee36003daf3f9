package com.telnovan.diebetes;

/**
 * Sample Listener that turns the previous and new progress status into text; the previous status
 * may be null on the first report.
 */
public class ExampleListener implements Listener {

	@Override
	public void onProgress(Status oldStatus, Status newStatus) {
		if (oldStatus != null) {
			String oldMessage = "old status:" + oldStatus.toString();
		}
		String newMessage = "now status:" + newStatus.toString();
	}
}
