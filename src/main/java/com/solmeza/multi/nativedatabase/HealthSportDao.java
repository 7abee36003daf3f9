/*
 * Maps HealthSport records, which carry year, month and day fields with step, calorie, distance
 * and active-time totals, to the HEALTH_SPORT table through greenDAO's AbstractDao. createTable
 * and dropTable manage the table, bindValues turns an entity into the thirteen bound parameters of
 * an insert or update, and readEntity turns a cursor row into a new or existing entity.
 * Properties, the CREATE TABLE columns, the bind indexes and the cursor offsets all follow one
 * order, so adding or moving a column means changing all four together. No primary key is
 * declared, so the key type is Void.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table HEALTH_SPORT.
 */
public class HealthSportDao extends AbstractDao<HealthSport, Void> {

    /**
     * Matches the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "HEALTH_SPORT";

    /**
     * Properties of entity HealthSport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * No property is marked as a primary key (the fourth argument is false), which is why the
         * key methods below return null.
         */
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property SportDataId = new Property(2, long.class, "sportDataId", false, "SPORT_DATA_ID");
        public final static Property Year = new Property(3, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(5, int.class, "day", false, "DAY");
        public final static Property TotalStepCount = new Property(6, int.class, "totalStepCount", false, "TOTAL_STEP_COUNT");
        public final static Property TotalCalory = new Property(7, int.class, "totalCalory", false, "TOTAL_CALORY");
        public final static Property TotalDistance = new Property(8, int.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property TotalActiveTime = new Property(9, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property StartTime = new Property(10, int.class, "startTime", false, "START_TIME");
        public final static Property TimeSpace = new Property(11, int.class, "timeSpace", false, "TIME_SPACE");
        /**
         * Declared as java.util.Date but stored in an INTEGER column as epoch milliseconds, as
         * bindValues and readEntity show.
         */
        public final static Property Date = new Property(12, java.util.Date.class, "date", false, "DATE");
    };


    public HealthSportDao(DaoConfig config) {
        super(config);
    }
    
    public HealthSportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, so every field, including the date, needs a value before
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SPORT\" (" + //
                "\"D_ID\" INTEGER NOT NULL ," + // 0: dId
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
                "\"SPORT_DATA_ID\" INTEGER NOT NULL ," + // 2: sportDataId
                "\"YEAR\" INTEGER NOT NULL ," + // 3: year
                "\"MONTH\" INTEGER NOT NULL ," + // 4: month
                "\"DAY\" INTEGER NOT NULL ," + // 5: day
                "\"TOTAL_STEP_COUNT\" INTEGER NOT NULL ," + // 6: totalStepCount
                "\"TOTAL_CALORY\" INTEGER NOT NULL ," + // 7: totalCalory
                "\"TOTAL_DISTANCE\" INTEGER NOT NULL ," + // 8: totalDistance
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 9: totalActiveTime
                "\"START_TIME\" INTEGER NOT NULL ," + // 10: startTime
                "\"TIME_SPACE\" INTEGER NOT NULL ," + // 11: timeSpace
                "\"DATE\" INTEGER NOT NULL );"); // 12: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SPORT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HealthSport entity) {
        // Clears values from any earlier use of the statement before binding this entity.
        stmt.clearBindings();
 
        // Bind indexes start at 1, so each field binds at its Property ordinal plus one: dId,
        // ordinal 0, binds at 1, and date, ordinal 12, binds at 13.
        stmt.bindLong(1, entity.getDId());
        // Stores the upload flag as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(3, entity.getSportDataId());
        stmt.bindLong(4, entity.getYear());
        stmt.bindLong(5, entity.getMonth());
        stmt.bindLong(6, entity.getDay());
        stmt.bindLong(7, entity.getTotalStepCount());
        stmt.bindLong(8, entity.getTotalCalory());
        stmt.bindLong(9, entity.getTotalDistance());
        stmt.bindLong(10, entity.getTotalActiveTime());
        stmt.bindLong(11, entity.getStartTime());
        stmt.bindLong(12, entity.getTimeSpace());
        // A null date throws NullPointerException here, before the statement runs.
        stmt.bindLong(13, entity.getDate().getTime());
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is no key to read from the cursor.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public HealthSport readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset + 0 to offset + 12; the constructor arguments
        // must stay in Property order, for example offset + 6 is totalStepCount.
        HealthSport entity = new HealthSport( //
            cursor.getLong(offset + 0), // dId
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.getLong(offset + 2), // sportDataId
            cursor.getInt(offset + 3), // year
            cursor.getInt(offset + 4), // month
            cursor.getInt(offset + 5), // day
            cursor.getInt(offset + 6), // totalStepCount
            cursor.getInt(offset + 7), // totalCalory
            cursor.getInt(offset + 8), // totalDistance
            cursor.getInt(offset + 9), // totalActiveTime
            cursor.getInt(offset + 10), // startTime
            cursor.getInt(offset + 11), // timeSpace
            new Date(cursor.getLong(offset + 12)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthSport entity, int offset) {
        // Fills an existing entity in place from the same offsets, so one instance can be reused
        // instead of creating a new one for each row.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setSportDataId(cursor.getLong(offset + 2));
        entity.setYear(cursor.getInt(offset + 3));
        entity.setMonth(cursor.getInt(offset + 4));
        entity.setDay(cursor.getInt(offset + 5));
        entity.setTotalStepCount(cursor.getInt(offset + 6));
        entity.setTotalCalory(cursor.getInt(offset + 7));
        entity.setTotalDistance(cursor.getInt(offset + 8));
        entity.setTotalActiveTime(cursor.getInt(offset + 9));
        entity.setStartTime(cursor.getInt(offset + 10));
        entity.setTimeSpace(cursor.getInt(offset + 11));
        entity.setDate(new Date(cursor.getLong(offset + 12)));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HealthSport entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(HealthSport entity) {
        // Returns null for every entity, because the table has no primary key to report.
        return null;
    }

}
