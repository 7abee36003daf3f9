/*
 * Stores, reads and deletes GPS records through greenDAO, using one table of HealthGps summary
 * rows and one of HealthGpsItem rows, each keyed by a long date and, in two lookups, also by a
 * device id. One shared instance comes from the synchronized getInstance. Every method fetches its
 * DAO again from the session held by ProtocolUtils, so it works on whatever session that holds at
 * call time. Deletes run as SQL delete queries, and cleanAllGpsData simply empties both tables in
 * turn.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.inter.IGps;
import com.solmeza.multi.nativedatabase.HealthGps;
import com.solmeza.multi.nativedatabase.HealthGpsDao;
import com.solmeza.multi.nativedatabase.HealthGpsItem;
import com.solmeza.multi.nativedatabase.HealthGpsItemDao;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class GpsPresenter extends BasePresenter implements IGps {

	private static GpsPresenter instance;

	private GpsPresenter() {
	}

	private HealthGpsDao getHealthGpsDao() {
		return ProtocolUtils.getInstance().getDaoSession().getHealthGpsDao();
	}

	private HealthGpsItemDao getHealthGpsItemDao() {
		return ProtocolUtils.getInstance().getDaoSession().getHealthGpsItemDao();
	}

	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances; the instance is created on the first call.
	 */
	public synchronized static GpsPresenter getInstance() {
		if (instance == null) {
			instance = new GpsPresenter();
		}
		return instance;
	}

	@Override
	public void addHealthGps(HealthGps healthGps) {
		// A null record is ignored rather than passed to insert.
		if (null != healthGps) {
			getHealthGpsDao().insert(healthGps);
		}
	}

	@Override
	public void addHealthGpsItem(HealthGpsItem healthGpsItem) {
		if (null != healthGpsItem) {
			getHealthGpsItemDao().insert(healthGpsItem);
		}
	}

	@Override
	public void addHealthGpsItemTx(List<HealthGpsItem> items) {
		// A null or empty list is skipped; otherwise all items are inserted inside one database
		// transaction.
		if (null != items && items.size() != 0) {
			getHealthGpsItemDao().insertInTx(items);
		}
	}

	@Override
	public void cleanAllGpsData() {
		QueryBuilder<HealthGps> builderGps = getHealthGpsDao().queryBuilder();
		// Each delete removes every row in one SQL statement; entities already loaded through the
		// DAO stay in its identity scope and are not detached.
		builderGps.buildDelete().executeDeleteWithoutDetachingEntities();
		QueryBuilder<HealthGpsItem> builderItem = getHealthGpsItemDao().queryBuilder();
		builderItem.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteAllHealthGps() {
		QueryBuilder<HealthGps> builder = getHealthGpsDao().queryBuilder();
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteAllHealthGpsItem() {
		QueryBuilder<HealthGpsItem> builder = getHealthGpsItemDao().queryBuilder();
		builder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteHealthGpsByDate(long date) {
		QueryBuilder<HealthGps> builder = getHealthGpsDao().queryBuilder();
		// Only rows whose date equals the argument exactly are removed, so the caller must pass
		// the same long value that was stored.
		builder.where(HealthGpsDao.Properties.Date.eq(date)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteHealthGpsItemByDate(long date) {
		QueryBuilder<HealthGpsItem> builder = getHealthGpsItemDao().queryBuilder();
		builder.where(HealthGpsItemDao.Properties.Date.eq(date)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public HealthGps getHealthGpsByDate(long d_id, long date) {
		QueryBuilder<HealthGps> builder = getHealthGpsDao().queryBuilder();
		// Both conditions must hold: the device id and the exact date.
		builder.where(builder.and(HealthGpsDao.Properties.DId.eq(d_id), HealthGpsDao.Properties.Date.eq(date)));
		// greenDAO's unique() returns null when no row matches and throws when more than one row
		// does.
		return builder.unique();
	}

	@Override
	public List<HealthGpsItem> getHealthGpsItemsByDate(long d_id, long date) {
		QueryBuilder<HealthGpsItem> builder = getHealthGpsItemDao().queryBuilder();
		builder.where(builder.and(HealthGpsItemDao.Properties.DId.eq(d_id), HealthGpsItemDao.Properties.Date.eq(date)));
		builder.orderDesc(HealthGpsItemDao.Properties.Date);
		return builder.list();
	}

	@Override
	public List<HealthGpsItem> queryAllHealthGpsItemList() {
		QueryBuilder<HealthGpsItem> builder = getHealthGpsItemDao().queryBuilder();
		// Newest first; the whole table is loaded into one list.
		builder.orderDesc(HealthGpsItemDao.Properties.Date);
		return builder.list();
	}

	@Override
	public List<HealthGps> queryAllHealthGpsList() {
		QueryBuilder<HealthGps> builder = getHealthGpsDao().queryBuilder();
		builder.orderDesc(HealthGpsDao.Properties.Date);
		return builder.list();
	}

	@Override
	public HealthGps queryHealthGpsByDate(long date) {
		QueryBuilder<HealthGps> builder = getHealthGpsDao().queryBuilder();
		builder.where(HealthGpsDao.Properties.Date.eq(date));
		// The same unique() rule applies here, so several summaries sharing this date make the
		// call throw rather than pick one.
		return builder.unique();
	}

	@Override
	public HealthGpsItem queryHealthGpsItemByDate(long date) {
		QueryBuilder<HealthGpsItem> builder = getHealthGpsItemDao().queryBuilder();
		builder.where(HealthGpsItemDao.Properties.Date.eq(date));
		// Unlike the list query below, this returns only the first item when several share the date.
		builder.limit(1);
		return builder.unique();
	}

	@Override
	public List<HealthGpsItem> queryHealthGpsItemListByDate(long date) {
		QueryBuilder<HealthGpsItem> builder = getHealthGpsItemDao().queryBuilder();
		builder.where(HealthGpsItemDao.Properties.Date.eq(date));
		builder.orderDesc(HealthGpsItemDao.Properties.Date);
		return builder.list();
	}

	@Override
	public HealthGps queryLastHealthGps() {
		QueryBuilder<HealthGps> builder = getHealthGpsDao().queryBuilder();
		// Newest-first order plus limit 1 makes unique() return the row with the largest date, or
		// null when the table is empty.
		builder.orderDesc(HealthGpsDao.Properties.Date);
		builder.limit(1);
		return builder.unique();
	}

	@Override
	public HealthGpsItem queryLastHealthGpsItem() {
		QueryBuilder<HealthGpsItem> builder = getHealthGpsItemDao().queryBuilder();
		// The same newest-first lookup, applied to the item table.
		builder.orderDesc(HealthGpsItemDao.Properties.Date);
		builder.limit(1);
		return builder.unique();
	}

}
