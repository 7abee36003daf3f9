package com.zalsarel.lib.core;

/**
 * Receives the step-by-step connection log of IntentServiceCompat.
 */
public interface DebugLogCallback {
	/**
	 * The spelling is part of the interface; implementations must match it exactly.
	 */
	void onConenctionMessage(String message);
}
