/*
 * Holds a date, a times string, a heart rate and an untyped list. Only the heart rate has a
 * getter; the other fields show up only in toString.
 */
package com.android.mltcode.blecorelib.bean;

import java.util.ArrayList;
import java.util.List;

public class HeartrateBean {

  private String date;
  private String times;
  private int heartrate;
  private List<?> mList = new ArrayList<>();

  public int getHeartrate() {
    return heartrate;
  }

  @Override
  public String toString() {
    return "HeartrateBean{" +
        "date='" + date + '\'' +
        ", times='" + times + '\'' +
        ", heartrate=" + heartrate +
        ", mList=" + mList +
        '}';
  }
}
