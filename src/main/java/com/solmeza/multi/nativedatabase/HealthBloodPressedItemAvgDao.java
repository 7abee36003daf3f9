/*
 * Maps HealthBloodPressedItemAvg objects to the HEALTH_BLOOD_PRESSED_ITEM_AVG table for greenDAO's
 * AbstractDao. bindValues writes an entity into a reused insert statement, and readEntity rebuilds
 * one from a cursor row. The table has no primary key, so the key type is Void and the key hooks
 * return null. The Property ordinals fix the column order, and the CREATE TABLE list, the bind
 * indexes and the cursor offsets must all match it.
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
 * DAO for table "HEALTH_BLOOD_PRESSED_ITEM_AVG".
*/
public class HealthBloodPressedItemAvgDao extends AbstractDao<HealthBloodPressedItemAvg, Void> {

    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED_ITEM_AVG";

    /**
     * Properties of entity HealthBloodPressedItemAvg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id is an ordinary NOT NULL column with the primary-key flag false, and the schema
         * has no PRIMARY KEY or UNIQUE clause, so duplicate ids are not rejected.
         */
        public final static Property HealthBloodPressedItemAvgId = new Property(0, long.class, "healthBloodPressedItemAvgId", false, "HEALTH_BLOOD_PRESSED_ITEM_AVG_ID");
        public final static Property Dias_blood_avg = new Property(1, Integer.class, "dias_blood_avg", false, "DIAS_BLOOD_AVG");
        public final static Property Sys_blood_avg = new Property(2, Integer.class, "sys_blood_avg", false, "SYS_BLOOD_AVG");
        public final static Property Date = new Property(3, Date.class, "date", false, "DATE");
    }


    public HealthBloodPressedItemAvgDao(DaoConfig config) {
        super(config);
    }
    
    public HealthBloodPressedItemAvgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED_ITEM_AVG\" (" + //
                "\"HEALTH_BLOOD_PRESSED_ITEM_AVG_ID\" INTEGER NOT NULL ," + // 0: healthBloodPressedItemAvgId
                "\"DIAS_BLOOD_AVG\" INTEGER," + // 1: dias_blood_avg
                "\"SYS_BLOOD_AVG\" INTEGER," + // 2: sys_blood_avg
                "\"DATE\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_BLOOD_PRESSED_ITEM_AVG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HealthBloodPressedItemAvg entity) {
        // Clearing first means an average left unbound because it is null is stored as NULL
        // instead of the value bound for the previous entity.
        stmt.clearBindings();
        // Bind position 1 corresponds to cursor column offset + 0; every bind index here is one
        // more than its column ordinal.
        stmt.bindLong(1, entity.getHealthBloodPressedItemAvgId());
 
        Integer dias_blood_avg = entity.getDias_blood_avg();
        if (dias_blood_avg != null) {
            stmt.bindLong(2, dias_blood_avg);
        }
 
        Integer sys_blood_avg = entity.getSys_blood_avg();
        if (sys_blood_avg != null) {
            stmt.bindLong(3, sys_blood_avg);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds, so new Date(1000L) is written as 1000 and read back as
            // an equal Date.
            stmt.bindLong(4, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Void getKey(HealthBloodPressedItemAvg entity) {
        // No key column exists, so there is no identity to report and every entity yields null.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public HealthBloodPressedItemAvg readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor. With offset 0, the
        // averages come from columns 1 and 2, and NULL in either gives null rather than 0.
        HealthBloodPressedItemAvg entity = new HealthBloodPressedItemAvg( //
            cursor.getLong(offset + 0), // healthBloodPressedItemAvgId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // dias_blood_avg
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sys_blood_avg
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthBloodPressedItemAvg entity, int offset) {
        entity.setHealthBloodPressedItemAvgId(cursor.getLong(offset + 0));
        entity.setDias_blood_avg(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSys_blood_avg(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HealthBloodPressedItemAvg entity, long rowId) {
        // The rowid produced by the insert is ignored and not written to the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
