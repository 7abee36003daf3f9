/*
 * Maps EcgRecord objects to the ECG_RECORD table for greenDAO. Properties gives each column its
 * ordinal, Java type and column name. createTable and dropTable issue the DDL, readEntity turns a
 * cursor row into an entity, and bindValues fills an insert or update statement. All of these
 * share one column order: _id, M_DEVICE_ADDRESS, M_USER_FLAG, M_CODE, M_DATA_SRC, M_DATE. Cursor
 * offsets 0 to 5 and bind indexes 1 to 6 must therefore stay in step with the CREATE TABLE text.
 * After an insert, updateKeyAfterInsert stores the new row id on the entity.
 */
package com.cynenix.micms.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @decscription 条目实体数据库操作
 **/
public class EcgRecordDao extends AbstractDao<EcgRecord,Long>{
    private DaoSession2 session;
    public EcgRecordDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.session=daoSession;
    }

    public static class Properties {
        //每个属性可理解为表的各个字段
        public final static Property rowId = new Property(0, Long.class, "id", true, "_id");
        public final static Property deviceAddress  = new Property(1,String .class, "mDeviceAddress", false, "M_DEVICE_ADDRESS");
        public final static Property userFlag = new Property(2, String.class, "mUserFlag", false, "M_USER_FLAG");
        public final static Property code = new Property(3, int.class, "mCode", false, "M_CODE");
        public final static Property dataSrc = new Property(4, String.class, "mDataSrc", false, "M_DATA_SRC");
        public final static Property date = new Property(5, Date.class, "mDate", false, "M_DATE");
    }

    public static final String TABLENAME = "ECG_RECORD";

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ECG_RECORD"
        // (...), which does nothing if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // M_CODE is NOT NULL because code is a primitive int that bindValues always binds. M_DATE
        // is INTEGER because dates are stored as milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"M_DEVICE_ADDRESS\" TEXT," +
                "\"M_USER_FLAG\" TEXT," +
                "\"M_CODE\" INTEGER NOT NULL ," +
                "\"M_DATA_SRC\" TEXT," +
                "\"M_DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected EcgRecord readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, because getLong or getString on NULL
        // would not give a Java null. M_CODE is read directly since it is NOT NULL. For example, a
        // row with M_DATE 1000 yields new Date(1000).
        return new EcgRecord(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, EcgRecord entity, int offset) {
        // Reads a fresh entity and then copies every field into the given one, so that an existing
        // object is refreshed in place.
        EcgRecord read = readEntity(cursor, offset);
        entity.setRowId(read.getRowId());
        entity.setDeviceAddress(read.getDeviceAddress());
        entity.setUserFlag(read.getUserFlag());
        entity.setCode(read.getCode());
        entity.setDataSrc(read.getDataSrc());
        entity.setDate(read.getDate());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, EcgRecord entity) {
        // Bindings are cleared first because a null field is simply skipped below. An unbound
        // parameter is NULL, so a value left from the previous entity would otherwise carry over.
        stmt.clearBindings();
        Long id = entity.getRowId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(2, deviceAddress);
        }
        String userFlag = entity.getUserFlag();
        if (userFlag != null) {
            stmt.bindString(3, userFlag);
        }
        // Always bound, which matches the NOT NULL column.
        stmt.bindLong(4, entity.getCode());
        String dataSrc = entity.getDataSrc();
        if (dataSrc != null) {
            stmt.bindString(5, dataSrc);
        }
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EcgRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(EcgRecord entity, long rowId) {
        // rowId is the key that SQLite returned for the insert. Keeping it on the entity lets
        // later updates and deletes find the row.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(EcgRecord entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getRowId() : null;
    }

    @Override
    protected boolean hasKey(EcgRecord entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
