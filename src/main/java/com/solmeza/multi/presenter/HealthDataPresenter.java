/*
 * Turns JSON replies from the device into stored health records for sport, sleep, heart rate,
 * blood pressure and GPS, and reports the results to every ProtocalCallBack held by Protocol. Each
 * daily handler deletes the stored rows for the reply's day through ProtocolUtils, writes the new
 * summary and items, and then notifies the callbacks. Some paths call back on the calling thread
 * and others post through mHandler. On today's record, when the device supports fast sync, the
 * sport, heart-rate and blood-pressure handlers advance a per-type offset index in
 * BleSharedPreferences. Blood-pressure replies share the mInvalidData flag, so a reply whose
 * offset is 255 changes how the next one is timed. The GPS methods parse a reply and hand it to
 * the callbacks on the handler, and syncGpsFinish may go on to start the activity-data sync.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.ConnParamReply;
import com.solmeza.multi.entity.ControlGpsReply;
import com.solmeza.multi.entity.GPSInfo;
import com.solmeza.multi.entity.GpsHotStartParam;
import com.solmeza.multi.entity.GpsStatus;
import com.solmeza.multi.entity.HealthBloodPressedReply;
import com.solmeza.multi.entity.HealthHeartRateReply;
import com.solmeza.multi.entity.HealthSleepReply;
import com.solmeza.multi.entity.HealthSportReply;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.jsonprotocol.HealthGpsReply;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthGps;
import com.solmeza.multi.nativedatabase.HealthGpsItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton presenter. mHandler and getBindId are not declared here and come from
 * DataBasePresenter or one of its ancestors, so every posted Runnable runs on whatever thread that
 * handler belongs to.
 */
public class HealthDataPresenter extends DataBasePresenter {
    /**
     * Receives sync progress and completion. It may be null, and it is read when each posted
     * Runnable runs, not when the post is made.
     */
    private ISyncHealthDataInter mISyncHealthDataInter;

    private static HealthDataPresenter mHealthDataPresenter;

    private HealthDataPresenter() {

    }

    /**
     * Created lazily. The method is synchronized so that two threads calling it for the first time
     * at once still share one instance, along with the mInvalidData state it carries.
     */
    public static synchronized HealthDataPresenter getInstance() {
        if (null == mHealthDataPresenter) {
            mHealthDataPresenter = new HealthDataPresenter();
        }

        return mHealthDataPresenter;

    }

