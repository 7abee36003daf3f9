/*
 * Maps HealthBloodPressedItem objects to rows of HEALTH_BLOOD_PRESSED_ITEM for the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema, bindValues writes one
 * object into a statement, and the two readEntity methods rebuild an object from a cursor row. The
 * Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor positions all
 * follow one shared order, 0 to 6. The key type is Void, so the table has no primary key and every
 * key method returns null.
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
 * DAO for table HEALTH_BLOOD_PRESSED_ITEM.
 */
public class HealthBloodPressedItemDao extends AbstractDao<HealthBloodPressedItem, Void> {

    /**
     * The same table name also appears literally in createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED_ITEM";

    /**
     * Properties of entity HealthBloodPressedItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This is the only primitive, NOT NULL column; the other six map to boxed fields and
         * nullable columns, and each may be null.
         */
        public final static Property BloodPressedDataItemId = new Property(0, long.class, "bloodPressedDataItemId", false, "BLOOD_PRESSED_DATA_ITEM_ID");
        public final static Property IsUpload = new Property(1, Boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property Offset = new Property(2, Integer.class, "offset", false, "OFFSET");
        public final static Property Dias_blood = new Property(3, Integer.class, "dias_blood", false, "DIAS_BLOOD");
        public final static Property Sys_blood = new Property(4, Integer.class, "sys_blood", false, "SYS_BLOOD");
        public final static Property Is_app_save = new Property(5, Boolean.class, "is_app_save", false, "IS_APP_SAVE");
        /**
         * The field is typed java.util.Date, but bindValues stores it as an INTEGER of epoch
         * milliseconds.
         */
        public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
    };

    public HealthBloodPressedItemDao(DaoConfig config) {
        super(config);
    }

    public HealthBloodPressedItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call leaves an existing table and its rows alone; with
        // false, a second call fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED_ITEM\" (" + //
                "\"BLOOD_PRESSED_DATA_ITEM_ID\" INTEGER NOT NULL ," + // 0: bloodPressedDataItemId
                "\"IS_UPLOAD\" INTEGER," + // 1: isUpload
                "\"OFFSET\" INTEGER," + // 2: offset
                "\"DIAS_BLOOD\" INTEGER," + // 3: dias_blood
                "\"SYS_BLOOD\" INTEGER," + // 4: sys_blood
                "\"IS_APP_SAVE\" INTEGER," + // 5: is_app_save
                "\"DATE\" INTEGER);"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an SQL error instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_BLOOD_PRESSED_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HealthBloodPressedItem entity) {
        // The statement is reused between entities. Clearing first makes each parameter skipped
        // below for a null field bind as SQL NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBloodPressedDataItemId());

        Boolean isUpload = entity.getIsUpload();
        if (isUpload != null) {
            // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(2, isUpload ? 1L : 0L);
        }

        Integer offset = entity.getOffset();
        if (offset != null) {
            stmt.bindLong(3, offset);
        }

        Integer dias_blood = entity.getDias_blood();
        if (dias_blood != null) {
            stmt.bindLong(4, dias_blood);
        }

        Integer sys_blood = entity.getSys_blood();
        if (sys_blood != null) {
            stmt.bindLong(5, sys_blood);
        }

        Boolean is_app_save = entity.getIs_app_save();
        if (is_app_save != null) {
            stmt.bindLong(6, is_app_save ? 1L : 0L);
        }

        Date date = entity.getDate();
        if (date != null) {
            // A Date whose getTime() is 1500 writes 1500, and readEntity rebuilds it as new
            // Date(1500).
            stmt.bindLong(7, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public HealthBloodPressedItem readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 2 isUpload
        // is read from column 3. Each nullable column is checked with isNull first, so NULL comes
        // back as null rather than 0 or false.
        HealthBloodPressedItem entity = new HealthBloodPressedItem( //
                cursor.getLong(offset + 0), // bloodPressedDataItemId
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isUpload
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // offset
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // dias_blood
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sys_blood
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // is_app_save
                cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)) // date
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthBloodPressedItem entity, int offset) {
        // Fills an existing object in place, using the same column mapping and null handling as
        // the constructor form above; change the two together.
        entity.setBloodPressedDataItemId(cursor.getLong(offset + 0));
        entity.setIsUpload(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setOffset(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDias_blood(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSys_blood(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIs_app_save(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
    }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HealthBloodPressedItem entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(HealthBloodPressedItem entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
