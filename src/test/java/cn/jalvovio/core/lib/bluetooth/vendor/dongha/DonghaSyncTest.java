/*
 * Tests the Dongha watch's health-record path after connection: each test starts a DeviceBench for
 * connect type 56, connects through DonghaWatchTest.connectedWatch, and feeds JSON records to the
 * watch's notify characteristic with DonghaWatchTest.send. The results are checked in three
 * places: the beans the bench collected for the page, the platform uploads (b.uploaded,
 * SimDevice.uploads), and the SDK's greenDAO tables read through DBHelper. Some tests register a
 * ProtocolBaseCallBack on the ProtocolUtils singleton to see records as the SDK hands them on.
 * Every finally block disconnects all devices and stops the bench, because the SDK singletons
 * outlive a single test.
 */
package cn.jalvovio.core.lib.bluetooth.vendor.dongha;

import static org.junit.Assert.*;

import android.bluetooth.BluetoothGatt;

import cn.jalvovio.core.lib.bluetooth.SimDevice;
import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;

import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.ProtocolBaseCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The native protocol package is instrumented here as in DonghaWatchTest, so ProtocolUtils can
 * load without its library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = {"com.solmeza.multi.nativeprotocol"})
/**
 * The Dongha watch's sleep history sync (DonghaWatchTest's setup): the SDK stores the record it is
 * sent in its greenDAO table (healthSleep) and hands it to DonghaSdkInfo.onSleepData, which sends
 * today's record to the page and platform, in seconds, and drops other days. A heart-rate record
 * of today is stored in its table and its silent heart rate reaches the page and platform.
 */
public class DonghaSyncTest {

    // Calendar months count from zero, hence the +1. The end time is fixed at 07:30 and awakeCount
    // at 1. Items are left empty for callers to replace by string substitution.
    static String sleepOf(Calendar day, int total, int deep, int light) {
        return "{\"year\":" + day.get(Calendar.YEAR) + ",\"month\":" + (day.get(Calendar.MONTH) + 1) + ",\"day\":" + day.get(Calendar.DAY_OF_MONTH)
                + ",\"sleepEndedTimeH\":7,\"sleepEndedTimeM\":30,\"totalSleepMinutes\":" + total + ",\"deepSleepMinutes\":" + deep
                + ",\"lightSleepMinutes\":" + light + ",\"awakeCount\":1,\"items\":[]}";
    }

    // The match is on day of month only, and the first matching row in load order wins. The result
    // is null when no row has that day.
    static healthSleep stored(int day) {
        List<healthSleep> all = DBHelper.getInstance().getDaoSession().getHealthSleepDao().loadAll();
        for (healthSleep s : all) if (s.getDay() == day) return s;
        return null;
    }

