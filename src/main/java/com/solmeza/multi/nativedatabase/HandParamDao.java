/*
 * Maps HandParam objects to the HAND_PARAM SQLite table through greenDAO's AbstractDao, whose
 * generic insert, load and query code calls the hooks here. Three things share one column order
 * and must change together: the Property ordinals, the CREATE TABLE column list, and the cursor
 * offsets in both readEntity methods. D_ID is declared INTEGER PRIMARY KEY, so in SQLite it is the
 * rowid itself, and the entity's dId and the row id are the same number.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HAND_PARAM".
*/
public class HandParamDao extends AbstractDao<HandParam, Long> {

    public static final String TABLENAME = "HAND_PARAM";

    /**
     * Properties of entity HandParam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; readEntity reads this ordinal at offset + 0.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property Hand = new Property(1, int.class, "hand", false, "HAND");
    }


    public HandParamDao(DaoConfig config) {
        super(config);
    }
    
    public HandParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HAND_PARAM\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"HAND\" INTEGER NOT NULL );"); // 1: hand
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HAND_PARAM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HandParam entity) {
        stmt.clearBindings();
        // Bind indexes start at 1 while cursor columns start at 0, so bind 1 fills D_ID, which is
        // read back at offset + 0. Because dId is a primitive long, it is always bound, so an
        // insert stores the entity's own dId (0 if never set) rather than letting SQLite choose
        // one.
        stmt.bindLong(1, entity.getDId());
        stmt.bindLong(2, entity.getHand());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(HandParam entity) {
        if(entity != null) {
            return entity.getDId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HandParam readEntity(Cursor cursor, int offset) {
        HandParam entity = new HandParam( //
            cursor.getLong(offset + 0), // dId
            cursor.getInt(offset + 1) // hand
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HandParam entity, int offset) {
        entity.setDId(cursor.getLong(offset + 0));
        entity.setHand(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HandParam entity, long rowId) {
        // The rowid from the insert equals the bound D_ID value, so writing it back keeps the
        // object and the row in agreement.
        entity.setDId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
