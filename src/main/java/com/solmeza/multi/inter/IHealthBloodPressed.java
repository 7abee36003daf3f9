/*
 * Contract for storing and reading blood pressure data at three levels: HealthBloodPressed
 * records, single HealthBloodPressedItem readings and HealthBloodPressedItemAvg averages. Deletes
 * take a java.util.Date, while day and month lookups take separate year, month and day ints.
 */
package com.solmeza.multi.inter;

import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;

import java.util.Date;
import java.util.List;

/**
 * Storage and queries of the blood pressure records (implemented by HealthBloodPressedPresenter).
 */
public interface IHealthBloodPressed {
    void addHealthBloodPressed(HealthBloodPressed healthBloodPressed);
    void addHealthBloodPressedItem(HealthBloodPressedItem bloodPressedItem);
    void deleteHealthBloodPressed(Date date);
    void deleteHealthBloodPressedByDate(Date date);
    void deleteHealthBloodPressedItem(Date date);
    void deleteHealthBloodPressedItemAvg(Date date);
    /**
     * The force flag is passed to the implementation; this interface does not define its effect.
     */
    void deleteHealthBloodPressedItemByDate(Date date, boolean force);
    HealthBloodPressedItem getFirstHealthBloodPressedItem();
    /**
     * Page and size counts over the averages, both returned as int.
     */
    int getHealthBloodPressedItemAvgTotalPage();
    int getHealthBloodPressedItemAvgTotalSize();
    List<HealthBloodPressed> queryAllHealthBloodPressed();
    List<HealthBloodPressedItem> queryAllHealthBloodPressedItem();
    List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg();
    HealthBloodPressedItem queryEveryDayHealthBloodPressedItemLast(int year, int month, int day);
    HealthBloodPressed queryHealthBloodPressedByDate(Date date);
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int month);
    /**
     * Three overloads select a week: by how many weeks back, by two Date values, or by two year,
     * month and day triples. The last two name the first and the last day.
     */
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int weekAgo);
    HealthBloodPressedItem queryHealthBloodPressedItemLast();
    List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day);
    void removeTodayBloodPressedData();
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date firstDay, Date lastDay);
    List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int startYear, int startMonth, int startDay, int lastYear, int lastMonth, int lastDay);
}
