package cn.jalvovio.core.lib.bluetooth.vendor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.vendor.wear.DeviceBench;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SportBean;

import com.evmero.protocol.operate.LongSeatOperater;

import app.ble.listener.HeartRateListener;
import app.ble.model.data.LongSeatData;
import app.data.AlarmStore;
import app.data.HealthRecordAnalyzer;
import app.data.HexUtils2;
import app.prefs.PrefsStore;
import app.watch.param.MultiAlarmData;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
/**
 * The EvmeRo watch (connect type 71, BOZLUN_BT): BleManager creates EvmeRoSdkInfo, which drives
 * WatchSdk over BluetoothKit's stand-in: connect, password confirm (0xA1, "0000"), 5 s later the
 * person info (0xA3, answered [A3 01] = success), then the live steps (0xA8 00), answered
 * [A8, steps (4, big endian), 00, ...] as RealtimeStepReader parses it.
 */
public class EvmeRoWatchTest {

    // service F0080001, notify F0080002, write F0080003 (app.watch.protocol.BleConstants)
    static final String SVC = "f0080001-0451-4000-b000-000000000000";
    static final String NOTIFY = "f0080002-0451-4000-b000-000000000000";
    static final String WRITE = "f0080003-0451-4000-b000-000000000000";

    /** The watch: answers the person info and the step reading with its steps (-1: a short, bad step frame). */
    static DeviceBench.Responder watch(final int steps) {
        return (uuid, w) -> {
            if (w.length == 0) return null;
            if (w[0] == (byte) 0xA3) return new byte[][]{{(byte) 0xA3, 1}};
            if (w[0] == (byte) 0xA8) {
                if (steps < 0) return new byte[][]{{(byte) 0xA8, 0, 0}};
                return new byte[][]{{(byte) 0xA8, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps, 0, 0, 0}};
            }
            if (w[0] == (byte) 0xE0) return night(w[1]);
            return null;
        };
    }

    /**
     * The night of the day asked for, as SleepDataOperate parses it: six 20-byte packets [E0,
     * index counting down to 0, records 1, day, 16 bytes of the 96-byte record]. The record: fell
     * asleep 03-09 22:30, woke 03-10 06:30, deep 24 x 5 min, light 36 x 5 min, quality 3, a 248-bit
     * curve, total 96 x 5 min, no waking.
     */
    static byte[][] night(byte day) {
        byte[] r = new byte[96];
        byte[] head = {0, 3, 9, 22, 30, 3, 10, 6, 30, 24, 36, 3};
        System.arraycopy(head, 0, r, 0, head.length);
        r[43] = 96;
        byte[][] out = new byte[6][20];
        for (int i = 0; i < 6; i++) {
            out[i][0] = (byte) 0xE0; out[i][1] = (byte) (5 - i); out[i][2] = 1; out[i][3] = day;
            System.arraycopy(r, 16 * i, out[i], 4, 16);
        }
        return out;
    }

    static void connectWatch(DeviceBench b, int steps) {
        BluetoothDevice d = b.device(DeviceBench.MAC, "B30");
        b.connect(DeviceBench.user(0, 175, 30, 70));
        b.idle(500);
        BluetoothGatt g = b.gatt(d);
        assertNotNull("no GATT client " + b.got, g);
        b.respond(g, SVC, NOTIFY, watch(steps));
        b.open(g, DeviceBench.service(SVC, NOTIFY, WRITE));
        shadowOf(g).setGattCallback(new PelrerexSleepDotTest.LaterLinkChange(shadowOf(g).getGattCallback()));
        b.idle(2000);
    }

