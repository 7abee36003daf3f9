/*
 * Deletes today's records of the bound device from the sport, sleep, heart rate and activity
 * tables in turn, using the DBHelper singleton.
 */
package com.solmeza.multi.mode;

import android.content.Context;

import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.TimeUtils;

/**
 * Removes the health records of the current day for the bound device.
 */
public class HealthModel {

    public static void deleteTodayData(Context context) {
        long dId = ProtocolUtils.getInstance().getBindId();
        int year = TimeUtils.getYear();
        int month = TimeUtils.getMonth();
        int day = TimeUtils.getDay();
        DBHelper db = DBHelper.getInstance();
        db.deleteHealthSport(dId, year, month, day);
        db.deleteHealthSportItemByDate(dId, year, month, day);
        db.deleteHealthSleepByDate(dId, year, month, day);
        db.deleteHealthSleepItem(dId, year, month, day);
        db.deleteHeartRateByDate(dId, year, month, day);
        db.deleteHeartRateItemByDate(dId, year, month, day);
        // Activity data is removed by a start and end timestamp built from the same year, month
        // and day. The other tables are deleted by the date parts directly.
        db.deleteActivityDataByDate(dId, TimeUtils.getDateToStampStart(year, month, day),
                TimeUtils.getDateToStampEnd(year, month, day));
    }
}
