/*
 * Keeps one process-wide list of WatchableObject records, each a command key with a start
 * timestamp and a set of int markers. Callers obtain the single instance through getInstance,
 * append records with addWatcher and read the same list back through getmWatchableObjects.
 */
package com.zalsarel.android.api.utils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTimer {

  private static AnalyticsTimer sInstance = null;

  private List<WatchableObject> mWatchableObjects = new ArrayList<AnalyticsTimer.WatchableObject>();

  private AnalyticsTimer() {

  }

  public void addWatcher(WatchableObject wo) {
    mWatchableObjects.add(wo);
  }

  /**
   * Creates the instance lazily on the first call and returns that same one afterwards.
   */
  public static AnalyticsTimer getInstance() {
    if (sInstance == null) {
      sInstance = new AnalyticsTimer();
    }
    return sInstance;
  }

  /**
   * Returns the internal list itself, so additions or removals by the caller change what later
   * readers see.
   */
  public List<WatchableObject> getmWatchableObjects() {
    return mWatchableObjects;
  }

  public static class WatchableObject {
    /**
     * 命令码
     */
    private String commandKey;

    /**
     * 开始时间戳
     */
    private long startTimeStamp;

    /**
     * 数据包含的标记int数组
     */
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
     * Keeps the varargs array as given; a call with no arguments stores an empty array.
     */
    public void setWatchValues(int... watchValues) {
      this.watchValues = watchValues;
    }

  }

}
