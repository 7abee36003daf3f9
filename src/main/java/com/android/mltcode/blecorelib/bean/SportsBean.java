/*
 * Holds a day's activity totals: steps, distance and calories, plus a timestamps value and an
 * untyped list. The getters expose date, step, distance and calorie; timestamps and the list
 * appear only in toString.
 */
package com.android.mltcode.blecorelib.bean;

import java.util.ArrayList;
import java.util.List;

public class SportsBean {

  private String date;
  private int timestamps;
  private int step;
  private int distance;
  private int calorie;
  private List<?> listSport = new ArrayList<>();

  public int getCalorie() {
    return calorie;
  }

  public String getDate() {
    return date;
  }

  public int getDistance() {
    return distance;
  }

  public int getStep() {
    return step;
  }

  @Override
  public String toString() {
    return "SportsBean{" +
        "date='" + date + '\'' +
        ", timestamps=" + timestamps +
        ", step=" + step +
        ", distance=" + distance +
        ", calorie=" + calorie +
        ", listSport=" + listSport +
        '}';
  }
}
