package com.fenvetix.platform;

import com.fenvetix.platform.device.entity.SportsRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Presents a band sport record as the platform's SportsRecord: one hour item per band item, with
 * distances in metres from the step lengths (cm). getDistance of an item is the day's distance up
 * to and including that hour. Calories stay 0, since they depend on the user's profile.
 */
public class LDSportRecordLKLDecorator extends SportsRecord {

    public LDSportRecordLKLDecorator(LDSportRecord record, LDStepSize stepSize) {
        // Without step sizes both lengths are 0, so every distance comes out 0.
        int walkStep = stepSize == null ? 0 : stepSize.getWalkStep();
        int runStep = stepSize == null ? 0 : stepSize.getRunStep();
        List<SportsRecordHourItem> items = new ArrayList<>();
        if (record != null) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes the time fields so the date is local midnight; the record's month is
            // 1-based while Calendar's is 0-based.
            c.clear();
            c.set(record.getYear(), record.getMonth() - 1, record.getDayOfMonth());
            setDate(c.getTime());
            int total = 0;
            if (record.getSportRecordItems() != null) {
                for (LDSportRecord.LDSportRecordItem src : record.getSportRecordItems()) {
                    SportsRecordHourItem item = new SportsRecordHourItem();
                    item.setWalkCount(src.getWalkCount());
                    item.setRunCount(src.getRunCount());
                    item.setWalkTime(src.getWalkTime());
                    item.setRunTime(src.getRunTime());
                    // Counts times step length in cm, divided by 100, give whole metres,
                    // truncated: 1234 steps at 65 cm give 80210 / 100 = 802 m.
                    int walkDistance = src.getWalkCount() * walkStep / 100;
                    int runDistance = src.getRunCount() * runStep / 100;
                    item.setWalkDistance(walkDistance);
                    item.setRunDistance(runDistance);
                    total += walkDistance + runDistance;
                    // Running total for the day: hours of 300 m and 500 m give item distances 300
                    // and 800.
                    item.setDistance(total);
                    items.add(item);
                }
            }
        }
        // A null record leaves the list empty and the date unset.
        setRecord(items);
    }
}
