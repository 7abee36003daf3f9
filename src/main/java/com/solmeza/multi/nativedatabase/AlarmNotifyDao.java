/*
 * Stores AlarmNotify objects in the ALARM_NOTIFY SQLite table through greenDAO's AbstractDao. Nine
 * NOT NULL columns, with no primary key, hold the alarm fields in one fixed order. Properties,
 * createTable, bindValues and both readEntity methods all rely on that order, so reordering one
 * without the rest shifts values into the wrong fields. The boolean isSync is kept as the integer
 * 1 or 0 and turned back into a boolean on read. Since the key type is Void, every key method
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
 * DAO for table "ALARM_NOTIFY".
*/
public class AlarmNotifyDao extends AbstractDao<AlarmNotify, Void> {

    public static final String TABLENAME = "ALARM_NOTIFY";

    /**
     * Properties of entity AlarmNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {

        /**
         * Each ordinal is both the column's position in the table and the amount readEntity adds
         * to the cursor offset. IsSync is declared boolean but lives in an INTEGER column.
         */
        public static final Property DId = new Property(0, long.class, "dId", false, "D_ID");
   
    	 public static final Property AlarmId = new Property(1, int.class, "alarmId", false, "ALARM_ID");
    	 public static final Property IsSync = new Property(2, boolean.class, "isSync", false, "IS_SYNC");
         public static final Property AlarmStatus = new Property(3, int.class, "alarmStatus", false, "ALARM_STATUS");
     	 public static final Property AlarmType = new Property(4, int.class, "alarmType", false, "ALARM_TYPE");
     	 public static final Property AlarmHour = new Property(5, int.class, "alarmHour", false, "ALARM_HOUR");
     	 public static final Property AlarmMinute = new Property(6, int.class, "alarmMinute", false, "ALARM_MINUTE");
     	 public static final Property AlarmRepetitions = new Property(7, int.class, "alarmRepetitions", false, "ALARM_REPETITIONS");
     	 public static final Property AlarmSnoozeDuration = new Property(8, int.class, "alarmSnoozeDuration", false, "ALARM_SNOOZE_DURATION");

    }


    public AlarmNotifyDao(DaoConfig config) {
        super(config);
    }
    
    public AlarmNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Every column is NOT NULL. The entity holds only primitives, so bindValues has a value
        // for every column.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_NOTIFY\" (" + //
                "\"D_ID\" INTEGER NOT NULL ," + // 0: dId
          
                "\"ALARM_ID\" INTEGER NOT NULL ," + // 1: alarmId
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 2: isSync
                "\"ALARM_STATUS\" INTEGER NOT NULL ," + // 3: alarmStatus
                "\"ALARM_TYPE\" INTEGER NOT NULL ," + // 4: alarmType
                "\"ALARM_HOUR\" INTEGER NOT NULL ," + // 5: alarmHour
                "\"ALARM_MINUTE\" INTEGER NOT NULL ," + // 6: alarmMinute
                "\"ALARM_REPETITIONS\" INTEGER NOT NULL ," + // 7: alarmRepetitions
                "\"ALARM_SNOOZE_DURATION\" INTEGER NOT NULL );");//8: alarmSnoozeDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_NOTIFY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AlarmNotify entity) {
        // Bind indexes are 1-based, so each field sits at its property ordinal plus one: dId at 1
        // and snooze duration at 9. isSync is written as 1 for true and 0 for false to fit the
        // INTEGER column.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getDId());
 
        stmt.bindLong(2, entity.getAlarmId());
        stmt.bindLong(3, entity.getIsSync()?1:0);
        stmt.bindLong(4, entity.getAlarmStatus());
        stmt.bindLong(5, entity.getAlarmType());
        stmt.bindLong(6, entity.getAlarmHour());
        stmt.bindLong(7, entity.getAlarmMinute());
        stmt.bindLong(8, entity.getAlarmRepetitions());
        stmt.bindLong(9, entity.getAlarmSnoozeDuration());

    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public AlarmNotify readEntity(Cursor cursor, int offset) {
        // Reads the columns in ordinal order from offset and passes them in the nine-argument
        // constructor's parameter order. IS_SYNC becomes true for any nonzero value, so a stored 1
        // gives true and 0 gives false.
        AlarmNotify entity = new AlarmNotify( //
                        cursor.getLong(offset + 0), // did
                        cursor.getInt(offset + 1),
                        cursor.getShort(offset + 2)!=0,
                        cursor.getInt(offset + 3),
                        cursor.getInt(offset + 4),
                        cursor.getInt(offset + 5),
                        cursor.getInt(offset + 6),
                        cursor.getInt(offset + 7),
                        cursor.getInt(offset + 8) // alarmSnoozeDuration

        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlarmNotify entity, int offset) {
        // Refills an existing entity using the same column-to-field mapping as the readEntity that
        // builds a new one.
        entity.setDId(cursor.getLong(offset + 0)); // dId
        entity.setAlarmId(cursor.getInt(offset + 1));
        entity.setIsSync(cursor.getShort(offset + 2)!=0);
        entity.setAlarmStatus(cursor.getInt(offset + 3));
        entity.setAlarmType(cursor.getInt(offset + 4));
        entity.setAlarmHour(cursor.getInt(offset + 5));
        entity.setAlarmMinute(cursor.getInt(offset + 6));
        entity.setAlarmRepetitions(cursor.getInt(offset + 7));
        entity.setAlarmSnoozeDuration(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(AlarmNotify entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(AlarmNotify entity) {
        // With no primary key, there is no key value to return for an entity.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
