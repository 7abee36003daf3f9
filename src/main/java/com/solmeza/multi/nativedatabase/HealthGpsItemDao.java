/*
 * Maps HealthGpsItem objects to HEALTH_GPS_ITEM rows for the greenDAO AbstractDao base class,
 * which uses createTable and dropTable for the schema, bindValues to write and readEntity to load.
 * The two coordinates are REAL columns, written with bindDouble and read with getDouble, while dId
 * and date are INTEGER. Every column is NOT NULL and every field is a primitive, so nothing is
 * read back as null. The key type is Void, so rows have no primary key and every key method
 * returns null.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HEALTH_GPS_ITEM.
 */
public class HealthGpsItemDao extends AbstractDao<HealthGpsItem, Void> {

    public static final String TABLENAME = "HEALTH_GPS_ITEM";

    /**
     * Properties of entity HealthGpsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        /**
         * Ordinal 2 is longitude and ordinal 3 is latitude. This order is shared by the CREATE
         * TABLE list, bind indexes 3 and 4, and cursor positions offset+2 and offset+3.
         */
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(3, double.class, "latitude", false, "LATITUDE");
    };

    public HealthGpsItemDao(DaoConfig config) {
        super(config);
    }

    public HealthGpsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, this fails when the table already exists; with true, it keeps
        // the existing table and its rows.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_GPS_ITEM\" (" + //
                "\"D_ID\" INTEGER NOT NULL ," + // 0: dId
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"LATITUDE\" REAL NOT NULL );"); // 3: latitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_GPS_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HealthGpsItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getDate());
        // Doubles are bound as REAL so coordinate fractions are kept; bindLong here would truncate
        // them.
        stmt.bindDouble(3, entity.getLongitude());
        stmt.bindDouble(4, entity.getLatitude());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public HealthGpsItem readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; for example, offset 0 reads
        // longitude from column 2.
        HealthGpsItem entity = new HealthGpsItem( //
                cursor.getLong(offset + 0), // dId
                cursor.getLong(offset + 1), // date
                cursor.getDouble(offset + 2), // longitude
                cursor.getDouble(offset + 3) // latitude
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthGpsItem entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setLatitude(cursor.getDouble(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HealthGpsItem entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(HealthGpsItem entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
