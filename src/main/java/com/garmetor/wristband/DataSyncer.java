/*
 * Runs a two-phase history pull as a CommandHandler on the controller's BLE client. startSync
 * sends the step request, endPhase parses the gathered chunks and moves on to the sleep request,
 * and finish returns to idle and reports the totals. History payloads and raw bytes go into one
 * shared chunk list under this object's lock. A main-looper timer ends a phase after each quiet
 * period, and an empty payload or empty raw array ends it at once. Any onValue call while a phase
 * runs aborts the sync as failed.
 */
package com.garmetor.wristband;

import android.os.Handler;
import android.os.Looper;

import com.garmetor.wristband.ble.protocol.CommandBuilder;
import com.garmetor.wristband.ble.protocol.CommandHandler;
import com.garmetor.wristband.ble.protocol.Packet;
import com.garmetor.wristband.ble.protocol.PacketItem;
import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.model.DailySummary;
import com.garmetor.wristband.model.HealthRecord;
import com.garmetor.wristband.model.SleepTotalData;
import com.garmetor.wristband.model.SyncData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pulls the stored history from the band: first the step history (request 0x05/0x21, answered
 * with 0x05/0x22 packets), then the sleep history (0x05/0x23, answered with 0x05/0x24). Each
 * answer is a series of history blocks (DataParser format) and ends with an empty packet or after
 * IDLE_TIMEOUT without data. History bytes sent outside packets while a phase waits (raw mode)
 * are taken as well. The latest day summary the band sends (0x05/0x15: steps, distance,
 * calories, ...) gives today's distance and calories.
 */
class DataSyncer implements CommandHandler {
    /**
     * Milliseconds for Handler.postDelayed, so three seconds without history data ends a phase.
     */
    static final long IDLE_TIMEOUT = 3000L;
    /** DataParser feature ids of the two histories. */
    static final int FEATURE_STEPS = 5;
    static final int FEATURE_SLEEP = 11;
    /** Sleep sample levels. */
    static final int SLEEP_DEEP = 1;
    /**
     * sleepTotals counts samples of any other level toward neither total.
     */
    static final int SLEEP_LIGHT = 2;

    /**
     * Every call below happens with this object's lock held: on the main looper when the timeout
     * fires, otherwise on the thread that delivers the packet or value.
     */
    interface SyncListener {
        /**
         * True only when the sleep phase completes; false when the sleep request cannot be sent or
         * onValue aborts the sync.
         */
        void onSyncDataEnd(boolean success);

        void onSyncDataStart(int featureId);

        /**
         * Called at most once per phase, steps first and then sleep, and only with a non-empty
         * list.
         */
        void onSyncDataResult(List<HealthRecord> records);

        void onTodayTotalData(SyncData syncData);

        void onSleepTotalData(List<SleepTotalData> sleepRecords);

        void onSyncDataEcg(List<DailySummary> dailySummaries);
    }

    /**
     * Phases move IDLE, then STEPS, then SLEEP, then back to IDLE in finish.
     */
    private static final int PHASE_IDLE = 0;
    private static final int PHASE_STEPS = 1;
    private static final int PHASE_SLEEP = 2;

    private final WristbandController controller;
    private final SyncListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared when a sync starts and after each phase's parse, so each phase parses only its own
     * chunks.
     */
    private final List<byte[]> chunks = new ArrayList<>();
    private int phase = PHASE_IDLE;
    /**
     * Kept after the steps phase so finish can count today's steps once sleep is done.
     */
    private List<HealthRecord> stepRecords;
    /**
     * Last five values from a 0x05/0x15 item: index 1 is the distance and index 2 the calories.
     * startSync does not reset it, so a summary from an earlier sync is still used.
     */
    private int[] daySummary;
    private BandDevice.VersionInfo versionInfo;

    /**
     * Posted on the main looper, so endPhase can run there. Its lock keeps it from overlapping
     * with packet handling.
     */
    private final Runnable idleTimeout = new Runnable() {
        @Override
        public void run() {
            endPhase();
        }
    };

    DataSyncer(WristbandController controller, SyncListener listener) {
        this.controller = controller;
        this.listener = listener;
        // Registers at construction, so onPacket and onValue receive traffic from this point on.
        controller.bleClient.addHandler(this);
    }

