/*
 * One sleep segment: a SleepMode plus start and end values, counted in minutes of the day, tied to
 * a date string. Each getter turns one of these values into epoch milliseconds and returns 0 when
 * parsing fails.
 */
package com.android.mltcode.blecorelib.bean;

import app.ble.util.DateUtils;
import com.android.mltcode.blecorelib.mode.SleepMode;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Sleep implements Serializable {

  private SleepMode mode;
  private int startTimestamps;
  private int endTimestamps;
  private String date;

  public long getEndTime() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    try {
      // The minutes split into HH:mm, so 1410 becomes 23:30. The day part comes from
      // DateUtils.previousDay, and the string is parsed in the device's default time zone.
      return dateFormat.parse(String.format("%s %02d:%02d",
          DateUtils.previousDay(date, endTimestamps),
          endTimestamps / 60, endTimestamps % 60)).getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  public long getStartTime() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    try {
      return dateFormat.parse(String.format("%s %02d:%02d",
          DateUtils.previousDay(date, startTimestamps),
          startTimestamps / 60, startTimestamps % 60)).getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  @Override
  public String toString() {
    return "Sleep{" +
        "mode=" + mode +
        ", startTimestamps=" + startTimestamps +
        ", endTimestamps=" + endTimestamps +
        '}';
  }
}