    /**
     * Returns Protocol's live list on each call. Because it is a CopyOnWriteArrayList, a callback
     * can be added or removed while the loops below iterate without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ProtocalCallBack> getCallBacks() {
        return Protocol.getInstance().getProtocalCallBack();
    }

    public void setISyncHealthDataInter(ISyncHealthDataInter iSyncHealthDataInter) {
        mISyncHealthDataInter = iSyncHealthDataInter;
    }

    /**
     * Posts the value instead of calling the listener directly, so listener code runs on the
     * handler's thread even when this is called from a Bluetooth thread.
     */
    public void syncHealthDataProgressReply(final int value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mISyncHealthDataInter != null) {
                    mISyncHealthDataInter.syncHealthDataProgress(value);
                }
            }
        });
    }

    public void syncHealthDataCompleteReply() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mISyncHealthDataInter != null) {
                    mISyncHealthDataInter.syncHealthDataComplete();
                }
            }
        });
    }

    /**
     * Replaces the stored sport summary and 15-minute items for the reply's day. The callbacks run
     * on the caller's thread. An empty message reports (null, null).
     */
    public void sportHealthDataReply(String message) {
        if (TextUtils.isEmpty(message)) {
            if (getCallBacks() != null) {
                for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                    protocalCallBack.onHealthSport(null, null);
                }
            }
            return;
        }

        HealthSportReply data = GsonUtil.analysisJsonToObject(message,
                HealthSportReply.class);

        // A reply dated 0/0/0 carries no day, so nothing is stored and the callbacks get nulls.
        if (data.getYear() == 0 && data.getMonth() == 0 && data.getDay() == 0) {
            if (getCallBacks() != null) {
                for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                    protocalCallBack.onHealthSport(null, null);
                }
            }
            return;
        }

        Date date = getDate(data.getYear(), data.getMonth(), data.getDay());
        // Both values are read with parseInt, so TimeUtils must return digits only; otherwise a
        // NumberFormatException escapes. When the two values match, the reply is treated as
        // today's record.
        int curDate = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        int year = (data.getYear());
        int month = (data.getMonth());
        int day = (data.getDay());
        int selectDate = Integer.parseInt(TimeUtils.getCurTimeFormat(year, month, day));

        HealthSport healthSport = new HealthSport();
        healthSport.setDId(ProtocolUtils.getInstance().getBindId());
        healthSport.setIsUpload(false);
        healthSport.setSportDataId(ProtocolUtils.getInstance().getBindId());
        healthSport.setYear(data.getYear());
        healthSport.setMonth(data.getMonth());
        healthSport.setDay(data.getDay());
        healthSport.setTotalStepCount(data.getTotalStepCount());
        healthSport.setTotalCalory(data.getTotalCalory());
        healthSport.setTotalDistance(data.getTotalDistance());
        healthSport.setTotalActiveTime(data.getTotalActiveTime());
        healthSport.setStartTime(data.getStartTime());
        healthSport.setTimeSpace(data.getTimeSpace());
        healthSport.setDate(date);

        // Delete then add keeps one summary row per day, even when the same day is synced again.
        ProtocolUtils.getInstance().deleteHealthSportByDate(data.getYear(), data.getMonth(), data.getDay());
        ProtocolUtils.getInstance().addHealthSport(healthSport);

        List<HealthSportItem> cacheData = null;
        // Only today's data is synced incrementally. The index grows by the item count minus one,
        // so the last new item is fetched again next time: a stored index of 10 with 4 new items
        // becomes 13.
        if (curDate == selectDate && isSupportFastSync()) {
            int cacheOffsetIndex = BleSharedPreferences.getInstance().getSportOffsetIndex();
            int newOffsetIndex = cacheOffsetIndex + (data.getItems() == null ? 0 : data.getItems().size() - 1);
            BleSharedPreferences.getInstance().setSportOffsetIndex(newOffsetIndex);

            // the last cached item is replaced by the freshly received data
            cacheData = ProtocolUtils.getInstance().getHealthSportItemByDay(data.getYear(), data.getMonth(), data.getDay());
            // A day with no stored items leaves cacheData empty, and only the new items get saved.
            if (cacheData != null && cacheData.size() > 0) {
                cacheData.remove(cacheData.size() - 1);
            }
        }

        // This must run after the cached items are read above. Otherwise the earlier part of today
        // would be lost, because the merged list is written back in full below.
        ProtocolUtils.getInstance().deleteHealthSportItemByDate(data.getYear(), data.getMonth(), data.getDay());
        HealthSportAndItems healthSportAndItems = new HealthSportAndItems(healthSport);

        healthSportAndItems.items = new ArrayList<HealthSportItem>();
        // Cached items come first and new items after, so list position stands for time of day.
        if ((data.getItems() != null && data.getItems().size() > 0) || (cacheData != null && cacheData.size() > 0)) {
            List<HealthSportItem> sportItemsTmp = new ArrayList<HealthSportItem>();

            if (cacheData != null && cacheData.size() > 0) {
                sportItemsTmp.addAll(cacheData);
            }

            if (data.getItems() != null && data.getItems().size() > 0) {
                sportItemsTmp.addAll(data.getItems());
            }

            if (sportItemsTmp != null && sportItemsTmp.size() > 0) {
                for (int i = 0; i < sportItemsTmp.size(); i++) {
                    HealthSportItem item = sportItemsTmp.get(i);
                    item.setIsUpload(false);
                    // Each item's time comes from its position, not from the device. Index 5 gives
                    // 75 minutes, which is 01:15 in the normal time format.
                    item.setDate(getAfterHandleTime(date, i * 15));
                    item.setSportDataId(ProtocolUtils.getInstance().getBindId());
                    healthSportAndItems.items.add(item);
                    ProtocolUtils.getInstance().addHealthSportItem(item);
                }
            }
        }

        // Called directly on the current thread, unlike the heart-rate handler, which posts to
        // mHandler.
        if (getCallBacks() != null) {
            for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                protocalCallBack.onHealthSport(healthSport, healthSportAndItems);
            }
        }
    }

    /**
     * The capability is read from the function info stored in the database. If no row is stored,
     * the device is treated as not supporting fast sync.
     */
    private boolean isSupportFastSync() {
        FunctionInfos functionInfos = ProtocolUtils.getInstance().getFunctionInfosByDb();
        return functionInfos != null && functionInfos.isFastSync();
    }

    /**
     * Replaces the sleep summary and its items for the reply's day on every call, with no
     * fast-sync path. The callbacks run on the caller's thread.
     */
    public void sleepHealthDataReply(String message) {
        if (TextUtils.isEmpty(message)) {
            if (getCallBacks() != null) {
                for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                    protocalCallBack.onSleepData(null, null);
                }
            }
            return;
        }

        HealthSleepReply data = GsonUtil.analysisJsonToObject(message,
                HealthSleepReply.class);

        if (data.getYear() == 0 && data.getMonth() == 0 && data.getDay() == 0) {
            if (getCallBacks() != null) {
                for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                    protocalCallBack.onSleepData(null, null);
                }
            }
            return;
        }

        Date date = getDate(data.getYear(), data.getMonth(), data.getDay());

        healthSleep healthSleep = new healthSleep();
        healthSleep.setDId(ProtocolUtils.getInstance().getBindId());
        healthSleep.setIsUpload(false);
        healthSleep.setSleepDataId(ProtocolUtils.getInstance().getBindId());
        healthSleep.setYear(data.getYear());
        healthSleep.setMonth(data.getMonth());
        healthSleep.setDay(data.getDay());

        healthSleep.setSleepEndedTimeH(data.getSleepEndedTimeH());
        healthSleep.setSleepEndedTimeM(data.getSleepEndedTimeM());
        healthSleep.setTotalSleepMinutes(data.getTotalSleepMinutes());
        healthSleep.setLightSleepCount(data.getLightSleepCount());
        healthSleep.setDeepSleepCount(data.getDeepSleepCount());
        healthSleep.setAwakeCount(data.getAwakeCount());
        healthSleep.setLightSleepMinutes(data.getLightSleepMinutes());
        healthSleep.setDeepSleepMinutes(data.getDeepSleepMinutes());
        healthSleep.setDate(date);

        ProtocolUtils.getInstance().deleteHealthSleepByDate(data.getYear(), data.getMonth(), data.getDay());
        ProtocolUtils.getInstance().addHealthSleep(healthSleep);

        // The day's items are always deleted before saving, so a repeated sync of the same night
        // does not duplicate them.
        ProtocolUtils.getInstance().deleteHealthSleepItemByDate(data.getYear(), data.getMonth(), data.getDay());
        healthSleepAndItems healthSleepAndItems = new healthSleepAndItems(healthSleep);

        healthSleepAndItems.items = new ArrayList<healthSleepItem>();
        if (data.getItems() != null && data.getItems().size() > 0) {
            List<healthSleepItem> sleepItems = data.getItems();
            if (sleepItems != null && sleepItems.size() > 0) {
                int minute_offset = 0;
                for (int i = 0; i < sleepItems.size(); i++) {
                    healthSleepItem item = sleepItems.get(i);
                    item.setIsUpload(false);
                    // Offsets are deltas that add up, so each item's time is the sum of all
                    // offsets so far: offsets 30 then 45 give 00:30 and 01:15.
                    minute_offset += item.getOffsetMinute();
                    item.setDate(getAfterHandleTime(date, minute_offset));
                    item.setSleepDataId(ProtocolUtils.getInstance().getBindId());
                    healthSleepAndItems.items.add(item);
                    ProtocolUtils.getInstance().addHealthSleepItem(item);
                }
            }

        }

        if (getCallBacks() != null) {
            for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                protocalCallBack.onSleepData(healthSleep, healthSleepAndItems);
            }
        }
    }

    /**
     * Updates the heart-rate summary in place when one already exists for the day, so fields the
     * reply does not overwrite keep their stored values. Both the empty-message result and the
     * final result are posted to mHandler, while the 0/0/0-date result is delivered on the
     * caller's thread.
     */
    public void heartRateHealthDataReply(String message) {
        if (TextUtils.isEmpty(message)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                            protocalCallBack.onHealthHeartRate(null, null);
                        }
                    }
                }
            });
            return;
        }

        HealthHeartRateReply data = GsonUtil.analysisJsonToObject(message,
                HealthHeartRateReply.class);

        if (data.getYear() == 0 && data.getMonth() == 0 && data.getDay() == 0) {
            if (getCallBacks() != null) {
                for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                    protocalCallBack.onHealthHeartRate(null, null);
                }
            }
            return;
        }

        Date date = getDate(data.getYear(), data.getMonth(), data.getDay());
        int curDate = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        int year = (data.getYear());
        int month = (data.getMonth());
        int day = (data.getDay());
        int selectDate = Integer.parseInt(TimeUtils.getCurTimeFormat(year, month, day));

        // Looked up by the same Date that getDate builds, so the stored summary has to have been
        // saved with that Date.
        HealthHeartRate healthHeartRate = ProtocolUtils.getInstance().getHeartRate(date);

        if (healthHeartRate == null) {
            healthHeartRate = new HealthHeartRate();
            healthHeartRate.setDId(ProtocolUtils.getInstance().getBindId());
            healthHeartRate.setIsUpload(false);
            healthHeartRate.setRateDataId(ProtocolUtils.getInstance().getBindId());
            healthHeartRate.setYear(data.getYear());
            healthHeartRate.setMonth(data.getMonth());
            healthHeartRate.setDay(data.getDay());
            healthHeartRate.setSilentHeart(data.getSilentHeart());
            healthHeartRate.setStartTime(data.getStartTime());
        } else if(healthHeartRate.getStartTime() == 0 && (Math.abs(data.getStartTime() - healthHeartRate.getStartTime()) > 5)){
            healthHeartRate.setStartTime(data.getStartTime());
        }

        // Zone thresholds and minutes are taken from every reply, whether the summary is new or
        // reused.
        healthHeartRate.setBurn_fat_threshold(data.getBurn_fat_threshold());
        healthHeartRate.setAerobic_threshold(data.getAerobic_threshold());
        healthHeartRate.setLimit_threshold(data.getLimit_threshold());

        healthHeartRate.setBurn_fat_mins(data.getBurn_fat_mins());
        healthHeartRate.setAerobic_mins(data.getAerobic_mins());
        healthHeartRate.setLimit_mins(data.getLimit_mins());
        healthHeartRate.setDate(date);

        ProtocolUtils.getInstance().deleteHeartRateByDate(data.getYear(), data.getMonth(), data.getDay());
        ProtocolUtils.getInstance().addHealthRate(healthHeartRate);

        List<HealthHeartRateItem> cacheData = null;
        // For today with fast sync, stored items stay and the index grows by the full item count
        // (20 + 6 gives 26). This differs from sport's count minus one. In every other case the
        // day's items are dropped and rebuilt from this reply.
        if (curDate == selectDate && isSupportFastSync()) {
            int cacheOffsetIndex = BleSharedPreferences.getInstance().getHeartRateOffsetIndex();
            int newOffsetIndex = cacheOffsetIndex + (data.getItems() == null ? 0 : data.getItems().size());
            BleSharedPreferences.getInstance().setHeartRateOffsetIndex(newOffsetIndex);
        } else {
            ProtocolUtils.getInstance().deleteHeartRateItemByDate(data.getYear(), data.getMonth(), data.getDay());
        }

        // Starts at midnight of the reply's day unless today's stored offsets are added to it
        // below.
        int minute_offset = 0;
        final HealthHeartRateAndItems healthHeartRateDataItem = new HealthHeartRateAndItems(healthHeartRate);

        // The minute offset continues after today's stored items by summing their
        // getOffsetMinute deltas. This happens only in the normal time format, since only then
        // do item dates carry hour and minute.
        if (curDate == selectDate && ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
            cacheData = ProtocolUtils.getInstance().getHealthHeartRateItemByDay(data.getYear(), data.getMonth(), data.getDay());
            if (cacheData != null && cacheData.size() > 0) {
                for (HealthHeartRateItem healthHeartRateItem : cacheData) {
                    minute_offset += healthHeartRateItem.getOffsetMinute();
                }
            }
        }

        healthHeartRateDataItem.items = new ArrayList<HealthHeartRateItem>();
        if (data.getItems() != null && data.getItems().size() > 0) {
            List<HealthHeartRateItem> heartRateItems = data.getItems();
            if (heartRateItems != null && heartRateItems.size() > 0) {
                // New items continue the running offset. If the stored offsets sum to 600 and the
                // new ones are 5 and 10, the items get 10:05 and 10:15.
                for(HealthHeartRateItem item : heartRateItems){
                    item.setRateDataId(ProtocolUtils.getInstance().getBindId());
                    minute_offset += item.getOffsetMinute();
                    item.setDate(getAfterHandleTime(date,minute_offset));
                    healthHeartRateDataItem.items.add(item);
                    ProtocolUtils.getInstance().addHealthRateItem(item);
                }
            }

        }

        // A final copy is needed because healthHeartRate is reassigned above and the anonymous
        // Runnable can only capture effectively final locals.
        final HealthHeartRate finalHealthHeartRate = healthHeartRate;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onHealthHeartRate(finalHealthHeartRate, healthHeartRateDataItem);
                    }
                }
            }
        });
    }

    /**
     * Each reply becomes one blood-pressure record, timed by its minute offset within the day, and
     * its items. The callbacks run on the caller's thread, and a reply with offset 255 produces no
     * callback.
     */
    public void bloodPressedHealthDataReply(String message) {
        if (TextUtils.isEmpty(message)) {
            if (getCallBacks() != null) {
                for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                    protocalCallBack.onBloodPressed(null, null);
                }
            }
            return;
        }

        HealthBloodPressedReply data = GsonUtil.analysisJsonToObject(message,
                HealthBloodPressedReply.class);

        // an offset of 255 marks an overflow; the next record gets 255 added
        if(data.getMinute_offset() == 255){
            // Nothing is stored for this reply. The flag stays on this singleton until the next
            // blood-pressure reply uses and clears it.
            mInvalidData = true;
            return;
        }

        HealthBloodPressed healthBloodPressed = new HealthBloodPressed();
        healthBloodPressed.setDId(ProtocolUtils.getInstance().getBindId());
        healthBloodPressed.setIsUpload(false);
        healthBloodPressed.setBloodPressedDataId(ProtocolUtils.getInstance().getBindId());
        healthBloodPressed.setYear(data.getYear());
        healthBloodPressed.setMonth(data.getMonth());
        healthBloodPressed.setDay(data.getDay());
        healthBloodPressed.setMax_bp(data.getMax_bp());
        // The 255 is added once, to the reply that follows a 255 marker. An offset of 30 becomes
        // 285, which is 04:45.
        if(mInvalidData){
            data.setMinute_offset(data.getMinute_offset() + 255);
            mInvalidData = false;
        }
        healthBloodPressed.setMinute_offset(data.getMinute_offset());
        healthBloodPressed.setSleep_avg_bp(data.getSleep_avg_bp());
        // The Calendar month is zero-based, hence month - 1. GregorianCalendar is lenient by
        // default, so an offset of 1500 gives hour 25, which is 01:00 on the next day.
        int hour = data.getMinute_offset() / 60;
        int minours = data.getMinute_offset() % 60;
        Date healthBloodPressedDate = new GregorianCalendar(data.getYear(), data.getMonth() - 1,
                data.getDay(), hour, minours, 0).getTime();
        healthBloodPressed.setDate(healthBloodPressedDate);

        // Deleted by exact date and time, so records at other times on the same day are kept.
        ProtocolUtils.getInstance().deleteHealthBloodPressedByDate(healthBloodPressedDate);
        ProtocolUtils.getInstance().addHealthBloodPressed(healthBloodPressed);

        int curDate = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        int selectDate = Integer.parseInt(TimeUtils.getCurTimeFormat(data.getYear(), data.getMonth(), data.getDay()));
        // Same fast-sync rule as heart rate: for today, stored items stay and the index grows by
        // the item count. Otherwise the items at this record's date are deleted first.
        if (curDate == selectDate && isSupportFastSync()) {
            int cacheOffsetIndex = BleSharedPreferences.getInstance().getBloodPressedOffsetIndex();
            int newOffsetIndex = cacheOffsetIndex + (data.getItems() == null ? 0 : data.getItems().size());
            BleSharedPreferences.getInstance().setBloodPressedOffsetIndex(newOffsetIndex);
        } else {
            ProtocolUtils.getInstance().deleteHealthBloodPressedItemByDate(healthBloodPressedDate, false);
        }

        HealthBloodPressedAndItems healthBloodPressedAndItems = new HealthBloodPressedAndItems(healthBloodPressed);
        healthBloodPressedAndItems.items = new ArrayList<HealthBloodPressedItem>();
        if (data.getItems() != null && data.getItems().size() > 0) {
            List<HealthBloodPressedItem> healthBloodPressedItems = data.getItems();
            if (healthBloodPressedItems != null && healthBloodPressedItems.size() > 0) {
                // Item times build on the record's own offset, after the 255 adjustment: 285 plus
                // an item offset of 10 gives 04:55.
                int minute_offset = data.getMinute_offset();
                for (int i = 0; i < healthBloodPressedItems.size(); i++) {
                    HealthBloodPressedItem item = healthBloodPressedItems.get(i);
                    item.setIsUpload(false);
                    minute_offset += item.getOffset();
                    int hourItem = minute_offset / 60;
                    int minoursItem = minute_offset % 60;
                    item.setDate(new GregorianCalendar(data.getYear(), data.getMonth() - 1,
                            data.getDay(), hourItem, minoursItem, 0).getTime());
                    item.setIs_app_save(false);
                    item.setBloodPressedDataItemId(ProtocolUtils.getInstance().getBindId());
                    healthBloodPressedAndItems.items.add(item);
                    ProtocolUtils.getInstance().addHealthBloodPressedItem(item);
                }
            }
        }

        if (getCallBacks() != null) {
            for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                protocalCallBack.onBloodPressed(healthBloodPressed, healthBloodPressedAndItems);
            }
        }
    }

    /**
     * Midnight of the given day. GregorianCalendar takes the full year, while the deprecated
     * Date(int,int,int) treats its year as years after 1900; both take a zero-based month.
     */
    private Date getDate(int year,int month,int day) {
        Date date;
        if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
            date = new GregorianCalendar(year, month - 1, day).getTime();
        } else {
            date = new Date(year, month - 1, day);
        }

        return date;
    }

    /**
     * The offset is minutes from the start of the day: 135 sets 02:15. Date normalizes
     * out-of-range fields, so an offset of 1500 sets hour 25, which becomes 01:00 on the following
     * day.
     */
    private Date getAfterHandleTime(Date date, int offset){
        // A copy is set, so the Date object the caller passed, which the parent record and earlier
        // items also hold, keeps its time.
        // Outside the normal time format the date is returned unchanged, so every item gets the
        // day's date.
        if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
            date = new Date(date.getTime());
            date.setHours(offset / 60);
            date.setMinutes(offset % 60);
        }
        return date;
    }

    /**
     * Splits one GPS item string into longitude and latitude.
     */
    private final static String separators = ",";
    /**
     * Hemisphere letters counted as positive: east for longitude, north for latitude.
     */
    private final static String LONGITUDE_SYMBOL = "E";
    private final static String LATITUDE_SYMBOL = "N";

    /**
     * Carried from one blood-pressure reply to the next and cleared once used. It has no
     * synchronization, so replies are expected to arrive one at a time.
     */
    private boolean mInvalidData;


    /**
     * Saves the item through GpsPresenter right away and appends it to the caller's list.
     */
    private void addHealthGpsItem(double Longitude, double Latitude, long date, List<HealthGpsItem> healthGpsItems) {
        HealthGpsItem gpsItem = new HealthGpsItem();
        gpsItem.setDId(getBindId());
        gpsItem.setDate(date);
        gpsItem.setLongitude(Longitude);
        gpsItem.setLatitude(Latitude);
        GpsPresenter.getInstance().addHealthGpsItem(gpsItem);
        healthGpsItems.add(gpsItem);
    }

    /**
     * Only builds the item. gpsHealthDataReply collects these and saves the whole list with one
     * addHealthGpsItemTx call.
     */
    private HealthGpsItem getHealthGpsItem(double Longitude, double Latitude, long date) {
        HealthGpsItem gpsItem = new HealthGpsItem();
        gpsItem.setDId(getBindId());
        gpsItem.setDate(date);
        gpsItem.setLongitude(Longitude);
        gpsItem.setLatitude(Latitude);
        return gpsItem;
    }

    // converts a "dddmm.mmmmX" coordinate to decimal degrees, negative when the hemisphere differs from symbol
    private double getCoordinate(String gpsCoordinate, String symbol) {
        // Zero coordinates give 0.0 directly, whatever the sign letter.
        if (gpsCoordinate.equalsIgnoreCase("0.0E") || gpsCoordinate.equalsIgnoreCase("0.0N")) {
            return 0.0;
        }
        // The two digits before the dot are whole minutes and everything before them is degrees.
        // For "12030.5000E" the dot is at 5, so degrees are "120" and minutes are "30.5000": 120 +
        // 30.5/60 = 120.508333, and the result is positive because the letter is E. If two or
        // fewer characters come before the dot, or there is no dot, the result is 0.
        int index = gpsCoordinate.indexOf(".");
        index = index - 2;
        if (index <= 0) {
            return 0;
        }
        double newGps = Integer.parseInt(gpsCoordinate.substring(0, index)) + Double.parseDouble(gpsCoordinate.substring(index, gpsCoordinate.length() - 1)) / 60;
        boolean isSuitSymbol = gpsCoordinate.substring(gpsCoordinate.length() - 1).equalsIgnoreCase(symbol);
        return isSuitSymbol ? newGps : -newGps;
    }

    /**
     * Stores one GPS track header and its points, then posts them to the callbacks. An empty
     * message returns before the try, so no callback is posted at all. Every return or exception
     * inside the try still reaches the finally block.
     */
    public void gpsHealthDataReply(String message) {

        ProtocolUtils.getInstance().showMessage("同步GPS健康数据开始", MessageType.TYPE_SWITCH_DATA);

        if (TextUtils.isEmpty(message)) {
            return;
        }

        ProtocolUtils.getInstance().showMessage("同步GPS健康数据" + message, MessageType.TYPE_SWITCH_DATA);

        HealthGpsReply replyData = null;
        HealthGps healthGps = null;
        List<HealthGpsItem> healthGpsItemArrayList = null;
        try {
            replyData = GsonUtil.analysisJsonToObject(message, HealthGpsReply.class);
            // This return is inside the try, so the finally still posts onGps with a null header
            // and a null list.
            if (replyData.getYear() == 0 || replyData.getItems() == null || replyData.getItems().size() <= 0) {
                return;
            }

            // The device year is stored as years after 2000, so 24 becomes 2024 before the
            // timestamp is built.
            replyData.setYear(replyData.getYear() + 2000);

            long dateStamp = TimeUtils.dateToStamp(replyData.getYear(), replyData.getMonth(), replyData.getDay(),
                    replyData.getHour(), replyData.getMinute(), replyData.getSecond());

            replyData.setDate(dateStamp);

            ProtocolUtils.getInstance().showMessage("同步GPS健康数据replyData = " + replyData.toString()+", replyData.getItems() = "+replyData.getItems().size(), MessageType.TYPE_SWITCH_DATA);

            healthGps = new HealthGps();

            healthGps.setDId(getBindId());
            healthGps.setYear(replyData.getYear());
            healthGps.setMonth(replyData.getMonth());
            healthGps.setDay(replyData.getDay());
            healthGps.setHour(replyData.getHour());
            healthGps.setMinute(replyData.getMinute());
            healthGps.setSecond(replyData.getSecond());
            healthGps.setData_interval(replyData.getData_interval());
            healthGps.setDate(replyData.getDate());

            ProtocolUtils.getInstance().showMessage("同步GPS健康数据mHealthGps===" + healthGps.toString(), MessageType.TYPE_SWITCH_DATA);
            // The header is saved before any point is parsed. If a point throws later, the header
            // stays saved while its points are not.
            GpsPresenter.getInstance().addHealthGps(healthGps);

            healthGpsItemArrayList = new ArrayList<HealthGpsItem>();

            for (String data : replyData.getItems()) {

                // Entries without a comma are logged and skipped. Entries that do split but are
                // malformed throw from split indexing or getCoordinate and end up in the catch
                // below. Every point gets the header's timestamp, not a time of its own.
                if(data.contains(separators)){

                    String[] datas = data.split(separators);
                    healthGpsItemArrayList.add(getHealthGpsItem(getCoordinate(datas[0], LONGITUDE_SYMBOL), getCoordinate(datas[1], LATITUDE_SYMBOL), dateStamp));

                }else{
                    ProtocolUtils.getInstance().showMessage("find error data, data is:" + data, MessageType.TYPE_SWITCH_DATA);
                }

            }

            // All points are saved in one call, and only when at least one was parsed.
            if (healthGpsItemArrayList.size() > 0) {
                GpsPresenter.getInstance().addHealthGpsItemTx(healthGpsItemArrayList);
            }
        } catch (Exception e) {
            ProtocolUtils.getInstance().showMessage("同步GPS健康数据===>json格式转换出错===>" + e.getMessage(), MessageType.TYPE_SWITCH_DATA);
        } finally {

            ProtocolUtils.getInstance().showMessage("同步GPS健康数据结束", MessageType.TYPE_SWITCH_DATA);

            // If parsing failed partway, this may be a null header or a partly filled list that
            // was never saved.
            final HealthGps finalHealthGps = healthGps;
            final List<HealthGpsItem> finalHealthGpsItemArrayList = healthGpsItemArrayList;
            mHandler.post(new Runnable() {
                @Override

                public void run() {
                    if (getCallBacks() != null) {
                        for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                            protocalCallBack.onGps(finalHealthGps, finalHealthGpsItemArrayList);
                        }
                    }
                }
            });
        }
    }

    /**
     * Parses on the calling thread and delivers on mHandler. The four reply methods below follow
     * the same pattern for their own reply types.
     */
    public void getGpsStatus(String message) {

        final GpsStatus gpsStatus = GsonUtil.analysisJsonToObject(message, GpsStatus.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onGetGpsStatus(gpsStatus);
                    }
                }
            }
        });

    }

    public void getGpsInfo(String message) {
        final GPSInfo gpsInfo = GsonUtil.analysisJsonToObject(message, GPSInfo.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onGetGpsInfo(gpsInfo);
                    }
                }
            }
        });

    }

    public void replyGetHotStartGpsPara(String message) {
        final GpsHotStartParam gpsHotStartParam = GsonUtil.analysisJsonToObject(message, GpsHotStartParam.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onGetHotStartGpsPara(gpsHotStartParam);
                    }
                }
            }
        });
    }

    public void replySetGpsConnParam(String message) {
        final ConnParamReply connParamReply = GsonUtil.analysisJsonToObject(message, ConnParamReply.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onSetConnParam(connParamReply);
                    }
                }
            }
        });
    }

    public void replyControlGps(String message) {
        final ControlGpsReply data = GsonUtil.analysisJsonToObject(message, ControlGpsReply.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onControlGps(data);
                    }
                }
            }
        });
    }

    /**
     * A status of 0 is reported as success (true); any other value is reported as false.
     */
    public void replySetHotStartGpsPara(final int message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onSetHotStartGpsPara(message == 0);
                    }
                }
            }
        });
    }

    /**
     * Forwards GPS sync progress to the callbacks on the handler.
     */
    public void gpsSyncProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.onSyncGpsProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * The finish callbacks are only posted, while the chained step below runs at once on the
     * current thread. The activity-data sync therefore starts, or its timeout is reported, before
     * the callbacks run.
     */
    public void syncGpsFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack protocalCallBack : getCallBacks()) {
                        protocalCallBack.syncGpsFinish();
                    }
                }
            }
        });

        // The chain runs only when the one-key-sync preference is set. When not connected,
        // ActivityDataPresenter reports a timeout instead of starting the sync.
        if(BleSharedPreferences.getInstance().getOneKeyStartSyncActivityData()){
            if(ProtocolUtils.getInstance().isConnectSuccess()){
                ProtocolUtils.getInstance().startSyncActivityData();
            }else{
                ActivityDataPresenter.getInstance().syncActivityDataTimeOutReply();
            }
        }
    }
}