    /** Remembers the firmware of the connected band. */
    void applySyncConfig(BandDevice.VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    BandDevice.VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * True from a successful startSync until finish resets the phase.
     */
    synchronized boolean isAwaitingResponse() {
        return phase != PHASE_IDLE;
    }

    synchronized boolean startSync() {
        if (phase != PHASE_IDLE) {
            return false;
        }
        chunks.clear();
        stepRecords = null;
        // When the request cannot be sent, the phase stays idle and no listener is called.
        if (!controller.bleClient.requestSportData()) {
            return false;
        }
        // The lock is still held here, so a reply arriving right after the request waits in
        // onPacket until the phase is set and is not dropped.
        phase = PHASE_STEPS;
        listener.onSyncDataStart(0);
        restartTimeout();
        return true;
    }

    /** History bytes that came outside a packet. */
    synchronized void onDataReceived(byte[] data) {
        if (phase == PHASE_IDLE || data == null) {
            return;
        }
        // An empty array marks the end of the phase without waiting for the timeout.
        if (data.length == 0) {
            endPhase();
            return;
        }
        chunks.add(data);
        restartTimeout();
    }

    private void restartTimeout() {
        // Removing before posting keeps only one timeout pending. For example, chunks at 0 s and 2
        // s end the phase at 5 s.
        handler.removeCallbacks(idleTimeout);
        handler.postDelayed(idleTimeout, IDLE_TIMEOUT);
    }

    private synchronized void endPhase() {
        handler.removeCallbacks(idleTimeout);
        if (phase == PHASE_STEPS) {
            // Parses a copy, so the clear below does not change the list handed to the parser.
            stepRecords = DataParser.toRecords(FEATURE_STEPS, new ArrayList<>(chunks));
            if (stepRecords != null && !stepRecords.isEmpty()) {
                listener.onSyncDataResult(stepRecords);
            }
            chunks.clear();
            // If the sleep request fails, the sync ends as failed, but step records already
            // delivered stay delivered.
            if (controller.bleClient.requestSleepData()) {
                phase = PHASE_SLEEP;
                restartTimeout();
            } else {
                finish(false, null);
            }
        } else if (phase == PHASE_SLEEP) {
            List<HealthRecord> sleep = DataParser.toRecords(FEATURE_SLEEP, new ArrayList<>(chunks));
            chunks.clear();
            if (sleep != null && !sleep.isEmpty()) {
                listener.onSyncDataResult(sleep);
            }
            // Counts as success even when no sleep records were parsed.
            finish(true, sleep);
        }
    }

    private void finish(boolean success, List<HealthRecord> sleep) {
        phase = PHASE_IDLE;
        List<SleepTotalData> nights = sleepTotals(sleep);
        SyncData today = new SyncData();
        // After an abort this may count the current sync's steps or none, since stepRecords is
        // null until the steps phase is parsed.
        today.setStep(todaySteps(stepRecords));
        if (daySummary != null) {
            today.setDistance(daySummary[1]);
            today.setCalorie(daySummary[2]);
        }
        if (!nights.isEmpty()) {
            SleepTotalData last = nights.get(nights.size() - 1);
            today.setDeepSleep(last.getDeepSleep());
            today.setLightSleep(last.getLightSleep());
        }
        // On failure the totals are built but not delivered; only onSyncDataEnd(false) is called.
        if (success) {
            listener.onSleepTotalData(nights);
            listener.onTodayTotalData(today);
        }
        listener.onSyncDataEnd(success);
    }

    /** Steps of the records that fall on today (local time). */
    static int todaySteps(List<HealthRecord> records) {
        if (records == null) {
            return 0;
        }
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Local midnight in seconds, compared with record times. Any record at or after it counts,
        // including records stamped later than now.
        long from = start.getTimeInMillis() / 1000;
        int steps = 0;
        for (HealthRecord record : records) {
            if (record.getTime() >= from) {
                steps += record.getValueA();
            }
        }
        return steps;
    }

    /**
     * Sums the sleep samples per night (a gap of more than three hours starts a new night); each
     * sample covers the time up to the next one, counted as deep or light by its level.
     */
    static List<SleepTotalData> sleepTotals(List<HealthRecord> samples) {
        List<SleepTotalData> nights = new ArrayList<>();
        if (samples == null || samples.isEmpty()) {
            return nights;
        }
        int nightStart = samples.get(0).getTime();
        int deep = 0;
        int light = 0;
        for (int i = 0; i < samples.size(); i++) {
            HealthRecord sample = samples.get(i);
            int minutes = 0;
            // The last sample has no next one and adds 0 minutes.
            if (i + 1 < samples.size()) {
                int gap = samples.get(i + 1).getTime() - sample.getTime();
                // A gap of more than 10800 s closes the night, and the sample before the gap adds
                // nothing. For example, deep at 0, light at 1800, deep at 3600 and light at 20000
                // give night (0, 30 deep, 30 light), then night (20000, 0, 0).
                if (gap > 3 * 3600) {
                    nights.add(new SleepTotalData(nightStart, deep, light));
                    nightStart = samples.get(i + 1).getTime();
                    deep = 0;
                    light = 0;
                    continue;
                }
                // Integer division drops seconds: a 90 s gap counts 1 minute.
                minutes = gap / 60;
            }
            if (sample.getValueA() == SLEEP_DEEP) {
                deep += minutes;
            } else if (sample.getValueA() == SLEEP_LIGHT) {
                light += minutes;
            }
        }
        // The open night is always added, so non-empty input yields at least one night.
        nights.add(new SleepTotalData(nightStart, deep, light));
        return nights;
    }

    // ---- CommandHandler: history packets ----

    @Override
    public boolean onSwitch(boolean hasDeviceNotify, boolean hasAppNotify) {
        return false;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public boolean onValue(int step) {
        // Any value while a phase is running aborts the sync as failed. The method returns false
        // whatever the phase.
        synchronized (this) {
            if (phase != PHASE_IDLE) {
                handler.removeCallbacks(idleTimeout);
                finish(false, null);
            }
        }
        return false;
    }

    @Override
    public boolean onPacket(Packet packet, PacketItem item) {
        if (packet.getCmdId() != 0x05) {
            return false;
        }
        byte key = item.getKey();
        // The summary is stored only when parseFiveValues returns values; a null result keeps the
        // previous summary.
        if (key == 0x15) {
            int[] values = CommandBuilder.parseFiveValues(item.getPayload());
            if (values != null) {
                daySummary = values;
            }
            return false;
        }
        if (key != 0x22 && key != 0x24) {
            return false;
        }
        synchronized (this) {
            // History for the other phase, or arriving while idle, returns true but is dropped.
            if ((key == 0x22 && phase != PHASE_STEPS) || (key == 0x24 && phase != PHASE_SLEEP)) {
                return true;
            }
            byte[] payload = item.getPayload();
            // A null or empty payload ends the phase at once.
            if (payload == null || payload.length == 0) {
                endPhase();
            } else {
                chunks.add(payload);
                restartTimeout();
            }
        }
        return true;
    }

    @Override
    public boolean onStatusPacket(boolean hasMore, Packet packet, PacketItem item) {
        return false;
    }
}
