/*
 * Maps LongSit entities to the table LONG_SIT through greenDAO. Each row holds a record id, a
 * start hour and minute, an end hour and minute, an interval and a repetition count, all stored as
 * NOT NULL integers. The key type is Void and D_ID has no PRIMARY KEY, so readKey, getKey and
 * updateKeyAfterInsert all return null and rows cannot be addressed by key. When a column is
 * added, the createTable order, the Properties ordinals, the bind indices (ordinal + 1) and the
 * cursor offsets must change together.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class LongSitDao extends AbstractDao<LongSit, Void> {
	public static final String TABLENAME = "LONG_SIT";

	public static class Properties {
		/**
		 * The fourth argument false marks dId as a plain column, so several rows may share one
		 * dId.
		 */
		public final static Property DId = new Property(0, long.class, "dId", false, "D_ID");
		public final static Property StartHour = new Property(1, int.class, "startHour", false, "START_HOUR");
		public final static Property StartMinute = new Property(2, int.class, "startMinute", false, "START_MINUTE");
		public final static Property EndHour = new Property(3, int.class, "endHour", false, "END_HOUR");
		public final static Property EndMinute = new Property(4, int.class, "endMinute", false, "END_MINUTE");
		public final static Property Interval = new Property(5, int.class, "interval", false, "INTERVAL");
		public final static Property Repetitions = new Property(6, int.class, "repetitions", false, "REPETITIONS");
	};


	public LongSitDao(DaoConfig config) {
		super(config);
	}
	
	public LongSitDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"LONG_SIT\" (" +
				"\"D_ID\" INTEGER NOT NULL ," + // 0: dId
				"\"START_HOUR\" INTEGER NOT NULL ," + // 1: startHour
				"\"START_MINUTE\" INTEGER NOT NULL ," + // 2: startMinute
				"\"END_HOUR\" INTEGER NOT NULL ," + // 3: endHour
				"\"END_MINUTE\" INTEGER NOT NULL ," + // 4: endMinute
				"\"INTERVAL\" INTEGER NOT NULL ," + // 5: interval
				"\"REPETITIONS\" INTEGER NOT NULL );"); // 6: repetitions
	}

	/** 删除表 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LONG_SIT\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, LongSit entity) {
		// Clears earlier bindings so that no value from a previously bound entity remains on the
		// statement.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getDId());
		stmt.bindLong(2, entity.getStartHour());
		stmt.bindLong(3, entity.getStartMinute());
		stmt.bindLong(4, entity.getEndHour());
		stmt.bindLong(5, entity.getEndMinute());
		stmt.bindLong(6, entity.getInterval());
		// Index 7 belongs to ordinal 6 because SQLite parameters start at 1; readEntity reads the
		// same column at offset+6.
		stmt.bindLong(7, entity.getRepetitions());
	}

	/** @inheritdoc */
	@Override
	public Void readKey(Cursor cursor, int offset) {
		// With no key column, this always returns null.
		return null;
	}    

	/** @inheritdoc */
	@Override
	public LongSit readEntity(Cursor cursor, int offset) {
		// The offset shifts every column index, so the seven values can be read from within a
		// wider row. Their order must match createTable.
		LongSit entity = new LongSit( //
				cursor.getLong(offset + 0), // dId
				cursor.getInt(offset + 1), // startHour
				cursor.getInt(offset + 2), // startMinute
				cursor.getInt(offset + 3), // endHour
				cursor.getInt(offset + 4), // endMinute
				cursor.getInt(offset + 5), // interval
				cursor.getInt(offset + 6) // repetitions
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, LongSit entity, int offset) {
		entity.setDId(cursor.getLong(offset + 0));
		entity.setStartHour(cursor.getInt(offset + 1));
		entity.setStartMinute(cursor.getInt(offset + 2));
		entity.setEndHour(cursor.getInt(offset + 3));
		entity.setEndMinute(cursor.getInt(offset + 4));
		entity.setInterval(cursor.getInt(offset + 5));
		entity.setRepetitions(cursor.getInt(offset + 6));
	}

	/** 键值作废  */
	@Override
	protected Void updateKeyAfterInsert(LongSit entity, long rowId) {
		// Discards the SQLite row id; the entity is not changed after an insert.
		return null;
	}


	/** {@inheritdoc} */
	@Override
	public Void getKey(LongSit entity) {
		// Every entity reports a null key, consistent with readKey and updateKeyAfterInsert.
		return null;
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
}
