/*
 * Maps HealthSportItem to the SQLite table HEALTH_SPORT_ITEM through the greenDAO AbstractDao base
 * class. The static createTable and dropTable manage the schema, bindValues fills a statement from
 * an entity, and the two readEntity methods rebuild an entity from a cursor row. The key type is
 * Void, so the DAO never reads or reports a key and cannot address rows by key. The column order
 * in createTable, the Properties ordinals, the bind indices and the cursor offsets must all stay
 * in step.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class HealthSportItemDao extends AbstractDao<HealthSportItem, Void> {
	public static final String TABLENAME = "HEALTH_SPORT_ITEM";

	public static class Properties {
		/**
		 * The fourth argument false marks sportDataId as not a primary key, matching its plain NOT
		 * NULL column. The table therefore declares no key and accepts repeated ids.
		 */
		public final static Property SportDataId = new Property(0, long.class, "sportDataId", false, "SPORT_DATA_ID");
		public final static Property IsUpload = new Property(1, boolean.class, "isUpload", false, "IS_UPLOAD");
		public final static Property StepCount = new Property(2, int.class, "stepCount", false, "STEP_COUNT");
		public final static Property ActiveTime = new Property(3, int.class, "activeTime", false, "ACTIVE_TIME");
		public final static Property Calory = new Property(4, int.class, "calory", false, "CALORY");
		public final static Property Distance = new Property(5, int.class, "distance", false, "DISTANCE");
		public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
	};


	public HealthSportItemDao(DaoConfig config) {
		super(config);
	}
	
	public HealthSportItemDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, the call can run against a database that already has the table
		// without raising an error.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SPORT_ITEM\" (" +
				"\"SPORT_DATA_ID\" INTEGER NOT NULL ," + // 0: sportDataId
				"\"IS_UPLOAD\" INTEGER NOT NULL ," + // 1: isUpload
				"\"STEP_COUNT\" INTEGER NOT NULL ," + // 2: stepCount
				"\"ACTIVE_TIME\" INTEGER NOT NULL ," + // 3: activeTime
				"\"CALORY\" INTEGER NOT NULL ," + // 4: calory
				"\"DISTANCE\" INTEGER NOT NULL ," + // 5: distance
				"\"DATE\" INTEGER NOT NULL );"); // 6: date
	}

	/** 删除表 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SPORT_ITEM\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, HealthSportItem entity) {
		// Clears any earlier bindings so that no value from a previously bound entity stays on the
		// statement.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getSportDataId());
		// Stores the flag as 1 or 0; readEntity treats any nonzero value as true.
		stmt.bindLong(2, entity.getIsUpload() ? 1L : 0L);
		stmt.bindLong(3, entity.getStepCount());
		stmt.bindLong(4, entity.getActiveTime());
		stmt.bindLong(5, entity.getCalory());
		stmt.bindLong(6, entity.getDistance());
		// Index 7 is ordinal 6 plus one, because SQLite parameters start at 1. The date is written
		// as epoch milliseconds and must not be null.
		stmt.bindLong(7, entity.getDate().getTime());
	}

	/** @inheritdoc */
	@Override
	public Void readKey(Cursor cursor, int offset) {
		// There is no key column to read, so this always returns null.
		return null;
	}    

	/** @inheritdoc */
	@Override
	public HealthSportItem readEntity(Cursor cursor, int offset) {
		// Each column is read at offset plus its ordinal, so a nonzero offset lets the seven
		// columns be read from the middle of a wider row. The boolean column is read as a short,
		// and any nonzero value gives true.
		HealthSportItem entity = new HealthSportItem( //
				cursor.getLong(offset + 0), // sportDataId
				cursor.getShort(offset + 1) != 0, // isUpload
				cursor.getInt(offset + 2), // stepCount
				cursor.getInt(offset + 3), // activeTime
				cursor.getInt(offset + 4), // calory
				cursor.getInt(offset + 5), // distance
				new java.util.Date(cursor.getLong(offset + 6)) // date
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, HealthSportItem entity, int offset) {
		entity.setSportDataId(cursor.getLong(offset + 0));
		entity.setIsUpload(cursor.getShort(offset + 1) != 0);
		entity.setStepCount(cursor.getInt(offset + 2));
		entity.setActiveTime(cursor.getInt(offset + 3));
		entity.setCalory(cursor.getInt(offset + 4));
		entity.setDistance(cursor.getInt(offset + 5));
		entity.setDate(new java.util.Date(cursor.getLong(offset + 6)));
	}

	/** 键值作废  */
	@Override
	protected Void updateKeyAfterInsert(HealthSportItem entity, long rowId) {
		// Discards the SQLite row id, so the entity keeps whatever sportDataId it was given.
		return null;
	}


	/** {@inheritdoc} */
	@Override
	public Void getKey(HealthSportItem entity) {
		// Every entity reports a null key, which matches readKey.
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
}
