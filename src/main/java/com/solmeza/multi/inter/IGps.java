/*
 * Contract for storing and reading GPS tracks, split into HealthGps records and HealthGpsItem
 * records, each found by a long date.
 */
package com.solmeza.multi.inter;

import com.solmeza.multi.nativedatabase.HealthGps;
import com.solmeza.multi.nativedatabase.HealthGpsItem;

import java.util.List;

/**
 * Storage and queries of the GPS tracks (implemented by GpsPresenter).
 */
public interface IGps {
    void addHealthGps(HealthGps healthGps);
    void addHealthGpsItem(HealthGpsItem healthGpsItem);
    /**
     * Adds a whole list in one call, unlike addHealthGpsItem, which adds one item.
     */
    void addHealthGpsItemTx(List<HealthGpsItem> items);
    void cleanAllGpsData();
    void deleteAllHealthGps();
    void deleteAllHealthGpsItem();
    void deleteHealthGpsByDate(long date);
    void deleteHealthGpsItemByDate(long date);
    /**
     * The get methods also take a device id; the query methods look up by date alone.
     */
    HealthGps getHealthGpsByDate(long d_id, long date);
    List<HealthGpsItem> getHealthGpsItemsByDate(long d_id, long date);
    List<HealthGpsItem> queryAllHealthGpsItemList();
    List<HealthGps> queryAllHealthGpsList();
    HealthGps queryHealthGpsByDate(long date);
    HealthGpsItem queryHealthGpsItemByDate(long date);
    List<HealthGpsItem> queryHealthGpsItemListByDate(long date);
    HealthGps queryLastHealthGps();
    HealthGpsItem queryLastHealthGpsItem();
}
