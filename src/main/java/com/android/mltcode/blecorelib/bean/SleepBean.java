/*
 * Summarizes a day of sleep. It holds light, deep and wake durations and a total, all in minutes,
 * the session start and end minutes, and the list of Sleep segments. The text getters render a
 * minute count as HH:mm, and the millis getters resolve the start and end against the date.
 */
package com.android.mltcode.blecorelib.bean;

import app.ble.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SleepBean {
  private String date;
  private int lightSleepTime;
  private int deepSleepTime;
  private int wakeupTime;
  private int sleepTimeSum;
  private int sTime;
  private int eTime;

  private List<Sleep> sleepList = new ArrayList<>();

  public String getDate() {
    return date;
  }

  public String getDeepSleepText() {
    // Hours come from integer division and minutes from the remainder, so 95 gives "01:35". Counts
    // of 6000 or more give three-digit hours.
    return String.format("%02d:%02d", deepSleepTime / 60, deepSleepTime % 60);
  }

  public long getEndMillis() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    try {
      // This builds the same "date HH:mm" string as Sleep.getEndTime, for example eTime 450 gives
      // 07:30. If the result fails to parse, the method returns 0 rather than throwing.
      return dateFormat.parse(String.format("%s %02d:%02d",
          DateUtils.previousDay(date, eTime), eTime / 60, eTime % 60))
              .getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  public String getLightSleepText() {
    return String.format("%02d:%02d", lightSleepTime / 60, lightSleepTime % 60);
  }

  public List<Sleep> getSleepList() {
    return sleepList;
  }

  public long getStartMillis() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    try {
      return dateFormat.parse(String.format("%s %02d:%02d",
          DateUtils.previousDay(date, sTime), sTime / 60, sTime % 60))
              .getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  public String getWakeupText() {
    return String.format("%02d:%02d", wakeupTime / 60, wakeupTime % 60);
  }

  @Override
  public String toString() {
    return "SleepBean{" +
        "date='" + date + '\'' +
        ", lightSleepTime=" + lightSleepTime +
        ", deepSleepTime=" + deepSleepTime +
        ", wakeupTime=" + wakeupTime +
        ", sleepTimeSum=" + sleepTimeSum +
        ", sTime=" + sTime +
        ", eTime=" + eTime +
        ", sleepList=" + sleepList +
        '}';
  }
}
