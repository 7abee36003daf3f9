package com.pelrerex.sdk.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shared worker of the device managers: requests that wait for a device reply run here, one after
 * another, never on the main thread.
 */
public class DeviceManager {
	/**
	 * One thread, so blocking requests never overlap. Replies can wait for only one reply at a
	 * time. The thread is a daemon, so it never keeps the process alive.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "pelrerex-device");
			t.setDaemon(true);
			return t;
		}
	});

	private DeviceManager() {
	}
}
