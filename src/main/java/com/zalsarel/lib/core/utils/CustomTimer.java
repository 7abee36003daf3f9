package com.zalsarel.lib.core.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot timer: calls the callback with its tag after the given number of seconds on the
 * timer's own thread, unless stopped first.
 */
public class CustomTimer {

	public abstract static class CustomTimerCallback {
		protected abstract void onTimeout(String tags);
	}

	private Timer timer;

	public CustomTimer(int seconds, final CustomTimerCallback callback, final String tags) {
		// Daemon thread, so a pending timer never keeps the process alive.
		timer = new Timer("CustomTimer-" + tags, true);
		// 1000L keeps the delay in long arithmetic, so a large number of seconds does not overflow
		// int.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Stops first, so the timer thread is released even if the callback throws.
				stop();
				if (callback != null) {
					callback.onTimeout(tags);
				}
			}
		}, seconds * 1000L);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
