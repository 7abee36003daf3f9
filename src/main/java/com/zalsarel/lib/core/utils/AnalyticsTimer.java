package com.zalsarel.lib.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * A timer which is used to watch the time costs 
 * between scale command and app response command.
 * </pre>
 *
 */
public class AnalyticsTimer {

	private static AnalyticsTimer sInstance = null;
	private List<WatchableObject> mWatchableObjects = new ArrayList<>();

	private AnalyticsTimer() {
		// private, singleton pattern...
	}

	/**
	 * One watched command: its key, when timing began, and the values recorded when the scale
	 * answers.
	 */
	public static class WatchableObject {
		// The command key describes the command-response relationship
		// as a flag.
		private String commandKey;
		private long startTimeStamp;
		// The fileds listed below are the watch value when the
		// the app's command is responded by scale's return command(CMD ACK).
		private int[] watchValues;

		public String getCommandKey() {
			return commandKey;
		}

		public long getStartTimeStamp() {
			return startTimeStamp;
		}

		public int[] getWatchValues() {
			return watchValues;
		}

		public void setCommandKey(String commandKey) {
			this.commandKey = commandKey;
		}

		public void setStartTimeStamp(long startTimeStamp) {
			this.startTimeStamp = startTimeStamp;
		}

		/**
		 * Keeps the varargs array as passed; with no arguments it holds an empty array, not null.
		 */
		public void setWatchValues(int... watchValues) {
			this.watchValues = watchValues;
		}
	}

	/**
	 * Lazily created without locking, so two threads calling this at first use can each build an
	 * instance.
	 */
	public static AnalyticsTimer getInstance() {
		if (sInstance == null) {
			sInstance = new AnalyticsTimer();
		}
		return sInstance;
	}

	/**
	 * Duplicates and null are accepted; entries are never removed here.
	 */
	public void addWatcher(WatchableObject watchableObject) {
		mWatchableObjects.add(watchableObject);
	}

	/**
	 * Returns the live list itself, so callers that change it change the timer's contents.
	 */
	public List<WatchableObject> getmWatchableObjects() {
		return mWatchableObjects;
	}

}