    @Test
    public void sleepSyncIsStoredAndOnlyTodaysRecordReachesPageAndPlatform() throws Exception {
        DeviceBench b = DeviceBench.start(56);
        DonghaWatchTest w = new DonghaWatchTest();
        try {
            BluetoothGatt g = w.connectedWatch(b);
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            // Adding -1 day rolls back across month and year boundaries, so the day passed to
            // stored() is the real day of yesterday.
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SLEEP, sleepOf(yesterday, 300, 100, 150));
            b.idle(1000);
            // yesterday's record is kept in the SDK's table but not reported
            assertNotNull(stored(yesterday.get(Calendar.DAY_OF_MONTH)));
            // A null entry means no sleep upload happened at all, not just one with other values.
            // The bench's collected events form the failure message.
            assertNull(b.got.toString(), SimDevice.uploads().get("sleep"));

            // Today's record is sent after yesterday's, so the bean awaited next can only come
            // from it.
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SLEEP, sleepOf(today, 480, 200, 250));
            // Blocks for up to 3000 ms until the bench has collected a SleepBean.
            SleepBean sleep = b.bean(SleepBean.class, 3000);
            healthSleep row = stored(today.get(Calendar.DAY_OF_MONTH));
            assertEquals(480, row.getTotalSleepMinutes());
            assertEquals(200, row.getDeepSleepMinutes());
            // Minutes become seconds: 200 × 60 = 12000 and 250 × 60 = 15000 for light sleep.
            assertEquals(200 * 60, sleep.getDeep_time());
            assertEquals(250 * 60, sleep.getLight_time());
            assertEquals(480 * 60, sleep.getDuration());
            // The total is checked in seconds too: 480 × 60 = 28800.
            assertTrue(b.uploaded("sleep"), b.uploaded("sleep").contains("duration=" + 480 * 60));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void watchThatSendsNoFunctionTableIsStillAskedForHealthData() throws Exception {
        DeviceBench b = DeviceBench.start(56);
        DonghaWatchTest w = new DonghaWatchTest();
        try {
            BluetoothGatt g = w.connectedWatch(b);
            // A bind reply with code 0 and no auth code, as the watch test also sends. No
            // GET_FUNC_TABLE reply follows.
            w.send(b, g, ProtocolEvt.BIND_CMD_REQUEST, "{\"bind_ret_code\":0,\"auth_length\":0}");
            // the watch leaves the config sync's function table unanswered
            b.idle(24000);
            // commands() reassembles the written frames by event index. The health-processing
            // request must appear even though the config sync never completed within the 24 s.
            assertTrue(b.writesHex(), DonghaWatchTest.commands(b.writes).containsKey(ProtocolEvt.SYNC_EVT_HEALTH_PROCESSING.toIndex()));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void todaysHeartRateRecordIsStoredAndReachesPageAndPlatform() throws Exception {
        DeviceBench b = DeviceBench.start(56);
        DonghaWatchTest w = new DonghaWatchTest();
        try {
            BluetoothGatt g = w.connectedWatch(b);
            Calendar t = Calendar.getInstance();
            // The prefix is left without a closing brace so the record's own fields can be
            // appended.
            String date = "{\"year\":" + t.get(Calendar.YEAR) + ",\"month\":" + (t.get(Calendar.MONTH) + 1) + ",\"day\":" + t.get(Calendar.DAY_OF_MONTH);
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_HR, date + ",\"silentHeart\":62,\"startTime\":360,\"items\":[]}");
            assertEquals(62, b.bean(HeartBean.class, 3000).getHeart_rate());
            assertTrue(b.uploaded("heart"), b.uploaded("heart").contains("\"value\":62"));
            // loadAll().get(0) assumes this record is the only heart-rate row stored.
            assertEquals(62, DBHelper.getInstance().getDaoSession().getHealthHeartRateDao().loadAll().get(0).getSilentHeart());
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void sleepRecordHandedToListenersKeepsItsDayAndEachItemItsOwnTime() throws Exception {
        DeviceBench b = DeviceBench.start(56);
        DonghaWatchTest w = new DonghaWatchTest();
        // One-element arrays let the anonymous listener hand values back to the test body.
        final healthSleep[] record = new healthSleep[1];
        final healthSleepAndItems[] got = new healthSleepAndItems[1];
        ProtocolBaseCallBack listener = new ProtocolBaseCallBack() {
            @Override
            public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
                record[0] = healthSleep;
                got[0] = healthSleepAndItems;
            }
        };
        // Registered before connecting so the listener already receives the first sleep record.
        ProtocolUtils.getInstance().setProtocalCallBack(listener);
        try {
            BluetoothGatt g = w.connectedWatch(b);
            // two stretches of sleep, 30 and then 45 minutes after midnight
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SLEEP, sleepOf(Calendar.getInstance(), 480, 200, 250)
                    .replace("\"items\":[]", "\"items\":[{\"offsetMinute\":30},{\"offsetMinute\":45}]"));
            // Waiting for the bean ensures onSleepData has run before the arrays are read.
            b.bean(SleepBean.class, 3000);
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
            // The record's date is the day's midnight. Item offsets add up: 30 gives 00:30, and 30
            // + 45 = 75 minutes gives 01:15.
            assertEquals("00:00", hm.format(record[0].getDate()));
            assertEquals("00:30", hm.format(got[0].items.get(0).getDate()));
            assertEquals("01:15", hm.format(got[0].items.get(1).getDate()));
        } finally {
            ProtocolUtils.getInstance().removeProtocalCallBack(listener);
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void todaysFastSyncKeepsStoredItemsAndContinuesTheirTimes() throws Exception {
        DeviceBench b = DeviceBench.start(56);
        DonghaWatchTest w = new DonghaWatchTest();
        final HealthHeartRateAndItems[] hr = new HealthHeartRateAndItems[1];
        ProtocolBaseCallBack listener = new ProtocolBaseCallBack() {
            @Override
            public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems items) {
                hr[0] = items;
            }
        };
        ProtocolUtils.getInstance().setProtocalCallBack(listener);
        try {
            BluetoothGatt g = w.connectedWatch(b);
            // Set after connecting, and reset to an empty string in finally so later tests see no
            // fastSync.
            BleSharedPreferences.getInstance().setFunctionInfos("{\"fastSync\":true}");
            Calendar t = Calendar.getInstance();
            String date = "{\"year\":" + t.get(Calendar.YEAR) + ",\"month\":" + (t.get(Calendar.MONTH) + 1) + ",\"day\":" + t.get(Calendar.DAY_OF_MONTH);
            // heart rate at 08:00 and 08:15, then one more 15 minutes on
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_HR, date + ",\"silentHeart\":62,\"items\":[{\"offsetMinute\":480,\"HeartRaveValue\":70},{\"offsetMinute\":15,\"HeartRaveValue\":75}]}");
            b.idle(1000);
            // The first sync left items at 08:00 (offset 480) and 08:15. This item's offset of 15
            // counts on from the stored last one, giving 08:30.
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_HR, date + ",\"silentHeart\":62,\"items\":[{\"offsetMinute\":15,\"HeartRaveValue\":72}]}");
            b.idle(1000);
            // hr holds the latest callback, so items.get(0) is the item of the second sync.
            assertEquals("08:30", new SimpleDateFormat("HH:mm").format(hr[0].items.get(0).getDate()));

            // three sport slots, then a reply with none: the stored slots stay
            String sport = DonghaWatchTest.sportOf(t, 600);
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SPORT, sport.replace("\"items\":[]", "\"items\":[{\"stepCount\":100},{\"stepCount\":200},{\"stepCount\":300}]"));
            b.idle(1000);
            // The same day's sport record again, now with an empty items list.
            w.send(b, g, ProtocolEvt.TRAN_JSON_HEALTH_SPORT, sport);
            b.idle(1000);
            List<HealthSportItem> items = DBHelper.getInstance().getDaoSession().getHealthSportItemDao().loadAll();
            assertFalse(items.isEmpty());
            // The stored slots survive the empty reply, with the first slot's 100 steps intact.
            assertEquals(100, items.get(0).getStepCount());
        } finally {
            // Preferences and listener are restored before disconnecting, since the ProtocolUtils
            // and preference singletons persist into the next test.
            BleSharedPreferences.getInstance().setFunctionInfos("");
            ProtocolUtils.getInstance().removeProtocalCallBack(listener);
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }
}
