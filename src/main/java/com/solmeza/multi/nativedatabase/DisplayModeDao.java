/*
 * Maps DisplayMode objects to the DISPLAY_MODE SQLite table through greenDAO's AbstractDao, keyed
 * by the long dId. The static createTable and dropTable methods manage the schema. AbstractDao
 * calls bindValues to write an entity into a prepared statement, and calls readEntity and readKey
 * to rebuild entities and keys from cursor rows. Four things must agree: the column order in the
 * CREATE statement, the Properties ordinals, the 1-based bind indexes and the 0-based cursor
 * offsets.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DISPLAY_MODE.
*/
public class DisplayModeDao extends AbstractDao<DisplayMode, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DISPLAY_MODE";

    /**
     * Properties of entity DisplayMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag true match D_ID's position and its PRIMARY KEY clause
         * in createTable.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        /**
         * Ordinal 1 is the cursor offset that readEntity adds to its base offset to read MODE.
         */
        public final static Property Mode = new Property(1, int.class, "mode", false, "MODE");
    };


    public DisplayModeDao(DaoConfig config) {
        super(config);
    }
    
    public DisplayModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second createTable call on an existing table does nothing. With
        // false, execSQL throws an SQLException because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // D_ID declared as INTEGER PRIMARY KEY becomes SQLite's rowid alias, which is why
        // updateKeyAfterInsert can copy the insert's rowId into dId.
        db.execSQL("CREATE TABLE " + constraint + "\"DISPLAY_MODE\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"MODE\" INTEGER NOT NULL );"); // 1: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISPLAY_MODE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DisplayMode entity) {
        // Clearing first ensures no value from an earlier use of the same statement is left in a
        // parameter.
        stmt.clearBindings();
 
        // Bind indexes start at 1, so index 1 is D_ID and index 2 is MODE; cursor offsets for the
        // same columns are 0 and 1.
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getMode());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DisplayMode entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public DisplayMode readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start past index 0 in the cursor. With offset 3,
        // dId comes from column 3 and mode from column 4.
        DisplayMode entity = new DisplayMode( //
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1) // mode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DisplayMode entity, int offset) {
        // Refills an existing object in place using the same column offsets as the constructing
        // readEntity.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setMode(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DisplayMode entity, long rowId) {
        // Because D_ID aliases the rowid, the rowId returned for the insert equals the stored key,
        // and writing it back keeps the object in step with its row.
        entity.setDId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, the same value readEntity puts in
        // dId.
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets rows of this table be changed after insert.
        return true;
    }
    
}
