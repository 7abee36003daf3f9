/*
 * Maps HeartRateMode to the table HEART_RATE_MODE through greenDAO, using dId as a Long primary
 * key. The two columns, D_ID and MODE, are bound at indices 1 and 2 and read at offset+0 and
 * offset+1. getKey and updateKeyAfterInsert give the base class its key.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HeartRateModeDao extends AbstractDao<HeartRateMode, Long> {
	public static final String TABLENAME = "HEART_RATE_MODE";

	public static class Properties {
		public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
		public final static Property Mode = new Property(1, int.class, "mode", false, "MODE");
	};


	public HeartRateModeDao(DaoConfig config) {
		super(config);
	}
	
	public HeartRateModeDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"HEART_RATE_MODE\" (" +
				"\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
				"\"MODE\" INTEGER NOT NULL );"); // 1: mode
	}

	/** 删除表 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_RATE_MODE\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, HeartRateMode entity) {
		stmt.clearBindings();
		// dId is always bound as given, so the database never assigns it. An unset id is stored as
		// 0 and collides on a second insert.
		stmt.bindLong(1, entity.getDId());
		stmt.bindLong(2, entity.getMode());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public HeartRateMode readEntity(Cursor cursor, int offset) {
		HeartRateMode entity = new HeartRateMode( //
				cursor.getLong(offset + 0), // dId
				cursor.getInt(offset + 1) // mode
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, HeartRateMode entity, int offset) {
		entity.setDId(cursor.getLong(offset + 0));
		entity.setMode(cursor.getInt(offset + 1));
	}

	/** {@inheritdoc} */
	@Override
	public Long getKey(HeartRateMode entity) {
		// A null entity gives a null key instead of throwing.
		if(entity != null) {
			return entity.getDId();
		} else {
			return null;
		}
	}

	@Override
	protected Long updateKeyAfterInsert(HeartRateMode entity, long rowId) {
		// D_ID is an INTEGER PRIMARY KEY, so rowId equals the bound dId, and writing it back keeps
		// the same value.
		entity.setDId(rowId);
		return rowId;
	}
	

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
}
