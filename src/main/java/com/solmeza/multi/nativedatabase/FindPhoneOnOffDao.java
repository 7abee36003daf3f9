/*
 * greenDAO mapping between FindPhoneOnOff objects and the FIND_PHONE_ON_OFF table, which holds one
 * row per dId with one on/off flag. AbstractDao calls bindValues to write a row and readKey or
 * readEntity to read one. Column 0 is the key and column 1 the flag in both directions.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FIND_PHONE_ON_OFF.
 */
public class FindPhoneOnOffDao extends AbstractDao<FindPhoneOnOff, Long> {

    public static final String TABLENAME = "FIND_PHONE_ON_OFF";

    /**
     * Properties of entity FindPhoneOnOff.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the column positions used in bindValues, readKey and
         * readEntity.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property OnOff = new Property(1, boolean.class, "onOff", false, "ON_OFF");
    };

    public FindPhoneOnOffDao(DaoConfig config) {
        super(config);
    }

    public FindPhoneOnOffDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FIND_PHONE_ON_OFF\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"ON_OFF\" INTEGER NOT NULL );"); // 1: onOff
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIND_PHONE_ON_OFF\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FindPhoneOnOff entity) {
        stmt.clearBindings();
        // SQLite bind indexes start at 1, so the key goes to 1 and the flag to 2, while the cursor
        // reads below use 0-based offsets.
        stmt.bindLong(1, entity.getDId());
        // The flag is stored as 1 or 0, since SQLite has no boolean type.
        stmt.bindLong(2, entity.getOnOff() ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FindPhoneOnOff readEntity(Cursor cursor, int offset) {
        // Any nonzero value in column 1 reads as true, so a row written with 1 comes back true and
        // one written with 0 comes back false.
        FindPhoneOnOff entity = new FindPhoneOnOff( //
                cursor.getLong(offset + 0), // dId
                cursor.getShort(offset + 1) != 0 // onOff
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FindPhoneOnOff entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setOnOff(cursor.getShort(offset + 1) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FindPhoneOnOff entity, long rowId) {
        // D_ID is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid. The rowId of an insert
        // therefore equals the stored dId: inserting dId 5 gives rowId 5, which is written back
        // here.
        entity.setDId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FindPhoneOnOff entity) {
        if (entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
