/*
 * Persists RealTimeHealthData entities in the REAL_TIME_HEALTH_DATA SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues writes the six
 * fields as statement parameters, and the readEntity pair rebuilds entities from cursor rows.
 * Property ordinals, CREATE TABLE column order, bind indices and cursor offsets form one layout
 * and must be edited together. D_ID is the row id, and updateKeyAfterInsert copies the assigned id
 * back into the entity.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class RealTimeHealthDataDao extends AbstractDao<RealTimeHealthData, Long> {

    public static final String TABLENAME = "REAL_TIME_HEALTH_DATA";


    /**
     * Ordinal n is cursor offset n and bind index n + 1; HeartRate, for example, is ordinal 5,
     * offset 5 and bind index 6.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property TotalStep = new Property(1, int.class, "totalStep", false, "TOTAL_STEP");
        public final static Property TotalCalories = new Property(2, int.class, "totalCalories", false, "TOTAL_CALORIES");
        public final static Property TotalDistances = new Property(3, int.class, "totalDistances", false, "TOTAL_DISTANCES");
        public final static Property TotalActiveTime = new Property(4, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property HeartRate = new Property(5, int.class, "heartRate", false, "HEART_RATE");
    }


    public RealTimeHealthDataDao(DaoConfig config) {
        super(config);
    }

    public RealTimeHealthDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE raise an SQLite error when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // D_ID as INTEGER PRIMARY KEY is the SQLite row id; the five counters are NOT NULL, so
        // every column gets a value from bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"REAL_TIME_HEALTH_DATA\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"TOTAL_STEP\" INTEGER NOT NULL ," + // 1: totalStep
                "\"TOTAL_CALORIES\" INTEGER NOT NULL ," + // 2: totalCalories
                "\"TOTAL_DISTANCES\" INTEGER NOT NULL ," + // 3: totalDistances
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," + // 4: totalActiveTime
                "\"HEART_RATE\" INTEGER NOT NULL );"); // 5: heartRate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS lets the drop succeed when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REAL_TIME_HEALTH_DATA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, RealTimeHealthData entity) {
        // The statement may be reused, so stale bindings from a previous entity are cleared before
        // binding new ones.
        stmt.clearBindings();

        // Bind indices are 1-based. The int getters are widened to long by bindLong, so no value
        // is lost on the way in.
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getTotalStep());
        stmt.bindLong(3, entity.getTotalCalories());
        stmt.bindLong(4, entity.getTotalDistances());
        stmt.bindLong(5, entity.getTotalActiveTime());
        stmt.bindLong(6, entity.getHeartRate());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RealTimeHealthData entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor, so the key is at offset +
        // 0.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RealTimeHealthData readEntity(Cursor cursor, int offset) {
        // Counters are read with getInt to match the int fields they were written from.
        RealTimeHealthData entity = new RealTimeHealthData( //
                cursor.getLong(offset + 0), // dId
                cursor.getInt(offset + 1), // totalStep
                cursor.getInt(offset + 2), // totalCalories
                cursor.getInt(offset + 3), // totalDistances
                cursor.getInt(offset + 4), // totalActiveTime
                cursor.getInt(offset + 5) // heartRate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RealTimeHealthData entity, int offset) {
        // Fills an existing instance in place using the same offsets as the constructing
        // readEntity.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setTotalStep(cursor.getInt(offset + 1));
        entity.setTotalCalories(cursor.getInt(offset + 2));
        entity.setTotalDistances(cursor.getInt(offset + 3));
        entity.setTotalActiveTime(cursor.getInt(offset + 4));
        entity.setHeartRate(cursor.getInt(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(RealTimeHealthData entity, long rowId) {
        // Because D_ID aliases the row id, the id SQLite assigned becomes the entity key;
        // inserting dId 3 returns rowId 3.
        entity.setDId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // true allows AbstractDao to issue UPDATE statements for stored entities.
        return true;
    }
}
