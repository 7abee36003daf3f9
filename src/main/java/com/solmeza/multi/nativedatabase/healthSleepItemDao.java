/*
 * Maps healthSleepItem objects to rows of the HEALTH_SLEEP_ITEM table for greenDAO, following the
 * same scheme as the HEALTH_SLEEP DAO. The schema methods create or drop the table, bindValues
 * writes five columns, and the two readEntity methods read them back in the same order. The
 * boolean is stored as 0 or 1 and the Date as epoch milliseconds. The table has no primary key, so
 * every key method returns null.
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
 * DAO for table "HEALTH_SLEEP_ITEM".
*/
public class healthSleepItemDao extends AbstractDao<healthSleepItem, Void> {

    public static final String TABLENAME = "HEALTH_SLEEP_ITEM";

    /**
     * Properties of entity healthSleepItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * SLEEP_DATA_ID shares its name with a column of HEALTH_SLEEP, but no foreign key ties the
         * two tables. Ordinals must match column positions in createTable and cursor offsets in
         * readEntity, and bind indexes are one higher.
         */
        public final static Property SleepDataId = new Property(0, long.class, "sleepDataId", false, "SLEEP_DATA_ID");
        public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property OffsetMinute = new Property(2, int.class, "offsetMinute", false, "OFFSET_MINUTE");
        public final static Property SleepStatus = new Property(3, int.class, "sleepStatus", false, "SLEEP_STATUS");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
    };


    public healthSleepItemDao(DaoConfig config) {
        super(config);
    }
    
    public healthSleepItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All five columns are NOT NULL and there is no key or unique constraint, so many rows may
        // share a SLEEP_DATA_ID or be exact duplicates.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SLEEP_ITEM\" (" + //
                "\"SLEEP_DATA_ID\" INTEGER NOT NULL ," + // 0: sleepDataId
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
                "\"OFFSET_MINUTE\" INTEGER NOT NULL ," + // 2: offsetMinute
                "\"SLEEP_STATUS\" INTEGER NOT NULL ," + // 3: sleepStatus
                "\"DATE\" INTEGER NOT NULL );"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SLEEP_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, healthSleepItem entity) {
        // Clears leftover bindings from the reused statement before slots 1 to 5 are bound.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSleepDataId());
        // true binds 1 and false binds 0.
        stmt.bindLong(2, entity.getIsUpload() ? 1L: 0L);
        stmt.bindLong(3, entity.getOffsetMinute());
        stmt.bindLong(4, entity.getSleepStatus());
        // A null date throws NullPointerException here. Otherwise its millisecond value is stored.
        stmt.bindLong(5, entity.getDate().getTime());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Nothing is read because the table has no key column.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public healthSleepItem readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+4. With offset 0, date comes from column 4.
        healthSleepItem entity = new healthSleepItem( //
            cursor.getLong(offset + 0), // sleepDataId
            cursor.getShort(offset + 1) != 0, // isUpload
            cursor.getInt(offset + 2), // offsetMinute
            cursor.getInt(offset + 3), // sleepStatus
            new java.util.Date(cursor.getLong(offset + 4)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, healthSleepItem entity, int offset) {
        entity.setSleepDataId(cursor.getLong(offset + 0));
        // Any nonzero stored value reads back as true.
        entity.setIsUpload(cursor.getShort(offset + 1) != 0);
        entity.setOffsetMinute(cursor.getInt(offset + 2));
        entity.setSleepStatus(cursor.getInt(offset + 3));
        entity.setDate(new java.util.Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(healthSleepItem entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(healthSleepItem entity) {
        // Returns null for every entity because no key column exists.
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
