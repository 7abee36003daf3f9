/*
 * Base of each sync step: it holds the step's share of overall progress, in percent, and the
 * listener the manager sets before calling start. Subclasses call super.start(), then register
 * their device callbacks.
 */
package com.solmeza.multi.sync.progress;

public abstract class SyncTask {
	
	private int mProportion;	// proportion of total task
	protected ITaskStateChangeListener mStateChangeListener;
	
	public void start() {
	}
	
	protected int getProportion() {
		return mProportion;
	}
	
	protected void setProportion(int proportion) {
		mProportion = proportion;
	}
	
	public void setStateChangeListener(ITaskStateChangeListener stateChangeListener) {
		mStateChangeListener = stateChangeListener;
	}
}