    @Test
    public void watchConfirmsPasswordAndItsStepsReachPageAndPlatform() throws Exception {
        DeviceBench b = DeviceBench.start(71);
        try {
            connectWatch(b, 4321);
            b.until(() -> b.got.contains("status 1"), 5000);
            assertTrue(b.writesHex(), b.writesHex().contains("[A1"));
            assertTrue(b.writesHex(), b.writesHex().contains("[A1000000"));  // password 0000
            b.idle(6000);
            SportBean sport = b.bean(SportBean.class, 5000);
            assertEquals(4321, sport.getSteps());
            assertTrue(b.uploaded("sport"), b.uploaded("sport").contains("steps=4321"));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    /** The password confirm sets the watch's clock: year, month, day, hour, minute, second. */
    @Test
    public void passwordConfirmCarriesTodaysDate() throws Exception {
        DeviceBench b = DeviceBench.start(71);
        try {
            Calendar now = Calendar.getInstance();
            connectWatch(b, 4321);
            String date = String.format("%04X%02X%02X", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
            assertTrue(b.writesHex(), b.writesHex().contains("[A1000000" + date));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    /** After the steps, the person info written (175 cm, 70 kg, age 20, man, aim 8000) and last night's sleep. */
    @Test
    public void lastNightsSleepReachesPageAndPlatform() throws Exception {
        DeviceBench b = DeviceBench.start(71);
        try {
            connectWatch(b, 4321);
            b.idle(6000);
            SleepBean sleep = b.bean(SleepBean.class, 5000);
            assertTrue(b.writesHex(), b.writesHex().contains("[A3AF4614011F40]"));
            assertTrue(b.writesHex(), b.writesHex().contains("[E001]"));
            assertEquals(120 * 60, sleep.getDeep_time());
            assertEquals(180 * 60, sleep.getLight_time());
            assertEquals(480 * 60, sleep.getDuration());
            Calendar down = Calendar.getInstance();
            down.set(down.get(Calendar.YEAR), Calendar.MARCH, 9, 22, 30, 0);
            assertEquals(String.valueOf(down.getTimeInMillis() / 60000 * 60000), sleep.getStart_at());
            assertTrue(b.uploaded("sleep"), b.uploaded("sleep").contains("duration=" + 480 * 60));
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    @Test
    public void shortStepFrameCountsNoSteps() throws Exception {
        DeviceBench b = DeviceBench.start(71);
        try {
            connectWatch(b, -1);
            b.idle(6000);
            assertEquals(0, b.bean(SportBean.class, 5000).getSteps());
        } finally {
            MiaoApplication.getMiaoHealthManager().disConnectAll();
            b.stop();
        }
    }

    /** An advert padded with zeros that holds no watch marker is no watch. */
    @Test
    public void paddedAdvertWithoutMarkerIsNoWatch() {
        assertFalse(HexUtils2.hasMarkerFrame(DeviceBench.hex("02 01 06 00 00")));
    }

    /** An alarm without a device address is not stored, and the stored alarms stay. */
    @Test
    public void alarmWithoutAddressKeepsStoredAlarms() {
        AlarmStore store = AlarmStore.getInstance(RuntimeEnvironment.getApplication());
        MultiAlarmData alarm = new MultiAlarmData(7, 30, "1111100", 0, "2024-01-01", true);
        alarm.setBluetoothAddress(DeviceBench.MAC);
        store.saveAlarm(alarm);
        store.saveAlarm(new MultiAlarmData(8, 0, "0000000", 0, "2024-01-01", true));
        assertEquals(1, store.getDeviceAlarms(DeviceBench.MAC).size());
    }

    /** Stored alarms with an entry the store cannot read stay as they are when one is saved or removed. */
    @Test
    public void unreadableStoredAlarmsStayOnSaveAndRemove() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmStore store = AlarmStore.getInstance(app);
        String stored = "[{\"BluetoothAddress\":\"" + DeviceBench.MAC + "\",\"alarmId\":1}]";
        PrefsStore.writeString(app, "multialarm", stored);
        try {
            store.removeAlarm(DeviceBench.MAC, 1);
            assertEquals(stored, PrefsStore.readString(app, "multialarm", ""));
            MultiAlarmData alarm = new MultiAlarmData(7, 30, "1111100", 0, "2024-01-01", true);
            alarm.setBluetoothAddress(DeviceBench.MAC);
            store.saveAlarm(alarm);
            assertEquals(stored, PrefsStore.readString(app, "multialarm", ""));
        } finally {
            PrefsStore.writeString(app, "multialarm", "");
        }
    }

    /** A sedentary reminder read back that starts at minute 16 keeps its status and times. */
    @Test
    public void longSeatStartingAtMinute16IsReadBack() {
        final LongSeatData[] got = new LongSeatData[1];
        new LongSeatOperater().onResponse(new byte[]{(byte) 0xB3, 1, 9, 16, 18, 0, 60, 2},
                (HeartRateListener) data -> got[0] = data);
        assertTrue(got[0].toString(), got[0].toString().contains("status=READ_SUCCESS, startHour=9, startMinute=16"));
    }

    /** A day read back without any record gives no half-hour buckets. */
    @Test
    public void dayWithoutRecordsGivesNoHalfHourBuckets() {
        HealthRecordAnalyzer analyzer = new HealthRecordAnalyzer();
        assertTrue(analyzer.buildHeartRateBuckets(new ArrayList<>(), 1).isEmpty());
        assertTrue(analyzer.buildHeartRateStats(new ArrayList<>(), 1).isEmpty());
    }
}
