/*
 * Maps HealthBloodPressed objects to the HEALTH_BLOOD_PRESSED table for greenDAO's AbstractDao,
 * which calls bindValues when writing and readEntity when turning cursor rows back into objects.
 * The table declares no primary key, so the key type is Void and the key hooks return null; rows
 * are found by querying the Properties columns. Nullable fields are bound only when non-null and
 * read back through isNull checks, so a null survives a round trip instead of turning into 0. The
 * Property ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets all
 * follow one column order and must change together.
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
 * DAO for table "HEALTH_BLOOD_PRESSED".
*/
public class HealthBloodPressedDao extends AbstractDao<HealthBloodPressed, Void> {

    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED";

    /**
     * Properties of entity HealthBloodPressed.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Every property here has the primary-key flag set to false, which matches a table
         * definition with no PRIMARY KEY clause.
         */
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property IsUpload = new Property(1, Boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property BloodPressedDataId = new Property(2, long.class, "bloodPressedDataId", false, "BLOOD_PRESSED_DATA_ID");
        public final static Property Year = new Property(3, Integer.class, "year", false, "YEAR");
        public final static Property Month = new Property(4, Integer.class, "month", false, "MONTH");
        public final static Property Day = new Property(5, Integer.class, "day", false, "DAY");
        public final static Property Max_bp = new Property(6, Integer.class, "max_bp", false, "MAX_BP");
        public final static Property Minute_offset = new Property(7, Integer.class, "minute_offset", false, "MINUTE_OFFSET");
        public final static Property Sleep_avg_bp = new Property(8, Integer.class, "sleep_avg_bp", false, "SLEEP_AVG_BP");
        public final static Property Date = new Property(9, Date.class, "date", false, "DATE");
    }


    public HealthBloodPressedDao(DaoConfig config) {
        super(config);
    }
    
    public HealthBloodPressedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // D_ID and BLOOD_PRESSED_DATA_ID are NOT NULL because they come from primitive longs. The
        // other columns accept NULL, and both Boolean and Date values are kept in INTEGER columns.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED\" (" + //
                "\"D_ID\" INTEGER NOT NULL ," + // 0: dId
                "\"IS_UPLOAD\" INTEGER," + // 1: isUpload
                "\"BLOOD_PRESSED_DATA_ID\" INTEGER NOT NULL ," + // 2: bloodPressedDataId
                "\"YEAR\" INTEGER," + // 3: year
                "\"MONTH\" INTEGER," + // 4: month
                "\"DAY\" INTEGER," + // 5: day
                "\"MAX_BP\" INTEGER," + // 6: max_bp
                "\"MINUTE_OFFSET\" INTEGER," + // 7: minute_offset
                "\"SLEEP_AVG_BP\" INTEGER," + // 8: sleep_avg_bp
                "\"DATE\" INTEGER);"); // 9: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_BLOOD_PRESSED\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, HealthBloodPressed entity) {
        // The null checks below depend on this step. A skipped bind leaves its parameter NULL only
        // because clearBindings reset it; otherwise a reused statement would repeat the previous
        // entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDId());
 
        Boolean isUpload = entity.getIsUpload();
        if (isUpload != null) {
            // Booleans are written as 1 or 0, so true becomes 1L; a null Boolean leaves the column
            // NULL.
            stmt.bindLong(2, isUpload ? 1L: 0L);
        }
        stmt.bindLong(3, entity.getBloodPressedDataId());
 
        Integer year = entity.getYear();
        if (year != null) {
            stmt.bindLong(4, year);
        }
 
        Integer month = entity.getMonth();
        if (month != null) {
            stmt.bindLong(5, month);
        }
 
        Integer day = entity.getDay();
        if (day != null) {
            stmt.bindLong(6, day);
        }
 
        Integer max_bp = entity.getMax_bp();
        if (max_bp != null) {
            stmt.bindLong(7, max_bp);
        }
 
        Integer minute_offset = entity.getMinute_offset();
        if (minute_offset != null) {
            stmt.bindLong(8, minute_offset);
        }
 
        Integer sleep_avg_bp = entity.getSleep_avg_bp();
        if (sleep_avg_bp != null) {
            stmt.bindLong(9, sleep_avg_bp);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds, so new Date(1000L) is written as 1000 and read back as
            // an equal Date.
            stmt.bindLong(10, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Void getKey(HealthBloodPressed entity) {
        // With no key column there is no identity to return, so every entity yields null.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public HealthBloodPressed readEntity(Cursor cursor, int offset) {
        // Values are read by position from offset, which lets this row sit inside a wider cursor:
        // with offset 3, dId is read from column 3 and date from column 12. Any nonzero IS_UPLOAD
        // value reads back as true, 0 reads as false, and NULL reads as null rather than false.
        HealthBloodPressed entity = new HealthBloodPressed( //
            cursor.getLong(offset + 0), // dId
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isUpload
            cursor.getLong(offset + 2), // bloodPressedDataId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // year
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // month
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // day
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // max_bp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // minute_offset
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sleep_avg_bp
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthBloodPressed entity, int offset) {
        // Refills an existing instance using the same column mapping as the constructor path,
        // overwriting every field, including with nulls.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setIsUpload(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setBloodPressedDataId(cursor.getLong(offset + 2));
        entity.setYear(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMonth(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDay(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMax_bp(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMinute_offset(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSleep_avg_bp(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HealthBloodPressed entity, long rowId) {
        // The SQLite rowid from the insert is discarded; nothing on the entity records it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
