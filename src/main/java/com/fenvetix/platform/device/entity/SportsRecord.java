/*
 * Holds one day of activity: a date plus a list of hourly entries. Each entry is a mutable bean of
 * eight int counters covering calories, total distance, and counts, distances and times for
 * running and walking. State is read and written through plain getters and setters that do no
 * checking.
 */
package com.fenvetix.platform.device.entity;

import java.util.Date;
import java.util.List;

public class SportsRecord {
  private  Date date;
  /**
   * The list is stored and returned by reference, so edits made through getRecord, or to the list
   * given to setRecord, are seen by this record.
   */
  private List<SportsRecordHourItem> record;
  private SportsRecord sportsRecord;

  public SportsRecord() {
  }

  public Date getDate() {
    return date;
  }

  public List<SportsRecordHourItem> getRecord() {
    return record;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public void setRecord(List<SportsRecordHourItem> record) {
    this.record = record;
  }

  public SportsRecord(byte[] buffer) {
  }

  public static  SportsRecordHourItem toHourItem(byte[] buffer) {
    return null;
  }
  
  public static SportsRecord toDayItem(byte[] buffer) {
    return null;
  }

  /**
   * Static nested, so hour items can be created without an enclosing record; every counter stays
   * zero until its setter is called.
   */
  public static class SportsRecordHourItem{
    private int calorie;
    private int distance;
    private int runCount;
    private int runDistance;
    private int runTime;
    private int walkCount;
    private int walkDistance;
    private int walkTime;
    
    public int getCalorie() {
      return calorie;
    }
    public int getDistance() {
      return distance;
    }
    public int getRunCount() {
      return runCount;
    }
    public int getRunDistance() {
      return runDistance;
    }
    public int getRunTime() {
      return runTime;
    }
    public int getWalkCount() {
      return walkCount;
    }
    public int getWalkDistance() {
      return walkDistance;
    }
    public int getWalkTime() {
      return walkTime;
    }
    public void setCalorie(int calorie) {
      this.calorie = calorie;
    }
    public void setDistance(int distance) {
      this.distance = distance;
    }
    public void setRunCount(int runCount) {
      this.runCount = runCount;
    }
    public void setRunDistance(int runDistance) {
      this.runDistance = runDistance;
    }
    public void setRunTime(int runTime) {
      this.runTime = runTime;
    }
    public void setWalkCount(int walkCount) {
      this.walkCount = walkCount;
    }
    public void setWalkDistance(int walkDistance) {
      this.walkDistance = walkDistance;
    }
    public void setWalkTime(int walkTime) {
      this.walkTime = walkTime;
    }
    
  }
}
