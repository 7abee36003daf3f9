/*
 * Maps Userinfos entities to the USERINFOS table for greenDAO, binding an entity's ten values into
 * a prepared statement and building or refilling an entity from a cursor row. The DAO is keyed by
 * Void. The table declares no primary key, and getKey, readKey and updateKeyAfterInsert all return
 * null, so no row id reaches the entity and nothing in the schema stops two rows from sharing a
 * USER_ID. Column order is fixed, with ordinals and offsets 0 to 9 and bind indices 1 to 10.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USERINFOS".
*/
public class UserinfosDao extends AbstractDao<Userinfos, Void> {

    public static final String TABLENAME = "USERINFOS";

    /**
     * Properties of entity Userinfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * userId is an ordinary column: its primary-key flag is false, like every other property.
         */
        public final static Property UserId = new Property(0, int.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Height = new Property(2, int.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(3, int.class, "weight", false, "WEIGHT");
        public final static Property Gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property Year = new Property(5, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(6, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(7, int.class, "day", false, "DAY");
        public final static Property SportData = new Property(8, int.class, "sportData", false, "SPORT_DATA");
        public final static Property SleepData = new Property(9, int.class, "sleepData", false, "SLEEP_DATA");
    };


    public UserinfosDao(DaoConfig config) {
        super(config);
    }
    
    public UserinfosDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns are NOT NULL and none is PRIMARY KEY or UNIQUE, so only SQLite's implicit
        // row id tells rows apart.
        db.execSQL("CREATE TABLE " + constraint + "\"USERINFOS\" (" +
                "\"USER_ID\" INTEGER NOT NULL ," + // 0: userId
                "\"USER_NAME\" TEXT NOT NULL ," + // 1: userName
                "\"HEIGHT\" INTEGER NOT NULL ," + // 2: height
                "\"WEIGHT\" INTEGER NOT NULL ," + // 3: weight
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"YEAR\" INTEGER NOT NULL ," + // 5: year
                "\"MONTH\" INTEGER NOT NULL ," + // 6: month
                "\"DAY\" INTEGER NOT NULL ," + // 7: day
                "\"SPORT_DATA\" INTEGER NOT NULL ," + // 8: sportData
                "\"SLEEP_DATA\" INTEGER NOT NULL );"); // 9: sleepData
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USERINFOS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Userinfos entity) {
        // Clears earlier values; every index from 1 to 10 is then bound again.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
        // userName must not be null: bindString rejects a null value, and the column is NOT NULL
        // as well.
        stmt.bindString(2, entity.getUserName());
        stmt.bindLong(3, entity.getHeight());
        stmt.bindLong(4, entity.getWeight());
        stmt.bindLong(5, entity.getGender());
        stmt.bindLong(6, entity.getYear());
        stmt.bindLong(7, entity.getMonth());
        stmt.bindLong(8, entity.getDay());
        stmt.bindLong(9, entity.getSportData());
        stmt.bindLong(10, entity.getSleepData());
    }

    /** @inheritdoc */
    @Override
    public Void getKey(Userinfos entity) {
        // Returns null for any entity, because the DAO has no key type.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public Userinfos readEntity(Cursor cursor, int offset) {
        // Reads ten columns from offset onward, so with offset 0 userName comes from column 1 and
        // sleepData from column 9; getString has no isNull guard, which the NOT NULL USER_NAME
        // column allows.
        Userinfos entity = new Userinfos(
            cursor.getInt(offset + 0), // userId
            cursor.getString(offset + 1), // userName
            cursor.getInt(offset + 2), // height
            cursor.getInt(offset + 3), // weight
            cursor.getInt(offset + 4), // gender
            cursor.getInt(offset + 5), // year
            cursor.getInt(offset + 6), // month
            cursor.getInt(offset + 7), // day
            cursor.getInt(offset + 8), // sportData
            cursor.getInt(offset + 9) // sleepData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Userinfos entity, int offset) {
        // Refills every field of an existing entity, in the same column order as the constructor
        // above.
        entity.setUserId(cursor.getInt(offset + 0));
        entity.setUserName(cursor.getString(offset + 1));
        entity.setHeight(cursor.getInt(offset + 2));
        entity.setWeight(cursor.getInt(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setYear(cursor.getInt(offset + 5));
        entity.setMonth(cursor.getInt(offset + 6));
        entity.setDay(cursor.getInt(offset + 7));
        entity.setSportData(cursor.getInt(offset + 8));
        entity.setSleepData(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Userinfos entity, long rowId) {
        // The row id SQLite returns is dropped rather than stored, since Userinfos has no key
        // field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No column is read as a key, so cursor and offset are ignored.
        return null;
    }    

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
