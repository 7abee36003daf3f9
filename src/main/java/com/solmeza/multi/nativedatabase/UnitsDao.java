/*
 * Maps Units entities to the UNITS SQLite table for greenDAO. greenDAO calls these overrides to
 * create or drop the table, to bind an entity's eight values into a prepared statement, and to
 * build or refill an entity from a cursor row. Column order is fixed everywhere: each Properties
 * ordinal equals the column's position in createTable and its offset in readEntity, and is one
 * less than its bind index. The key is the primitive dId stored in D_ID, so every row carries a
 * key the caller supplied.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "UNITS".
*/
public class UnitsDao extends AbstractDao<Units, Long> {

    public static final String TABLENAME = "UNITS";

    /**
     * Properties of entity Units.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark D_ID as the primary key; the other seven properties are
         * plain columns with ordinals 1 to 7.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Dist = new Property(1, int.class, "dist", false, "DIST");
        public final static Property Mode = new Property(2, int.class, "mode", false, "MODE");
        public final static Property Weight = new Property(3, int.class, "weight", false, "WEIGHT");
        public final static Property Temp = new Property(4, int.class, "temp", false, "TEMP");
        public final static Property Stride = new Property(5, int.class, "stride", false, "STRIDE");
        public final static Property Language = new Property(6, int.class, "language", false, "LANGUAGE");
        public final static Property TimeMode = new Property(7, int.class, "timeMode", false, "TIME_MODE");
    };


    public UnitsDao(DaoConfig config) {
        super(config);
    }
    
    public UnitsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "UNITS" (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL because every field is a primitive; D_ID is an INTEGER PRIMARY
        // KEY, which in SQLite makes it the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"UNITS\" (" +
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"DIST\" INTEGER NOT NULL ," + // 1: dist
                "\"MODE\" INTEGER NOT NULL ," + // 2: mode
                "\"WEIGHT\" INTEGER NOT NULL ," + // 3: weight
                "\"TEMP\" INTEGER NOT NULL ," + // 4: temp
                "\"STRIDE\" INTEGER NOT NULL ," + // 5: stride
                "\"LANGUAGE\" INTEGER NOT NULL ," + // 6: language
                "\"TIME_MODE\" INTEGER NOT NULL );"); // 7: timeMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNITS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Units entity) {
        // Drops values left from an earlier use of the statement before all eight are bound again.
        stmt.clearBindings();
        // SQLiteStatement indexes start at 1, so dId goes to index 1 and timeMode to index 8. dId
        // is always bound, so an insert uses the entity's own key, including the default 0 on a
        // fresh entity, and a second row with the same dId breaks the primary key constraint.
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getDist());
        stmt.bindLong(3, entity.getMode());
        stmt.bindLong(4, entity.getWeight());
        stmt.bindLong(5, entity.getTemp());
        stmt.bindLong(6, entity.getStride());
        stmt.bindLong(7, entity.getLanguage());
        stmt.bindLong(8, entity.getTimeMode());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Units entity) {
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public Units readEntity(Cursor cursor, int offset) {
        // Reads the eight columns starting at offset, so with offset 3 dId comes from cursor
        // column 3 and timeMode from column 10; no isNull checks are needed because every column
        // is NOT NULL.
        Units entity = new Units(
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1), // dist
            cursor.getInt(offset + 2), // mode
            cursor.getInt(offset + 3), // weight
            cursor.getInt(offset + 4), // temp
            cursor.getInt(offset + 5), // stride
            cursor.getInt(offset + 6), // language
            cursor.getInt(offset + 7) // timeMode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Units entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor call above.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setDist(cursor.getInt(offset + 1));
        entity.setMode(cursor.getInt(offset + 2));
        entity.setWeight(cursor.getInt(offset + 3));
        entity.setTemp(cursor.getInt(offset + 4));
        entity.setStride(cursor.getInt(offset + 5));
        entity.setLanguage(cursor.getInt(offset + 6));
        entity.setTimeMode(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Units entity, long rowId) {
        // D_ID is the row id, so the rowId SQLite returns equals the dId that was bound: inserting
        // dId 5 yields rowId 5 and sets dId to 5 again.
        entity.setDId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the same position readEntity takes dId from.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
