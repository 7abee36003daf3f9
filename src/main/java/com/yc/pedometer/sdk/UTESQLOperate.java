/*
 * Singleton SQLite layer whose public methods are all synchronized on the one instance, so calls
 * from different threads run one at a time. DataProcessing writes through the save methods.
 * queryStepInfo and queryRateOneDayMainInfo read from both the history and the live tables. At a
 * day change, the copy methods must run before isDeleteRefreshTable, because the delete removes
 * the same pre-today rows that the copies read.
 */
package com.yc.pedometer.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.utils.CalendarUtils;

/**
 * The SDK's store of band data, keyed by day (yyyyMMdd). Synced history goes to the step, sleep
 * and rate tables; today's live counters go to the refresh tables and are moved into the history
 * when a new day starts (updateStepSQL, updateRateSQL, insertLastDayStepSQL, isDeleteRefreshTable).
 */
public class UTESQLOperate {

    private static final String DB_NAME = "ute_pedometer.db";
    /**
     * onUpgrade is empty, so raising this version leaves the existing tables and data unchanged.
     */
    private static final int DB_VERSION = 1;

    private static UTESQLOperate instance;

    private final SQLiteOpenHelper helper;

    private UTESQLOperate(Context context) {
        // Tables are created only in onCreate, which runs when a new database file is first
        // opened.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // One row per day. The run and walk columns hold the synced split, or zeros for
                // days copied from refresh_step.
                db.execSQL("CREATE TABLE step_total (calendar TEXT PRIMARY KEY, step INTEGER, distance REAL, calories INTEGER,"
                        + " run_steps INTEGER, run_calories INTEGER, run_distance REAL, run_duration INTEGER,"
                        + " walk_steps INTEGER, walk_calories INTEGER, walk_distance REAL, walk_duration INTEGER)");
                // The three phase arrays are stored as text: statue as given, durations and points
                // joined with commas by join.
                db.execSQL("CREATE TABLE sleep_total (calendar TEXT PRIMARY KEY, begin_time INTEGER, end_time INTEGER,"
                        + " deep_time INTEGER, light_time INTEGER, awake_count INTEGER, total_time INTEGER,"
                        + " statue TEXT, durations TEXT, points TEXT)");
                // The composite key allows one rate per day and minute; with CONFLICT_REPLACE, a
                // later rate for the same minute replaces the earlier one.
                db.execSQL("CREATE TABLE rate_record (calendar TEXT, minute INTEGER, rate INTEGER, PRIMARY KEY (calendar, minute))");
                // Same day totals as step_total but without the split; holds the live counter
                // until a day-change copy moves it.
                db.execSQL("CREATE TABLE refresh_step (calendar TEXT PRIMARY KEY, step INTEGER, distance REAL, calories INTEGER)");
                // Live rates, keyed like rate_record, so updateRateSQL can copy rows across
                // unchanged.
                db.execSQL("CREATE TABLE refresh_rate (calendar TEXT, minute INTEGER, rate INTEGER, PRIMARY KEY (calendar, minute))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The first caller's context is used to open the database; contexts passed later are ignored.
     */
    public static synchronized UTESQLOperate getInstance(Context context) {
        if (instance == null) {
            instance = new UTESQLOperate(context);
        }
        return instance;
    }

    // ------------------------------------------------------------------ writes

    /** Stores one synced day of steps. */
    public synchronized void saveStepOneDay(StepOneDayAllInfo info) {
        ContentValues v = new ContentValues();
        v.put("calendar", info.getCalendar());
        v.put("step", info.getStep());
        v.put("distance", info.getDistance());
        v.put("calories", info.getCalories());
        v.put("run_steps", info.getRunSteps());
        v.put("run_calories", info.getRunCalories());
        v.put("run_distance", info.getRunDistance());
        v.put("run_duration", info.getRunDurationTime());
        v.put("walk_steps", info.getWalkSteps());
        v.put("walk_calories", info.getWalkCalories());
        v.put("walk_distance", info.getWalkDistance());
        v.put("walk_duration", info.getWalkDurationTime());
        // CONFLICT_REPLACE swaps the whole row, so re-syncing a day overwrites every column with
        // the new record.
        helper.getWritableDatabase().insertWithOnConflict("step_total", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores today's live step counter. */
    public synchronized void saveRealTimeStep(String calendar, int step, float distance, int calories) {
        ContentValues v = new ContentValues();
        v.put("calendar", calendar);
        v.put("step", step);
        v.put("distance", distance);
        v.put("calories", calories);
        // Replaces the day's row, so each live reading overwrites the running total instead of
        // adding to it.
        helper.getWritableDatabase().insertWithOnConflict("refresh_step", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores one night of sleep under the day it ended. */
    public synchronized void saveSleepInfo(String calendar, SleepTimeInfo info) {
        ContentValues v = new ContentValues();
        v.put("calendar", calendar);
        v.put("begin_time", info.getBeginTime());
        v.put("end_time", info.getEndTime());
        v.put("deep_time", info.getDeepTime());
        v.put("light_time", info.getLightTime());
        v.put("awake_count", info.getAwakeCount());
        v.put("total_time", info.getSleepTotalTime());
        v.put("statue", info.getSleepStatueArray());
        // For example, durations [30, 45] are stored as "30,45", and an empty array as "".
        v.put("durations", join(info.getDurationTimeArray()));
        v.put("points", join(info.getTimePointArray()));
        helper.getWritableDatabase().insertWithOnConflict("sleep_total", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores one heart rate measured at the minute of the day; live rates go to the refresh table. */
    public synchronized void saveRate(String calendar, int minute, int rate, boolean live) {
        ContentValues v = new ContentValues();
        v.put("calendar", calendar);
        v.put("minute", minute);
        v.put("rate", rate);
        // Live rates go to refresh_rate and synced ones to rate_record; the same day and minute
        // can therefore exist in both tables.
        helper.getWritableDatabase().insertWithOnConflict(live ? "refresh_rate" : "rate_record", null, v,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ------------------------------------------------------------------ queries

    public synchronized StepInfo queryStepInfo(String calendar) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The synced row is checked first, so a synced day's total wins over the live counter.
        Cursor c = db.rawQuery("SELECT step, distance, calories FROM step_total WHERE calendar = ?", new String[]{calendar});
        try {
            if (c.moveToFirst()) {
                return new StepInfo(calendar, c.getInt(0), c.getFloat(1), c.getInt(2));
            }
        } finally {
            c.close();
        }
        // Falls back to the live counter, for today or for a day not yet moved into the history.
        c = db.rawQuery("SELECT step, distance, calories FROM refresh_step WHERE calendar = ?", new String[]{calendar});
        try {
            if (c.moveToFirst()) {
                return new StepInfo(calendar, c.getInt(0), c.getFloat(1), c.getInt(2));
            }
        } finally {
            c.close();
        }
        // Null when the day appears in neither table.
        return null;
    }

    public synchronized SleepTimeInfo querySleepInfo(String calendar) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT begin_time, end_time, deep_time, light_time, awake_count,"
                + " total_time, statue, durations, points FROM sleep_total WHERE calendar = ?", new String[]{calendar});
        try {
            if (c.moveToFirst()) {
                // split turns the stored text back into arrays; SleepTimeInfo replaces a null
                // statue with "".
                return new SleepTimeInfo(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
                        c.getString(6), split(c.getString(7)), split(c.getString(8)));
            }
        } finally {
            c.close();
        }
        return null;
    }

    /** The day's last rate and its lowest, highest and average, over synced and live rates. */
    public synchronized RateOneDayInfo queryRateOneDayMainInfo(String calendar) {
        // UNION ALL keeps duplicates, so a minute stored in both tables is counted twice in the
        // mean.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT minute, rate FROM rate_record WHERE calendar = ? UNION ALL"
                        + " SELECT minute, rate FROM refresh_rate WHERE calendar = ? ORDER BY minute",
                new String[]{calendar, calendar});
        try {
            // Null when the day has no rate at all, which also keeps count above 0 for the
            // division below.
            if (!c.moveToFirst()) {
                return null;
            }
            int count = 0;
            int sum = 0;
            int lowest = Integer.MAX_VALUE;
            // Starting at 0 works because any non-negative rate raises it.
            int highest = 0;
            int last = 0;
            do {
                int rate = c.getInt(1);
                count++;
                sum += rate;
                lowest = Math.min(lowest, rate);
                highest = Math.max(highest, rate);
                last = rate;
            } while (c.moveToNext());
            // For example, rates 60, 80 and 81 give 221 / 3 = 73.67, which rounds to 74; last is
            // 81, the rate at the highest minute.
            return new RateOneDayInfo(calendar, last, lowest, highest, Math.round(sum / (float) count));
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ day change

    /** Moves the live step counter of that day into the history, unless the day was synced. */
    public synchronized void insertLastDayStepSQL(String calendar) {
        // INSERT OR IGNORE keeps an existing synced row for that day. The copied row gets zeros
        // for every run and walk column.
        helper.getWritableDatabase().execSQL("INSERT OR IGNORE INTO step_total (calendar, step, distance, calories,"
                + " run_steps, run_calories, run_distance, run_duration, walk_steps, walk_calories, walk_distance, walk_duration)"
                + " SELECT calendar, step, distance, calories, 0, 0, 0, 0, 0, 0, 0, 0 FROM refresh_step WHERE calendar = ?",
                new Object[]{calendar});
    }

    /** Moves the live step counters of the days before today into the history. */
    public synchronized void updateStepSQL() {
        // Copies every live day other than CalendarUtils.getCalendar(0). Days already present in
        // step_total are skipped.
        helper.getWritableDatabase().execSQL("INSERT OR IGNORE INTO step_total (calendar, step, distance, calories,"
                + " run_steps, run_calories, run_distance, run_duration, walk_steps, walk_calories, walk_distance, walk_duration)"
                + " SELECT calendar, step, distance, calories, 0, 0, 0, 0, 0, 0, 0, 0 FROM refresh_step WHERE calendar <> ?",
                new Object[]{CalendarUtils.getCalendar(0)});
    }

    /** Moves the live rates of the days before today into the history. */
    public synchronized void updateRateSQL() {
        // Same copy for rates. A day and minute already present in rate_record keeps its synced
        // value.
        helper.getWritableDatabase().execSQL("INSERT OR IGNORE INTO rate_record (calendar, minute, rate)"
                + " SELECT calendar, minute, rate FROM refresh_rate WHERE calendar <> ?", new Object[]{CalendarUtils.getCalendar(0)});
    }

    /** Clears the live counters of the days before today. */
    public synchronized boolean isDeleteRefreshTable() {
        SQLiteDatabase db = helper.getWritableDatabase();
        String today = CalendarUtils.getCalendar(0);
        // Today's live rows stay, so the counters keep running.
        db.delete("refresh_step", "calendar <> ?", new String[]{today});
        db.delete("refresh_rate", "calendar <> ?", new String[]{today});
        // Always returns true, whatever the deletes removed.
        return true;
    }

    /** Clears every table. */
    public synchronized boolean isDeleteAllSQLTable() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("step_total", null, null);
        db.delete("sleep_total", null, null);
        db.delete("rate_record", null, null);
        db.delete("refresh_step", null, null);
        db.delete("refresh_rate", null, null);
        // Always returns true; the schema stays and only the rows are removed.
        return true;
    }

    /**
     * For example, [5, 10] gives "5,10"; null or empty gives "".
     */
    private static String join(int[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Inverse of join: "5,10" gives [5, 10], and null or "" gives an empty array. Integer.parseInt
     * throws NumberFormatException on any part that is not a whole number.
     */
    private static int[] split(String text) {
        if (text == null || text.length() == 0) {
            return new int[0];
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
