/*
 * Maps ActivityData objects to the ACTIVITY_DATA SQLite table through greenDAO's AbstractDao. The
 * table has no primary key, so the key type is Void and every key method yields null. Rows are
 * written by binding the three fields in column order and read back by position from a cursor.
 * Property ordinals, createTable's column order, bind indexes and cursor offsets must all stay
 * aligned, or values land in the wrong column.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACTIVITY_DATA".
*/
public class ActivityDataDao extends AbstractDao<ActivityData, Void> {

    public static final String TABLENAME = "ACTIVITY_DATA";

    /**
     * Properties of entity ActivityData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {

        /**
         * Ordinals 0, 1 and 2 give each column's position in the table, which is also the amount
         * readEntity adds to the cursor offset.
         */
        public static final Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public static final Property Date = new Property(1, long.class, "date", false, "DATE");
        public static final Property ActivityData = new Property(2, String.class, "activityData", false, "ACTIVITY_DATA");
    }


    public ActivityDataDao(DaoConfig config) {
        super(config);
    }
    
    public ActivityDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so it can run on a
        // database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVITY_DATA\" (" + //
                "\"D_ID\" INTEGER NOT NULL ," + // 0: dId
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"ACTIVITY_DATA\" TEXT);"); // 2: activityData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVITY_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ActivityData entity) {
        // SQLite bind indexes start at 1, so D_ID, at position 0, goes to index 1. Bindings are
        // cleared first so that a null activityData, which skips index 3, leaves that slot NULL
        // instead of holding an earlier row's text.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getDate());
 
        String activityData = entity.getActivityData();
        if (activityData != null) {
            stmt.bindString(3, activityData);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public ActivityData readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus their ordinal: with offset 0, dId is column 0 and
        // activityData column 2. A stored NULL in column 2 becomes a null string.
        ActivityData entity = new ActivityData( //
            cursor.getLong(offset + 0), // dId
            cursor.getLong(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // activityData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ActivityData entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setActivityData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(ActivityData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(ActivityData entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
