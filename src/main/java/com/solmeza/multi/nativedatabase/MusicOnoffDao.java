/*
 * Maps MusicOnoff to the table MUSIC_ONOFF through greenDAO, using dId as a Long primary key. The
 * boolean is stored as the integer 1 or 0 and read back as true for any nonzero value. getKey and
 * updateKeyAfterInsert give the base class the key it uses for lookups, updates and deletes.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class MusicOnoffDao extends AbstractDao<MusicOnoff, Long> {
	public static final String TABLENAME = "MUSIC_ONOFF";

	public static class Properties {
		public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
		public final static Property OnOff = new Property(1, boolean.class, "onOff", false, "ON_OFF");
	};


	public MusicOnoffDao(DaoConfig config) {
		super(config);
	}
	
	public MusicOnoffDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** 创建表 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "\"MUSIC_ONOFF\" (" +
				"\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
				"\"ON_OFF\" INTEGER NOT NULL );"); // 1: onOff
	}

	/** 删除表 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MUSIC_ONOFF\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, MusicOnoff entity) {
		stmt.clearBindings();
		// dId is always bound as given, so the database never assigns it, and an unset id is
		// stored as 0.
		stmt.bindLong(1, entity.getDId());
		// true becomes 1 and false becomes 0, so the NOT NULL ON_OFF column always gets a value.
		stmt.bindLong(2, entity.getOnOff() ? 1l: 0l);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public MusicOnoff readEntity(Cursor cursor, int offset) {
		// The flag is read as a short and compared with 0, so a stored value of 2 or -1 also reads
		// as true.
		MusicOnoff entity = new MusicOnoff( //
				cursor.getLong(offset + 0), // dId
				cursor.getShort(offset + 1) != 0 // onOff
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MusicOnoff entity, int offset) {
		entity.setDId(cursor.getLong(offset + 0));
		entity.setOnOff(cursor.getShort(offset + 1) != 0);
	}

	/** {@inheritdoc} */
	@Override
	public Long getKey(MusicOnoff entity) {
		// A null entity gives a null key instead of throwing.
		if(entity != null) {
			return entity.getDId();
		} else {
			return null;
		}
	}

	@Override
	protected Long updateKeyAfterInsert(MusicOnoff entity, long rowId) {
		// D_ID is an INTEGER PRIMARY KEY and therefore the row id, so rowId equals the bound dId
		// and writing it back leaves the value unchanged.
		entity.setDId(rowId);
		return rowId;
	}
	

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
}
