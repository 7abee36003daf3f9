/*
 * Maps HeartRateInterval to the table HEART_RATE_INTERVAL through greenDAO, using dId as a Long
 * key. createTable and dropTable manage the schema, bindValues writes the five int fields in
 * ordinal order, and readKey and readEntity read them back. getKey and updateKeyAfterInsert supply
 * the key that the base class uses for lookups, updates and deletes.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HeartRateIntervalDao extends AbstractDao<HeartRateInterval, Long> {
	public static final String TABLENAME = "HEART_RATE_INTERVAL";

	public static class Properties {
		/**
		 * The fourth argument true marks dId as the primary key, matching the INTEGER PRIMARY KEY
		 * column, which in SQLite is the row id itself.
		 */
		public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
		public final static Property BurnFatThreshold = new Property(1, int.class, "burnFatThreshold", false, "BURN_FAT_THRESHOLD");
		public final static Property AerobicThreshold = new Property(2, int.class, "aerobicThreshold", false, "AEROBIC_THRESHOLD");
		public final static Property LimintThreshold = new Property(3, int.class, "limintThreshold", false, "LIMINT_THRESHOLD");
		public final static Property MaxValue = new Property(4, int.class, "maxValue", false, "MAX_VALUE");
	};


	public HeartRateIntervalDao(DaoConfig config) {
		super(config);
	}
	
	public HeartRateIntervalDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"HEART_RATE_INTERVAL\" (" +
				"\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
				"\"BURN_FAT_THRESHOLD\" INTEGER NOT NULL ," + // 1: burnFatThreshold
				"\"AEROBIC_THRESHOLD\" INTEGER NOT NULL ," + // 2: aerobicThreshold
				"\"LIMINT_THRESHOLD\" INTEGER NOT NULL ," + // 3: limintThreshold
				"\"MAX_VALUE\" INTEGER NOT NULL );"); // 4: maxValue
	}

	/** 删除表 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_RATE_INTERVAL\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, HeartRateInterval entity) {
		stmt.clearBindings();
		// dId is a primitive and is always bound, so the database never picks the id. A new object
		// whose dId was never set is stored under 0, and a second such insert hits the primary
		// key.
		stmt.bindLong(1, entity.getDId());
		stmt.bindLong(2, entity.getBurnFatThreshold());
		stmt.bindLong(3, entity.getAerobicThreshold());
		stmt.bindLong(4, entity.getLimintThreshold());
		stmt.bindLong(5, entity.getMaxValue());
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public HeartRateInterval readEntity(Cursor cursor, int offset) {
		HeartRateInterval entity = new HeartRateInterval( //
				cursor.getLong(offset + 0), // dId
				cursor.getInt(offset + 1), // burnFatThreshold
				cursor.getInt(offset + 2), // aerobicThreshold
				cursor.getInt(offset + 3), // limintThreshold
				cursor.getInt(offset + 4) // maxValue
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, HeartRateInterval entity, int offset) {
		entity.setDId(cursor.getLong(offset + 0));
		entity.setBurnFatThreshold(cursor.getInt(offset + 1));
		entity.setAerobicThreshold(cursor.getInt(offset + 2));
		entity.setLimintThreshold(cursor.getInt(offset + 3));
		entity.setMaxValue(cursor.getInt(offset + 4));
	}

	/** {@inheritdoc} */
	@Override
	public Long getKey(HeartRateInterval entity) {
		// A null entity gives a null key instead of throwing.
		if(entity != null) {
			return entity.getDId();
		} else {
			return null;
		}
	}

	@Override
	protected Long updateKeyAfterInsert(HeartRateInterval entity, long rowId) {
		// D_ID aliases the row id, so rowId equals the bound dId. For example, inserting dId 7
		// returns rowId 7, and setDId(7) leaves the entity unchanged.
		entity.setDId(rowId);
		return rowId;
	}
	

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
}
