/*
 * Maps BasicInfos objects to rows of the BASIC_INFOS SQLite table through greenDAO's AbstractDao.
 * That base class calls the overrides here to bind insert and update parameters, read keys and
 * rebuild objects from cursor rows. The Properties ordinals, the CREATE TABLE column order, the
 * 1-based bind indices and the offset+N cursor reads must all agree, so any column change touches
 * all four. BASIC_NAME is the one column that may hold NULL, and both bindValues and readEntity
 * handle it separately.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BASIC_INFOS".
*/
public class BasicInfosDao extends AbstractDao<BasicInfos, Long> {

	public static final String TABLENAME = "BASIC_INFOS";
	
    /**
     * Properties of entity BasicInfos.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
	public static class Properties {
		/**
		 * Ordinal 0 with the true flag marks D_ID as the primary key; ordinals 1 to 10 follow the
		 * table's column order.
		 */
		public final static Property DId = new Property(0, long.class, "dId",
				true, "D_ID");
		public final static Property DeivceId = new Property(1, int.class,
				"deivceId", false, "DEIVCE_ID");
		public final static Property MacAddress = new Property(2,
				String.class, "macAddress", false, "MAC_ADDRESS");
		public final static Property BasicName = new Property(3,
 String.class,
 "basicName", false, "BASIC_NAME");
		public final static Property SysTime = new Property(4, long.class,
				"sysTime", false, "SYS_TIME");
		public final static Property FirmwareVersion = new Property(5,
				int.class, "firmwareVersion", false, "FIRMWARE_VERSION");
		public final static Property BattStatus = new Property(6, int.class,
				"battStatus", false, "BATT_STATUS");
		public final static Property Mode = new Property(7, int.class, "mode",
				false, "MODE");
		public final static Property PairFlag = new Property(8, int.class,
				"pairFlag", false, "PAIR_FLAG");
		public final static Property Reboot = new Property(9, int.class,
				"reboot", false, "REBOOT");
		public final static Property Energe = new Property(10, int.class,
				"energe", false, "ENERGE");
	};

	public BasicInfosDao(DaoConfig config) {
		super(config);
	}

	public BasicInfosDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Only BASIC_NAME lacks NOT NULL, matching the one field that bindValues binds
		// conditionally; IF NOT EXISTS is added only when ifNotExists is true.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"BASIC_INFOS\" (\"D_ID\" INTEGER PRIMARY KEY NOT NULL ,\"DEIVCE_ID\" INTEGER NOT NULL ,\"MAC_ADDRESS\" TEXT NOT NULL ,\"BASIC_NAME\" TEXT,\"SYS_TIME\" INTEGER NOT NULL ,\"FIRMWARE_VERSION\" INTEGER NOT NULL ,\"BATT_STATUS\" INTEGER NOT NULL ,\"MODE\" INTEGER NOT NULL ,\"PAIR_FLAG\" INTEGER NOT NULL ,\"REBOOT\" INTEGER NOT NULL ,\"ENERGE\" INTEGER NOT NULL );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping a missing table makes execSQL throw an SQLException.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"BASIC_INFOS\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, BasicInfos entity) {
		// Clearing first matters here: basicName may be skipped, and a skipped parameter reads as
		// NULL only if no earlier value survives on the reused statement.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getDId());
		stmt.bindLong(2, entity.getDeivceId());
		// bindString rejects null with an IllegalArgumentException, so macAddress must be set
		// before an insert or update.
		stmt.bindString(3, entity.getMacAddress());

		String basicName = entity.getBasicName();
		// A null name leaves parameter 4 unbound, which stores SQL NULL in BASIC_NAME.
		if (basicName != null) {
			stmt.bindString(4, basicName);
		}
		stmt.bindLong(5, entity.getSysTime());
		stmt.bindLong(6, entity.getFirmwareVersion());
		stmt.bindLong(7, entity.getBattStatus());
		stmt.bindLong(8, entity.getMode());
		stmt.bindLong(9, entity.getPairFlag());
		stmt.bindLong(10, entity.getReboot());
		stmt.bindLong(11, entity.getEnerge());
	}

	@Override
	public Long getKey(BasicInfos entity) {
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
	protected Long updateKeyAfterInsert(BasicInfos entity, long rowId) {
		// D_ID is an INTEGER PRIMARY KEY, which SQLite uses as the row id, so the new row id
		// becomes the object's key.
		entity.setDId(rowId);
		return rowId;
	}

	@Override
	public BasicInfos readEntity(Cursor cursor, int offset) {
		// offset is the cursor index of this entity's first column; the isNull check turns a NULL
		// BASIC_NAME back into a null field.
		BasicInfos entity = new BasicInfos(cursor.getLong(offset + 0), // dId
				cursor.getInt(offset + 1), // deivceId
				cursor.getString(offset + 2), // macAddress
				cursor.isNull(offset + 3) ? null : cursor
						.getString(offset + 3), // basicName
				cursor.getLong(offset + 4), // sysTime
				cursor.getInt(offset + 5), // firmwareVersion
				cursor.getInt(offset + 6), // battStatus
				cursor.getInt(offset + 7), // mode
				cursor.getInt(offset + 8), // pairFlag
				cursor.getInt(offset + 9), // reboot
				cursor.getInt(offset + 10) // energe
		);
		return entity;
	}
	@Override
	public void readEntity(Cursor cursor, BasicInfos entity, int offset) {
		// Refills an existing object field by field, using the same offsets as the
		// constructor-based readEntity above.
		entity.setDId(cursor.getLong(offset + 0));
		entity.setDeivceId(cursor.getInt(offset + 1));
		entity.setMacAddress(cursor.getString(offset + 2));
		entity.setBasicName(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setSysTime(cursor.getLong(offset + 4));
		entity.setFirmwareVersion(cursor.getInt(offset + 5));
		entity.setBattStatus(cursor.getInt(offset + 6));
		entity.setMode(cursor.getInt(offset + 7));
		entity.setPairFlag(cursor.getInt(offset + 8));
		entity.setReboot(cursor.getInt(offset + 9));
		entity.setEnerge(cursor.getInt(offset + 10));
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
