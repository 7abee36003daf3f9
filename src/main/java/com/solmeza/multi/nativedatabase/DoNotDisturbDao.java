/*
 * Maps DoNotDisturb objects to the DO_NOT_DISTURB table through greenDAO's AbstractDao, keyed by
 * dId. createTable defines six NOT NULL integer columns. bindValues writes an entity into a
 * statement, and the two readEntity methods rebuild or refill an entity from a cursor row. The
 * boolean flag is the only field converted on the way in and out. Column order, Properties
 * ordinals, bind indexes and cursor offsets must stay aligned, because each is a plain position.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table DO_NOT_DISTURB.
*/
public class DoNotDisturbDao extends AbstractDao<DoNotDisturb, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "DO_NOT_DISTURB";

    /**
     * Properties of entity DoNotDisturb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary-key flag true matches D_ID being declared INTEGER PRIMARY KEY.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        /**
         * Declared boolean.class although the column is INTEGER; the DAO converts between the two.
         */
        public final static Property OnOFf = new Property(1, boolean.class, "onOFf", false, "ON_OFF");
        public final static Property StartHour = new Property(2, int.class, "startHour", false, "START_HOUR");
        public final static Property StartMinute = new Property(3, int.class, "startMinute", false, "START_MINUTE");
        public final static Property EndHour = new Property(4, int.class, "endHour", false, "END_HOUR");
        public final static Property EndMinute = new Property(5, int.class, "endMinute", false, "END_MINUTE");
    };


    public DoNotDisturbDao(DaoConfig config) {
        super(config);
    }
    
    public DoNotDisturbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so ON_OFF is INTEGER. D_ID as INTEGER PRIMARY KEY aliases
        // the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"DO_NOT_DISTURB\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"ON_OFF\" INTEGER NOT NULL ," + // 1: onOFf
                "\"START_HOUR\" INTEGER NOT NULL ," + // 2: startHour
                "\"START_MINUTE\" INTEGER NOT NULL ," + // 3: startMinute
                "\"END_HOUR\" INTEGER NOT NULL ," + // 4: endHour
                "\"END_MINUTE\" INTEGER NOT NULL );"); // 5: endMinute
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DO_NOT_DISTURB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DoNotDisturb entity) {
        // Ensures no value from an earlier use of this statement stays bound.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getDId());
        // True becomes 1 and false becomes 0; readEntity reverses this by testing for non-zero.
        stmt.bindLong(2, entity.getOnOFf() ? 1l: 0l);
        // Hours and minutes go in unchanged, at bind indexes 3 to 6, one above their cursor
        // offsets.
        stmt.bindLong(3, entity.getStartHour());
        stmt.bindLong(4, entity.getStartMinute());
        stmt.bindLong(5, entity.getEndHour());
        stmt.bindLong(6, entity.getEndMinute());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DoNotDisturb entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public DoNotDisturb readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+5 in CREATE order. With offset 0, START_HOUR is column
        // 2 and END_MINUTE is column 5.
        DoNotDisturb entity = new DoNotDisturb( //
            cursor.getLong(offset + 0), // dId
            cursor.getShort(offset + 1) != 0, // onOFf
            cursor.getInt(offset + 2), // startHour
            cursor.getInt(offset + 3), // startMinute
            cursor.getInt(offset + 4), // endHour
            cursor.getInt(offset + 5) // endMinute
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoNotDisturb entity, int offset) {
        // Same offsets and conversions as the constructing readEntity, but fills the given object
        // in place.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setOnOFf(cursor.getShort(offset + 1) != 0);
        entity.setStartHour(cursor.getInt(offset + 2));
        entity.setStartMinute(cursor.getInt(offset + 3));
        entity.setEndHour(cursor.getInt(offset + 4));
        entity.setEndMinute(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DoNotDisturb entity, long rowId) {
        // The rowId SQLite returns equals D_ID because of the rowid alias, so copying it back
        // keeps the object's id in step.
        entity.setDId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the entity's block.
        return cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows entities of this table to be updated after insert.
        return true;
    }
    
}
