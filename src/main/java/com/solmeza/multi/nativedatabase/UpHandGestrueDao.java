/*
 * Maps UpHandGestrue entities to the UP_HAND_GESTRUE table for greenDAO. greenDAO calls these
 * overrides to create or drop the table, to bind an entity into a prepared statement, and to build
 * or refill an entity from a cursor row. The three columns keep one order everywhere: property
 * ordinals, createTable positions and cursor offsets run 0 to 2, and bind indices run 1 to 3.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UpHandGestrueDao extends AbstractDao<UpHandGestrue, Long> {

    public static final String TABLENAME = "UP_HAND_GESTRUE";

    /**
     * Properties of entity UpHandGestrue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * D_ID is the primary key at ordinal 0; onOff is declared boolean but is stored in an
         * INTEGER column.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property OnOff = new Property(1, boolean.class, "onOff", false, "ON_OFF");
        public final static Property ShowSecond = new Property(2, int.class, "showSecond", false, "SHOW_SECOND");
    };


    public UpHandGestrueDao(DaoConfig config) {
        super(config);
    }
    
    public UpHandGestrueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ON_OFF is INTEGER because SQLite has no boolean column type; the values written to it
        // are 1 and 0.
        db.execSQL("CREATE TABLE " + constraint + "\"UP_HAND_GESTRUE\" (" +
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"ON_OFF\" INTEGER NOT NULL ," + // 1: onOff
                "\"SHOW_SECOND\" INTEGER NOT NULL );"); // 2: showSecond
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UP_HAND_GESTRUE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UpHandGestrue entity) {
        // Clearing first means no value from an earlier use of the statement survives the rebind.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        // true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getOnOff() ? 1l: 0l);
        stmt.bindLong(3, entity.getShowSecond());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UpHandGestrue entity) {
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public UpHandGestrue readEntity(Cursor cursor, int offset) {
        // Any nonzero ON_OFF value reads back as true, so 1 and 2 both give onOff true and only 0
        // gives false.
        UpHandGestrue entity = new UpHandGestrue(
            cursor.getLong(offset + 0), // dId
            cursor.getShort(offset + 1) != 0, // onOff
            cursor.getInt(offset + 2) // showSecond
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UpHandGestrue entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setOnOff(cursor.getShort(offset + 1) != 0);
        entity.setShowSecond(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UpHandGestrue entity, long rowId) {
        // D_ID is the INTEGER PRIMARY KEY, so rowId equals the bound dId and this write leaves dId
        // unchanged.
        entity.setDId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
