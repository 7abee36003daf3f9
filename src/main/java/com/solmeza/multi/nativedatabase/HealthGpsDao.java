/*
 * Maps HealthGps objects to rows of HEALTH_GPS for the greenDAO AbstractDao base class.
 * createTable and dropTable manage the schema, bindValues writes one object into a statement, and
 * the two readEntity methods rebuild an object from a cursor row. All nine columns are NOT NULL
 * and every field is a primitive, so no value is skipped on write or read back as null. The
 * Properties ordinals, the CREATE TABLE order, the bind indexes and the cursor positions form one
 * shared sequence, 0 to 8. The key type is Void, so the table has no primary key.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table HEALTH_GPS.
 */
public class HealthGpsDao extends AbstractDao<HealthGps, Void> {

    /**
     * The same name appears literally in createTable and dropTable.
     */
    public static final String TABLENAME = "HEALTH_GPS";

    /**
     * Properties of entity HealthGps.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(1, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(2, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(3, int.class, "day", false, "DAY");
        public final static Property Hour = new Property(4, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(5, int.class, "minute", false, "MINUTE");
        public final static Property Second = new Property(6, int.class, "second", false, "SECOND");
        public final static Property Data_interval = new Property(7, int.class, "data_interval", false, "DATA_INTERVAL");
        /**
         * Stored as a plain long, unlike the Date-typed DATE column of HealthBloodPressedItemDao.
         */
        public final static Property Date = new Property(8, long.class, "date", false, "DATE");
    };

    public HealthGpsDao(DaoConfig config) {
        super(config);
    }

    public HealthGpsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, repeated calls keep an existing table and its rows; with false, a
        // second call fails on the existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_GPS\" (" + //
                "\"D_ID\" INTEGER NOT NULL ," + // 0: dId
                "\"YEAR\" INTEGER NOT NULL ," + // 1: year
                "\"MONTH\" INTEGER NOT NULL ," + // 2: month
                "\"DAY\" INTEGER NOT NULL ," + // 3: day
                "\"HOUR\" INTEGER NOT NULL ," + // 4: hour
                "\"MINUTE\" INTEGER NOT NULL ," + // 5: minute
                "\"SECOND\" INTEGER NOT NULL ," + // 6: second
                "\"DATA_INTERVAL\" INTEGER NOT NULL ," + // 7: data_interval
                "\"DATE\" INTEGER NOT NULL );"); // 8: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_GPS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HealthGps entity) {
        // Every index from 1 to 9 is rebound below, so after clearing no value from the previously
        // bound entity can remain.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
        // int fields widen to long for bindLong. The statement index is the property ordinal plus
        // one; for example, year (ordinal 1) binds at index 2.
        stmt.bindLong(2, entity.getYear());
        stmt.bindLong(3, entity.getMonth());
        stmt.bindLong(4, entity.getDay());
        stmt.bindLong(5, entity.getHour());
        stmt.bindLong(6, entity.getMinute());
        stmt.bindLong(7, entity.getSecond());
        stmt.bindLong(8, entity.getData_interval());
        stmt.bindLong(9, entity.getDate());
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public HealthGps readEntity(Cursor cursor, int offset) {
        // Arguments follow the HealthGps constructor order. offset is this entity's first cursor
        // column, so with offset 3, year is read from column 4.
        HealthGps entity = new HealthGps( //
                cursor.getLong(offset + 0), // dId
                cursor.getInt(offset + 1), // year
                cursor.getInt(offset + 2), // month
                cursor.getInt(offset + 3), // day
                cursor.getInt(offset + 4), // hour
                cursor.getInt(offset + 5), // minute
                cursor.getInt(offset + 6), // second
                cursor.getInt(offset + 7), // data_interval
                cursor.getLong(offset + 8) // date
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthGps entity, int offset) {
        // Applies the same mapping as the constructor form above to an existing object; keep both
        // in step when columns change.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setYear(cursor.getInt(offset + 1));
        entity.setMonth(cursor.getInt(offset + 2));
        entity.setDay(cursor.getInt(offset + 3));
        entity.setHour(cursor.getInt(offset + 4));
        entity.setMinute(cursor.getInt(offset + 5));
        entity.setSecond(cursor.getInt(offset + 6));
        entity.setData_interval(cursor.getInt(offset + 7));
        entity.setDate(cursor.getLong(offset + 8));
    }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HealthGps entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void getKey(HealthGps entity) {
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
