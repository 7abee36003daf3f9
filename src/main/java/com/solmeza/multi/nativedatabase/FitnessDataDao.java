/*
 * Maps FitnessData objects to the FITNESS_DATA table through greenDAO's AbstractDao with key type
 * Void. The table has no primary key column, so getKey, readKey and updateKeyAfterInsert all
 * return null. bindValues writes the two long ids every time, but writes each nullable field only
 * when it is non-null. After clearBindings, any skipped parameter is stored as NULL. The
 * readEntity methods check isNull before reading each nullable column, so a NULL comes back as
 * null rather than a number. Column order, Properties ordinals, bind indexes and cursor offsets
 * must stay aligned.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FITNESS_DATA.
*/
public class FitnessDataDao extends AbstractDao<FitnessData, Void> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "FITNESS_DATA";

    /**
     * Properties of entity FitnessData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary-key flag false, matching D_ID's plain NOT NULL declaration in createTable.
         */
        public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
        public final static Property FitnessDataId = new Property(1, long.class, "fitnessDataId", false, "FITNESS_DATA_ID");
        /**
         * String type, and the column allows NULL; the next five properties are likewise nullable.
         */
        public final static Property MacAddress = new Property(2, String.class, "macAddress", false, "MAC_ADDRESS");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property SportData = new Property(4, Integer.class, "sportData", false, "SPORT_DATA");
        public final static Property HeartRate = new Property(5, Integer.class, "heartRate", false, "HEART_RATE");
        public final static Property Calory = new Property(6, Integer.class, "calory", false, "CALORY");
        public final static Property Date = new Property(7, Long.class, "date", false, "DATE");
    };


    public FitnessDataDao(DaoConfig config) {
        super(config);
    }
    
    public FitnessDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so rows are told apart only by SQLite's hidden rowid,
        // and duplicate D_ID values are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"FITNESS_DATA\" (" + //
                "\"D_ID\" INTEGER NOT NULL ," + // 0: dId
                "\"FITNESS_DATA_ID\" INTEGER NOT NULL ," + // 1: fitnessDataId
                "\"MAC_ADDRESS\" TEXT," + // 2: macAddress
                "\"STATUS\" INTEGER," + // 3: status
                "\"SPORT_DATA\" INTEGER," + // 4: sportData
                "\"HEART_RATE\" INTEGER," + // 5: heartRate
                "\"CALORY\" INTEGER," + // 6: calory
                "\"DATE\" INTEGER);"); // 7: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FITNESS_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FitnessData entity) {
        // After clearing, every parameter is NULL, so each null field skipped below is stored as
        // NULL. Without clearing, a value from a previous use of the statement could stay bound.
        stmt.clearBindings();
 
        // Both ids are primitive longs and so are always bound, matching their NOT NULL columns.
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getFitnessDataId());
 
        String macAddress = entity.getMacAddress();
        // A null address leaves parameter 3 unbound, so MAC_ADDRESS is stored as NULL.
        if (macAddress != null) {
            stmt.bindString(3, macAddress);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long; when status is null this line never
            // runs.
            stmt.bindLong(4, status);
        }
 
        Integer sportData = entity.getSportData();
        if (sportData != null) {
            stmt.bindLong(5, sportData);
        }
 
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(6, heartRate);
        }
 
        Integer calory = entity.getCalory();
        if (calory != null) {
            stmt.bindLong(7, calory);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            // A null date leaves DATE as NULL. The bind index 8 is one above the cursor offset 7
            // that readEntity uses for the same column.
            stmt.bindLong(8, date);
        }
    }

    /** @inheritdoc */
    @Override
    public Void getKey(FitnessData entity) {
        // Returns null for every entity, null or not, because the table defines no key.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public FitnessData readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull before reading, so a NULL becomes null
        // instead of being read as a number. With STATUS NULL and HEART_RATE 72, status is null
        // and heartRate is 72.
        FitnessData entity = new FitnessData( //
            cursor.getLong(offset + 0), // dId
            cursor.getLong(offset + 1), // fitnessDataId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // macAddress
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sportData
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // heartRate
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // calory
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FitnessData entity, int offset) {
        // Same offsets and null checks as the constructing readEntity, but fills the given object
        // in place.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setFitnessDataId(cursor.getLong(offset + 1));
        entity.setMacAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSportData(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setHeartRate(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCalory(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(FitnessData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null because no key column exists to read.
        return null;
    }    
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be updated after insert.
        return true;
    }
    
}
