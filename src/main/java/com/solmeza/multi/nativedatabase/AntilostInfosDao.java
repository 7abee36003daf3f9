/*
 * Maps AntilostInfos objects to rows of the ANTILOST_INFOS SQLite table through greenDAO's
 * AbstractDao. That base class calls the overrides here to bind statement parameters, read keys
 * and build entities from cursor rows. Four places share the column positions: the Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind indices and the offset+N cursor reads.
 * Moving any field means changing all four together, or values land in the wrong column.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ANTILOST_INFOS".
*/
public class AntilostInfosDao extends AbstractDao<AntilostInfos, Long> {

	public static final String TABLENAME = "ANTILOST_INFOS";
	
    /**
     * Properties of entity AntilostInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
	public static class Properties {
		/**
		 * Ordinal 0 with the true flag marks D_ID as the primary key; the other properties take
		 * ordinals 1 to 7 in column order.
		 */
		public final static Property DId = new Property(0, long.class, "dId",
				true, "D_ID");
		public final static Property Mode = new Property(1, int.class, "mode",
				false, "MODE");
		public final static Property Rss = new Property(2, int.class, "rss",
				false, "RSS");
		public final static Property Anti_delay = new Property(3, int.class,
				"anti_delay", false, "ANTI_DELAY");
		public final static Property BattStatus = new Property(4, int.class,
				"battStatus", false, "BATT_STATUS");
		public final static Property Is_disconnect_anti = new Property(5,
				int.class, "is_disconnect_anti", false, "IS_DISCONNECT_ANTI");
		public final static Property Anti_disconnect_delay = new Property(6,
				int.class, "anti_disconnect_delay", false,
				"ANTI_DISCONNECT_DELAY");
		public final static Property Repetitions = new Property(7, int.class,
				"repetitions", false, "REPETITIONS");
	};

	public AntilostInfosDao(DaoConfig config) {
		super(config);
	}

	public AntilostInfosDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
		// an existing table does nothing instead of failing; every column is NOT NULL, matching
		// the primitive int and long fields.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"ANTILOST_INFOS\" (\"D_ID\" INTEGER PRIMARY KEY NOT NULL ,\"MODE\" INTEGER NOT NULL ,\"RSS\" INTEGER NOT NULL ,\"ANTI_DELAY\" INTEGER NOT NULL ,\"BATT_STATUS\" INTEGER NOT NULL ,\"IS_DISCONNECT_ANTI\" INTEGER NOT NULL ,\"ANTI_DISCONNECT_DELAY\" INTEGER NOT NULL ,\"REPETITIONS\" INTEGER NOT NULL );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a missing table makes execSQL throw an SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"ANTILOST_INFOS\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, AntilostInfos entity) {
		// Clearing first keeps no value from an earlier entity on the reused statement; bind index
		// N carries the property with ordinal N-1.
		stmt.clearBindings();
		// The key is always bound from dId, so an object whose dId was never set is stored under
		// key 0 rather than a fresh row id.
		stmt.bindLong(1, entity.getDId());
		stmt.bindLong(2, entity.getMode());
		stmt.bindLong(3, entity.getRss());
		stmt.bindLong(4, entity.getAnti_delay());
		stmt.bindLong(5, entity.getBattStatus());
		stmt.bindLong(6, entity.getIs_disconnect_anti());
		stmt.bindLong(7, entity.getAnti_disconnect_delay());
		stmt.bindLong(8, entity.getRepetitions());
	}

	@Override
	public Long getKey(AntilostInfos entity) {
		if (entity != null) {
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

	@Override
	protected Long updateKeyAfterInsert(AntilostInfos entity, long rowId) {
		// D_ID is an INTEGER PRIMARY KEY, which SQLite uses as the row id, so copying rowId back
		// keeps the object and its row in step.
		entity.setDId(rowId);
		return rowId;
	}

	@Override
	public AntilostInfos readEntity(Cursor cursor, int offset) {
		// offset is the cursor index of this entity's first column, so the same reader works when
		// its columns follow others in a query.
		AntilostInfos entity = new AntilostInfos(cursor.getLong(offset + 0), // dId
				cursor.getInt(offset + 1), // mode
				cursor.getInt(offset + 2), // rss
				cursor.getInt(offset + 3), // anti_delay
				cursor.getInt(offset + 4), // battStatus
				cursor.getInt(offset + 5), // is_disconnect_anti
				cursor.getInt(offset + 6), // anti_disconnect_delay
				cursor.getInt(offset + 7) // repetitions
		);
		return entity;
	}
	@Override
	public void readEntity(Cursor cursor, AntilostInfos entity, int offset) {
		// Refills an existing object using the same offsets as the constructor-based readEntity
		// above.
		entity.setDId(cursor.getLong(offset + 0));
		entity.setMode(cursor.getInt(offset + 1));
		entity.setRss(cursor.getInt(offset + 2));
		entity.setAnti_delay(cursor.getInt(offset + 3));
		entity.setBattStatus(cursor.getInt(offset + 4));
		entity.setIs_disconnect_anti(cursor.getInt(offset + 5));
		entity.setAnti_disconnect_delay(cursor.getInt(offset + 6));
		entity.setRepetitions(cursor.getInt(offset + 7));
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Always true, so AbstractDao treats these entities as updatable.
		return true;
	}

}
