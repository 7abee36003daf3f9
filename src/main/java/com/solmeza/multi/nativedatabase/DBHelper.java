/*
 * Stores and reads a connected device's settings and health records in a local SQLite database
 * through greenDAO, behind one lazily created DBHelper object. getInstance hands out the shared
 * helper, getDaoMaster opens the database file using the context held by ProtocolUtils, and
 * getDaoSession builds the session whose per-table DAOs back every query and write here. Queries
 * filter on an id column (DId, RateDataId, SleepDataId, SportDataId, UserId or Id) and then narrow
 * to a day, week, month or year, either through stored Year/Month/Day columns or through a Date
 * range from the inherited range helpers. Because most members read the daoSession field directly,
 * getDaoSession must have run once before anything else is called.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteOpenHelper;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.TimeUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Date;
import java.util.List;

/**
 * Singleton facade over the generated DAOs; the day, week and month range helpers it calls
 * (getDayStartDate, getDayEndDate, getWeekStartDate, getWeekEndDate, getMaxDayByYearMonth) are
 * inherited from BaseHelper, not defined here.
 */
public class DBHelper extends BaseHelper {

    /**
     * File name handed to the open helper. Changing it points every call at a different database
     * file, which starts out empty.
     */
    public static final String dbName = "blesdk_solmeza.db";

    /**
     * Set on the first getInstance call and reused afterwards; the private constructor makes
     * getInstance the only way to obtain a helper.
     */
    private static DBHelper instance;

    /**
     * Created on the first getDaoMaster call and kept for the life of the helper; it wraps the
     * writable database handle.
     */
    private DaoMaster daoMaster;

    /**
     * Created by getDaoSession. The private DAO getters and most public methods dereference this
     * field without a check, so they throw NullPointerException until getDaoSession has been
     * called at least once.
     */
    private DaoSession daoSession;

    private DBHelper() {
    }

    /**
     * Opens the file named dbName on the first call and wraps its writable handle; later calls
     * return the same master. ProtocolUtils must already hold a context, because the open helper
     * is built from it.
     */
    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(ProtocolUtils.getInstance().getContext(), dbName, null);
            // getWritableDatabase runs the open helper's create or upgrade step the first time the
            // file is opened, so any schema work happens here, on the calling thread.
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Returns the single session for this helper, building the master first when needed. Call this
     * once before any query or write, since the other members use daoSession directly and skip
     * this null check.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // greenDAO sessions keep an identity scope, so entities loaded through this session
            // are cached by key for as long as the session is reused.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Lazy singleton: the first call only constructs the object; no database is opened until
     * getDaoMaster or getDaoSession is called.
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    private boolean isIsShowNormalTimeFormat() {
        return ProtocolUtils.getInstance().isIsShowNormalTimeFormat();
    }

    /**
     * This getter and the ones below only forward to the session's DAO for one table, and they
     * assume daoSession has already been set.
     */
    private ActivityDataDao getActivityDataDao() {
        return daoSession.getActivityDataDao();
    }

    private HealthHeartRateDao getHealthHeartRateDao() {
        return daoSession.getHealthHeartRateDao();
    }

    private HealthHeartRateItemDao getHealthHeartRateItemDao() {
        return daoSession.getHealthHeartRateItemDao();
    }

    private healthSleepDao getHealthSleepDao() {
        return daoSession.getHealthSleepDao();
    }

    private healthSleepItemDao getHealthSleepItemDao() {
        return daoSession.getHealthSleepItemDao();
    }

    private HealthSportDao getHealthSportDao() {
        return daoSession.getHealthSportDao();
    }

    private HealthSportItemDao getHealthSportItemDao() {
        return daoSession.getHealthSportItemDao();
    }

    private UserinfosDao getUserinfosDao() {
        return daoSession.getUserinfosDao();
    }

    /**
     * Deletes the HealthSport rows for device dId whose Date lies within the calendar day of date,
     * inclusive at both ends. Date.getMonth counts from zero, so the +1 turns January (0) into 1
     * before the day-range helpers get it; a null date throws. The int overload further down
     * matches stored Year/Month/Day columns instead of a Date range.
     */
    @Deprecated
    public void deleteHealthSport(long dId, Date date) {
        Date start = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date end = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        // executeDeleteWithoutDetachingEntities issues one SQL DELETE but leaves entities already
        // loaded into the session's identity scope cached, so a later load by key can still hand
        // back the object of a deleted row.
        qb.where(HealthSportDao.Properties.DId.eq(dId), HealthSportDao.Properties.Date.ge(start), HealthSportDao.Properties.Date.le(end)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Same day window as deleteHealthSport, but the id is compared with the SleepDataId column,
     * not DId.
     */
    @Deprecated
    public void deleteHealthSleep(long dId, Date date) {
        Date start = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date end = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.Date.ge(start), healthSleepDao.Properties.Date.le(end), healthSleepDao.Properties.SleepDataId.eq(dId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes sleep items whose SleepDataId equals dId and whose Date falls within the day of
     * date; the zero-based month is shifted by one as above.
     */
    public void deleteHealthSleepItem(long dId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        qb.where(healthSleepItemDao.Properties.Date.ge(startDate), healthSleepItemDao.Properties.Date.le(endDate), healthSleepItemDao.Properties.SleepDataId
                .eq(dId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Has no id filter: it removes heart-rate items of every device whose Date lies inside the day
     * of date.
     */
    @Deprecated
    public void deleteHealthRateItem(Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        WhereCondition con = HealthHeartRateItemDao.Properties.Date.ge(startDate);

        // qb.and folds the two bounds into one condition, which where then applies; the result
        // matches passing both conditions to where directly.
        con = qb.and(con, HealthHeartRateItemDao.Properties.Date.le(endDate));
        qb = qb.where(con);
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Deprecated
    public void deleteHealthHeart(long dId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        WhereCondition con = HealthHeartRateDao.Properties.Date.ge(startDate);
        con = qb.and(con, HealthHeartRateDao.Properties.Date.le(endDate), HealthHeartRateDao.Properties.RateDataId.eq(dId));
        qb = qb.where(con);
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes every LongSit row for the device; updataLongSit calls this before inserting the
     * replacement.
     */
    public void deleteLongSit(long dId) {
        QueryBuilder<LongSit> qb = daoSession.getLongSitDao().queryBuilder();
        qb.where(LongSitDao.Properties.DId.eq(dId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Matches the row's own Id column, so exactly the row with that key is removed;
     * updataUserDeivce relies on this to replace a device in place.
     */
    public void deleteUserDeivce(long dId) {
        QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
        qb.where(UserDeivceDao.Properties.Id.eq(dId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The settings lookups below share one shape: filter the table by its DId column and let
     * DbDataCompatibility.getRealData turn the builder into the single entity returned. The
     * parameter named userId is compared against DId.
     */
    public AntilostInfos getAntilostInfos(long userId) {
        QueryBuilder<AntilostInfos> qb = daoSession.getAntilostInfosDao().queryBuilder();
        qb.where(AntilostInfosDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public FindPhoneOnOff getFindPhone(long userId) {
        QueryBuilder<FindPhoneOnOff> qb = daoSession.getFindPhoneOnOffDao().queryBuilder();
        qb.where(FindPhoneOnOffDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public NoticeOnOff getNotice(long userId) {
        QueryBuilder<NoticeOnOff> qb = daoSession.getNoticeOnOffDao().queryBuilder();
        qb.where(NoticeOnOffDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public DoNotDisturb getDoNotDisturb(long userId) {
        QueryBuilder<DoNotDisturb> qb = daoSession.getDoNotDisturbDao().queryBuilder();
        qb.where(DoNotDisturbDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public FunctionInfos getFunctionInfos(long userId) {
        QueryBuilder<FunctionInfos> qb = daoSession.getFunctionInfosDao().queryBuilder();
        qb.where(FunctionInfosDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * Logs the id before checking it. An id of -1 returns null at once without touching the
     * database, so that path works even before daoSession is set.
     */
    public BasicInfos getBasicInfos(long userId) {
        DebugLog.d("添加设备信息did=" + userId);
        if (userId == -1) {
            return null;
        }
        QueryBuilder<BasicInfos> qb = daoSession.getBasicInfosDao().queryBuilder();
        qb.where(BasicInfosDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * Reads the DisplayMode row for the device; addScreenMode is its writer.
     */
    public DisplayMode getScreenMode(long userId) {
        QueryBuilder<DisplayMode> qb = daoSession.getDisplayModeDao().queryBuilder();
        qb.where(DisplayModeDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public Units getUnits(long userId) {
        QueryBuilder<Units> qb = daoSession.getUnitsDao().queryBuilder();
        qb.where(UnitsDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public HandParam getHandMode(long userId) {
        QueryBuilder<HandParam> qb = daoSession.getHandParamDao().queryBuilder();
        qb.where(HandParamDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public UpHandGestrue getUpHandGestrue(long userId) {
        QueryBuilder<UpHandGestrue> qb = daoSession.getUpHandGestrueDao().queryBuilder();
        qb.where(UpHandGestrueDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public HeartRateInterval getHeartRateInterval(long userId) {
        QueryBuilder<HeartRateInterval> qb = daoSession.getHeartRateIntervalDao().queryBuilder();
        qb.where(HeartRateIntervalDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public HeartRateMode getHeartRateMode(long userId) {
        QueryBuilder<HeartRateMode> qb = daoSession.getHeartRateModeDao().queryBuilder();
        qb.where(HeartRateModeDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public MusicOnoff getMusicOnoff(long userId) {
        QueryBuilder<MusicOnoff> qb = daoSession.getMusicOnoffDao().queryBuilder();
        qb.where(MusicOnoffDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    public RealTimeHealthData getRealTimeHealthData(long userId) {
        QueryBuilder<RealTimeHealthData> qb = daoSession.getRealTimeHealthDataDao().queryBuilder();
        qb.where(RealTimeHealthDataDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * A null date yields a new, empty HealthSport rather than null, unlike getHealthSleep, so
     * callers receive an object to read from. Otherwise it returns the row for this DId within the
     * calendar day of date.
     */
    @Deprecated
    public HealthSport getHealthSport(long userId, Date date) {
        if (date == null) {
            return new HealthSport();
        }
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        qb.where(HealthSportDao.Properties.DId.eq(userId), HealthSportDao.Properties.Date.ge(startDate), HealthSportDao.Properties.Date.le(endDate));
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * deleteAll empties the whole table for all devices at once; the clear and deleteAll methods
     * below do the same for their own tables.
     */
    public void clearAlarms() {
        daoSession.getAlarmNotifyDao().deleteAll();
    }

    public void clearHealthHeart() {
        getHealthHeartRateDao().deleteAll();
    }

    public void clearHealthRateItem() {
        getHealthHeartRateItemDao().deleteAll();
    }

    public void clearHealthSleep() {
        getHealthSleepDao().deleteAll();
    }

    public void clearHealthSleepItem() {
        getHealthSleepItemDao().deleteAll();
    }

    public void deleteAllHealthSport() {
        getHealthSportDao().deleteAll();
    }

    public void clearHealthSportItem() {
        getHealthSportItemDao().deleteAll();
    }

    public LongSit getLongSit(long userId) {
        QueryBuilder<LongSit> qb = daoSession.getLongSitDao().queryBuilder();
        qb.where(LongSitDao.Properties.DId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    @Deprecated
    public HealthHeartRate getHealthRate(long dId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        qb.where(HealthHeartRateDao.Properties.Date.ge(startDate),
                HealthHeartRateDao.Properties.Date.le(endDate),
                HealthHeartRateDao.Properties.DId.eq(dId));
        return DbDataCompatibility.getRealData(qb);
    }

    @Deprecated
    public List<HealthHeartRateItem> getHealthRateItem(long rateDataId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        WhereCondition con = HealthHeartRateItemDao.Properties.RateDataId.eq(rateDataId);
        con = qb.and(con, HealthHeartRateItemDao.Properties.Date.ge(startDate));
        con = qb.and(con, HealthHeartRateItemDao.Properties.Date.le(endDate));
        qb = qb.where(con);
        qb.orderAsc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * A null date returns null without querying; otherwise the row for DId within that calendar
     * day.
     */
    public healthSleep getHealthSleep(long userId, Date date) {
        if (date == null) {
            return null;
        }
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.DId.eq(userId), healthSleepDao.Properties.Date.ge(startDate), healthSleepDao.Properties.Date.le(endDate));
        return DbDataCompatibility.getRealData(qb);
    }

    @Deprecated
    public HealthHeartRate getHeartRate(long userId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());

        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        qb.where(HealthHeartRateDao.Properties.Date.ge(startDate),
                HealthHeartRateDao.Properties.Date.le(endDate),
                HealthHeartRateDao.Properties.RateDataId.eq(userId));

        return DbDataCompatibility.getRealData(qb);
    }

    @Deprecated
    public void deleteHealthSportItem(long sportDataId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        qb.where(HealthSportItemDao.Properties.Date.ge(startDate),
                HealthSportItemDao.Properties.Date.le(endDate),
                HealthSportItemDao.Properties.SportDataId.eq(sportDataId)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Lookup by primary key Id, the same column deleteUserDeivce matches.
     */
    public UserDeivce getUserDeivce(long id) {
        QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
        qb.where(UserDeivceDao.Properties.Id.eq(id));
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * Exact string match on MacAddress; if several rows share the address, which one comes back is
     * decided by getRealData.
     */
    public UserDeivce getIdByMac(String mac) {
        QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
        qb.where(UserDeivceDao.Properties.MacAddress.eq(mac));
        return DbDataCompatibility.getRealData(qb);

    }

    /**
     * Matches the UserId column, not the row key, which is why upDataUserInfo can replace a user
     * by deleting on UserId first.
     */
    public Userinfos getUserInfo(int userId) {
        QueryBuilder<Userinfos> qb = getUserinfosDao().queryBuilder();
        qb.where(UserinfosDao.Properties.UserId.eq(userId));
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * Plain insert, so a row whose key already exists is rejected; upDataUserInfo deletes the
     * user's rows before calling this.
     */
    public void addUserInfo(Userinfos userinfos) {
        getUserinfosDao().insert(userinfos);
    }

    /**
     * Every device stored for the user, sorted by ascending Id.
     */
    public List<UserDeivce> getAllUserDeivce(int userId) {
        QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
        qb.where(UserDeivceDao.Properties.UserId.eq(userId)).orderAsc(UserDeivceDao.Properties.Id);
        return qb.list();
    }

    /**
     * Counts alarm rows for the device; any count of one or more yields true, zero yields false.
     */
    public boolean isAlarmSaved(int did) {
        QueryBuilder<AlarmNotify> qb = daoSession.getAlarmNotifyDao().queryBuilder();
        qb.where(AlarmNotifyDao.Properties.DId.eq(did));
        qb.buildCount().count();
        long count = qb.buildCount().count();

        return count > 0;
    }

    /**
     * Same count test as isAlarmSaved, keyed on the UserId column.
     */
    public boolean isUserDeivceSaved(int userId) {
        QueryBuilder<UserDeivce> qb = daoSession.getUserDeivceDao().queryBuilder();
        qb.where(UserDeivceDao.Properties.UserId.eq(userId));
        qb.buildCount().count();
        long count = qb.buildCount().count();

        return count > 0;
    }

    /**
     * This check and the three below count rows by DId in their own table and report whether at
     * least one exists.
     */
    public boolean isUnitsSaved(long key) {
        QueryBuilder<Units> qb = daoSession.getUnitsDao().queryBuilder();
        qb.where(UnitsDao.Properties.DId.eq(key));
        qb.buildCount().count();
        long count = qb.buildCount().count();

        return count > 0;
    }

    public boolean isUpHandSaved(long key) {
        QueryBuilder<UpHandGestrue> qb = daoSession.getUpHandGestrueDao().queryBuilder();
        qb.where(UpHandGestrueDao.Properties.DId.eq(key));
        qb.buildCount().count();
        long count = qb.buildCount().count();

        return count > 0;
    }

    public boolean isHeartRateModeSaved(long key) {
        QueryBuilder<HeartRateMode> qb = daoSession
                .getHeartRateModeDao().queryBuilder();
        qb.where(HeartRateModeDao.Properties.DId.eq(key));
        qb.buildCount().count();
        long count = qb.buildCount().count();

        return count > 0;
    }

    public boolean isLongSitSaved(long key) {
        QueryBuilder<LongSit> qb = daoSession.getLongSitDao().queryBuilder();
        qb.where(LongSitDao.Properties.DId.eq(key));

        qb.buildCount().count();
        long count = qb.buildCount().count();

        return count > 0;
    }

    /**
     * insertOrReplace overwrites a row whose key already exists instead of failing, so it works as
     * save-or-update; every add method below that calls it behaves the same way.
     */
    public void addHeartRateMode(HeartRateMode hearRate) {
        daoSession.getHeartRateModeDao().insertOrReplace(hearRate);
    }

    public void addHeartRateInterval(HeartRateInterval interval) {
        daoSession.getHeartRateIntervalDao().insertOrReplace(interval);
    }

    public void addScreenMode(DisplayMode display) {
        daoSession.getDisplayModeDao().insertOrReplace(display);
    }

    public void addUnits(Units units) {
        daoSession.getUnitsDao().insertOrReplace(units);
    }

    public void addUpHandGestrue(UpHandGestrue handGestrue) {
        daoSession.getUpHandGestrueDao().insertOrReplace(handGestrue);
    }

    /**
     * Plain insert, unlike the settings writers around it: a second row with the same key is
     * rejected, which is why updataLongSit deletes by DId first.
     */
    public void addLongSit(LongSit longSit) {
        daoSession.getLongSitDao().insert(longSit);
    }

    public void addAntilostInfos(AntilostInfos antilostInfos) {
        daoSession.getAntilostInfosDao().insertOrReplace(antilostInfos);
    }

    public void addFindPhone(FindPhoneOnOff findPhoneOnOff) {
        daoSession.getFindPhoneOnOffDao().insertOrReplace(findPhoneOnOff);
    }

    public void addDoNotDisturb(DoNotDisturb dot) {
        daoSession.getDoNotDisturbDao().insertOrReplace(dot);
    }

    /**
     * Plain insert: each call adds one alarm row, and getAllAlarms lists them by AlarmId.
     */
    public void addAlarm(AlarmNotify alarmNotify) {
        daoSession.getAlarmNotifyDao().insert(alarmNotify);
    }

    public void addFunctionInfos(FunctionInfos funInfo) {
        daoSession.getFunctionInfosDao().insertOrReplace(funInfo);
    }

    public void addBasicInfos(BasicInfos basicInfos) {
        daoSession.getBasicInfosDao().insertOrReplace(basicInfos);
    }

    public void addHandMode(HandParam handParam) {
        daoSession.getHandParamDao().insertOrReplace(handParam);
    }

    public void addMusicOnoff(MusicOnoff musicOnoff) {
        daoSession.getMusicOnoffDao().insertOrReplace(musicOnoff);
    }

    public void addRealTimeHealthData(RealTimeHealthData realTimeHealthData) {
        daoSession.getRealTimeHealthDataDao().insertOrReplace(realTimeHealthData);
    }

    /**
     * Plain insert, paired with deleteUserDeivce inside updataUserDeivce for replacement.
     */
    public void addUserDeivce(UserDeivce deivce) {
        daoSession.getUserDeivceDao().insert(deivce);
    }


    /**
     * Null is ignored; otherwise a plain insert, so a row with an already used key is rejected.
     */
    public void addActivityData(ActivityData data) {
        if (null == data) {
            return;
        }
        getActivityDataDao().insert(data);
    }

    /**
     * The health record writers here skip null and do a plain insert.
     */
    public void addHealthRate(HealthHeartRate healthRate) {
        if (null == healthRate) {
            return;
        }
        getHealthHeartRateDao().insert(healthRate);
    }

    public void addHealthRateItem(HealthHeartRateItem healthRateItem) {
        if (null == healthRateItem) {
            return;
        }
        getHealthHeartRateItemDao().insert(healthRateItem);
    }

    public void addHealthSleep(healthSleep hSleep) {
        if (null == hSleep)
            return;
        getHealthSleepDao().insert(hSleep);
    }

    public void addHealthSleepItem(healthSleepItem hSleepItem) {
        getHealthSleepItemDao().insert(hSleepItem);
    }

    public void addHealthSport(HealthSport hSport) {
        if (null == hSport)
            return;
        getHealthSportDao().insert(hSport);
    }

    public void addHealthSportItem(HealthSportItem hSportItem) {
        if (null == hSportItem) {
            return;
        }
        getHealthSportItemDao().insert(hSportItem);
    }

    public void addNotice(NoticeOnOff noticepOnoff) {
        daoSession.getNoticeOnOffDao().insertOrReplace(noticepOnoff);
    }

    /**
     * Items whose RateDataId equals dId and whose Date lies between start and end, both inclusive,
     * newest first. The ByDay, ByWeek, ByMonth and ByYear wrappers below all end here.
     */
    public List<HealthHeartRateItem> getHealthHeartRateItemByDate(long dId, Date start, Date end) {
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao()
                .queryBuilder();
        WhereCondition con = HealthHeartRateItemDao.Properties.RateDataId
                .eq(dId);
        con = qb.and(con, HealthHeartRateItemDao.Properties.Date.ge(start));
        con = qb.and(con, HealthHeartRateItemDao.Properties.Date.le(end));
        qb = qb.where(con);
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * All sleep days for the device, newest first.
     */
    public List<healthSleep> getAllHealthSleep(long dId) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.DId.eq(dId));
        qb.orderDesc(healthSleepDao.Properties.Date);
        return qb.list();
    }

    /**
     * The argument is compared with SleepDataId; results are newest first.
     */
    public List<healthSleepItem> getAllHealthSleepItem(long dId) {

        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        qb.where(healthSleepItemDao.Properties.SleepDataId.eq(dId));
        qb.orderDesc(healthSleepItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Query builder for sport days, newest first.
     */
    private QueryBuilder<HealthSport> getHealthSportQb() {
        // Callers add their where clause after this ordering; greenDAO assembles both only when
        // the query is built, so the call order does not change the SQL.
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        qb.orderDesc(HealthSportDao.Properties.Date);
        return qb;
    }

    /**
     * Alarms for the device in ascending AlarmId order.
     */
    public List<AlarmNotify> getAllAlarms(long dId) {
        QueryBuilder<AlarmNotify> qb = daoSession.getAlarmNotifyDao().queryBuilder();
        qb.where(AlarmNotifyDao.Properties.DId.eq(dId));
        qb.orderAsc(AlarmNotifyDao.Properties.AlarmId);
        return qb.list();
    }

    /**
     * Heart-rate days for rateDataId, newest first.
     */
    public List<HealthHeartRate> getAllHealthHeartRate(long rateDataId) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        qb.where(HealthHeartRateDao.Properties.RateDataId.eq(rateDataId));
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    /**
     * Heart-rate items for rateDataId, newest first.
     */
    public List<HealthHeartRateItem> getAllHealthHeartRateItem(long rateDataId) {
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        qb.where(HealthHeartRateItemDao.Properties.RateDataId.eq(rateDataId));
        qb.orderDesc(HealthHeartRateItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Built on getHealthSportQb, so the device's sport days come back newest first.
     */
    public List<HealthSport> getAllHealthSport(long dId) {
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        qb.where(HealthSportDao.Properties.DId.eq(dId));
        return qb.list();
    }

    /**
     * Sport items for sportDataId, newest first.
     */
    public List<HealthSportItem> getAllHealthSportItem(long sportDataId) {
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        qb.where(HealthSportItemDao.Properties.SportDataId.eq(sportDataId));
        qb.orderDesc(HealthSportItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Null is ignored. Otherwise every row with this object's UserId is deleted, then the object
     * is inserted, leaving it as the user's only row once the insert succeeds.
     */
    public void upDataUserInfo(Userinfos userinfos) {
        if (userinfos == null) {
            return;
        }
        deleteUserInfo(userinfos.getUserId());
        addUserInfo(userinfos);
    }

    /**
     * Deletes the row with this object's Id, then inserts the object, so the replacement keeps the
     * same key; a null argument throws at getId.
     */
    public void updataUserDeivce(UserDeivce userDeivce) {
        deleteUserDeivce(userDeivce.getId());
        addUserDeivce(userDeivce);
    }

    /**
     * Removes every LongSit row for the object's DId, then inserts it, leaving a single row for
     * that device when the insert succeeds.
     */
    public void updataLongSit(LongSit longSit) {
        deleteLongSit(longSit.getDId());
        addLongSit(longSit);
    }

    /**
     * Runs from the start of day 1 to the end of the month's last day, as reported by
     * getMaxDayByYearMonth, with both bounds converted by TimeUtils. For month 4 the range is the
     * start of (year, 4, 1) to the end of (year, 4, that last day).
     */
    public List<ActivityData> getActivityDataByMonth(long dId, int year, int month) {
        return getActivityDataByDate(dId, TimeUtils.getDateToStampStart(year, month, 1), TimeUtils.getDateToStampEnd(year, month, getMaxDayByYearMonth(year, month)));
    }

    /**
     * Week bounds come back from BaseHelper as Dates and are turned into epoch milliseconds with
     * getTime before the long range query.
     */
    public List<ActivityData> getActivityDataByWeek(long dId, int year, int week) {
        Date startDate = getWeekStartDate(year, week);
        Date endDate = getWeekEndDate(year, week);
        return getActivityDataByDate(dId, startDate.getTime(), endDate.getTime());
    }

    public List<ActivityData> getActivityDataByDay(long dId, int year, int month, int day) {
        return getActivityDataByDate(dId, TimeUtils.getDateToStampStart(year, month, day), TimeUtils.getDateToStampEnd(year, month, day));
    }

    /**
     * Covers 1 January to 31 December of the year, both days included.
     */
    public List<ActivityData> getActivityDataByYear(long dId, int year) {
        return getActivityDataByDate(dId, TimeUtils.getDateToStampStart(year, 1, 1), TimeUtils.getDateToStampEnd(year, 12, 31));
    }

    /**
     * Core range query: DId match and Date between startTime and endTime, both inclusive, newest
     * first. The bounds are compared as raw longs, so they must be in the same unit as the stored
     * Date column.
     */
    public List<ActivityData> getActivityDataByDate(long dId, long startTime, long endTime) {
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        WhereCondition con = ActivityDataDao.Properties.DId.eq(dId);
        con = qb.and(con, ActivityDataDao.Properties.Date.ge(startTime));
        con = qb.and(con, ActivityDataDao.Properties.Date.le(endTime));
        qb = qb.where(con);
        qb.orderDesc(ActivityDataDao.Properties.Date);
        return qb.list();
    }

    /**
     * Every activity record for the device, newest first, with no date bound.
     */
    public List<ActivityData> getAllActivityData(long dId) {
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(ActivityDataDao.Properties.DId.eq(dId));
        qb.orderDesc(ActivityDataDao.Properties.Date);
        return qb.list();
    }

    /**
     * Deletes the device's records whose Date lies between startTime and endTime, both inclusive.
     */
    public void deleteActivityDataByDate(long dId, long startTime, long endTime) {
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(ActivityDataDao.Properties.DId.eq(dId), ActivityDataDao.Properties.Date.ge(startTime), ActivityDataDao.Properties.Date.le(endTime))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes only rows whose stored Date equals date exactly; a value that is off by even one
     * unit matches nothing.
     */
    public void deleteActivityDataByDate(long dId, long date) {
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(ActivityDataDao.Properties.DId.eq(dId), ActivityDataDao.Properties.Date.eq(date))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Exact-match lookup, unlike the three-long overload, which returns a list for a range.
     */
    public ActivityData getActivityDataByDate(long dId, long date) {
        QueryBuilder<ActivityData> qb = getActivityDataDao().queryBuilder();
        qb.where(ActivityDataDao.Properties.DId.eq(dId), ActivityDataDao.Properties.Date.eq(date));
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * Deletes every Userinfos row whose UserId matches; upDataUserInfo runs it before inserting.
     */
    public void deleteUserInfo(int userId) {
        QueryBuilder<Userinfos> qb = getUserinfosDao().queryBuilder();
        qb.where(UserinfosDao.Properties.UserId.eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Matches the stored Year, Month and Day columns together with SleepDataId;
     * getHealthSleepByDay below filters on DId instead.
     */
    public void deleteHealthSleepByDate(long dId, int year, int month, int day) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.SleepDataId.eq(dId), healthSleepDao.Properties.Year.eq(year),
                healthSleepDao.Properties.Month.eq(month),
                healthSleepDao.Properties.Day.eq(day)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Single sleep day found by exact Year/Month/Day column match for the device.
     */
    public healthSleep getHealthSleepByDay(long dId, int year, int month, int day) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.DId.eq(dId),
                healthSleepDao.Properties.Year.eq(year),
                healthSleepDao.Properties.Month.eq(month),
                healthSleepDao.Properties.Day.eq(day)
        );
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * Column match on Year and Month; no ordering is set, so rows come back in SQLite's default
     * order.
     */
    public List<healthSleep> getHealthSleepByMonth(long dId, int year, int month) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.DId.eq(dId),
                healthSleepDao.Properties.Year.eq(year),
                healthSleepDao.Properties.Month.eq(month));
        return qb.list();
    }

    /**
     * Unlike the month and year versions, this uses a Date range from the week helpers rather than
     * stored columns; con starts as null only to be overwritten by the DId condition.
     */
    public List<healthSleep> getHealthSleepByWeek(long dId, int year, int weekOfYear) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        WhereCondition con = null;
        Date startDate = getWeekStartDate(year, weekOfYear);
        Date endDate = getWeekEndDate(year, weekOfYear);
        con = healthSleepDao.Properties.DId.eq(dId);
        con = qb.and(con, healthSleepDao.Properties.Date.ge(startDate));
        con = qb.and(con, healthSleepDao.Properties.Date.le(endDate));
        qb = qb.where(con);
        return qb.list();
    }

    /**
     * All sleep days whose Year column matches, in SQLite's default order.
     */
    public List<healthSleep> getHealthSleepByYear(long dId, int year) {
        QueryBuilder<healthSleep> qb = getHealthSleepDao().queryBuilder();
        qb.where(healthSleepDao.Properties.DId.eq(dId),
                healthSleepDao.Properties.Year.eq(year));
        return qb.list();
    }

    /**
     * Takes calendar fields directly, so there is no month shift; the filter on SleepDataId and
     * the inclusive day window match the Date overload.
     */
    public void deleteHealthSleepItem(long dId, int year, int month, int day) {

        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);

        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao().queryBuilder();
        qb.where(healthSleepItemDao.Properties.Date.ge(startDate), healthSleepItemDao.Properties.Date.le(endDate), healthSleepItemDao.Properties.SleepDataId.eq(dId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Deprecated
    public List<healthSleepItem> getHealthSleepItem(long dId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        return getHealthSleepItemByDate(dId, startDate, endDate);
    }

    /**
     * One day's sleep items, from the start to the end of that day, through the shared range
     * query.
     */
    public List<healthSleepItem> getHealthSleepItemByDay(long dId, int year, int month, int day) {
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);
        return getHealthSleepItemByDate(dId, startDate, endDate);
    }

    /**
     * Runs from day 1 to getMaxDayByYearMonth(year, month); for month 2 the end depends on what
     * that helper returns for the given year.
     */
    public List<healthSleepItem> getHealthSleepItemByMonth(long dId, int year, int month) {
        Date startDate = getDayStartDate(year, month, 1);
        Date endDate = getDayEndDate(year, month, getMaxDayByYearMonth(year, month));
        return getHealthSleepItemByDate(dId, startDate, endDate);
    }

    public List<healthSleepItem> getHealthSleepItemByWeek(long dId, int year, int week) {
        Date startDate = getWeekStartDate(year, week);
        Date endDate = getWeekEndDate(year, week);
        return getHealthSleepItemByDate(dId, startDate, endDate);
    }

    /**
     * From 1 January to 31 December of the year, inclusive.
     */
    public List<healthSleepItem> getHealthSleepItemByYear(long dId, int year) {
        Date startDate = getDayStartDate(year, 1, 1);
        Date endDate = getDayEndDate(year, 12, 31);
        return getHealthSleepItemByDate(dId, startDate, endDate);
    }

    /**
     * Core sleep-item query: SleepDataId match and Date between start and end inclusive, newest
     * first.
     */
    public List<healthSleepItem> getHealthSleepItemByDate(long dId, Date start, Date end) {
        QueryBuilder<healthSleepItem> qb = getHealthSleepItemDao()
                .queryBuilder();
        WhereCondition con = healthSleepItemDao.Properties.SleepDataId.eq(dId);
        con = qb.and(con, healthSleepItemDao.Properties.Date.ge(start));
        con = qb.and(con, healthSleepItemDao.Properties.Date.le(end));
        qb = qb.where(con);
        qb.orderDesc(healthSleepItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Removes the device's heart-rate items whose Date lies within the given day, matching
     * RateDataId.
     */
    public void deleteHeartRateItemByDate(long dId, int year, int month, int day) {
        QueryBuilder<HealthHeartRateItem> qb = getHealthHeartRateItemDao().queryBuilder();
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);
        qb.where(HealthHeartRateItemDao.Properties.RateDataId.eq(dId), HealthHeartRateItemDao.Properties.Date.ge(startDate), HealthHeartRateItemDao.Properties.Date.le(endDate))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * One day of heart-rate items through getHealthHeartRateItemByDate, newest first.
     */
    public List<HealthHeartRateItem> getHealthHeartRateItemByDay(long dId, int year, int month, int day) {
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);
        return getHealthHeartRateItemByDate(dId, startDate, endDate);
    }

    /**
     * Month window from day 1 to the last day given by getMaxDayByYearMonth.
     */
    public List<HealthHeartRateItem> getHealthHeartRateItemByMonth(long dId, int year, int month) {
        Date startDate = getDayStartDate(year, month, 1);
        Date endDate = getDayEndDate(year, month, getMaxDayByYearMonth(year, month));
        return getHealthHeartRateItemByDate(dId, startDate, endDate);
    }

    /**
     * Week window from the inherited week helpers.
     */
    public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(long dId, int year, int week) {
        Date startDate = getWeekStartDate(year, week);
        Date endDate = getWeekEndDate(year, week);
        return getHealthHeartRateItemByDate(dId, startDate, endDate);
    }

    /**
     * From 1 January to 31 December, inclusive.
     */
    public List<HealthHeartRateItem> getHealthHeartRateItemByYear(long dId, int year) {
        Date startDate = getDayStartDate(year, 1, 1);
        Date endDate = getDayEndDate(year, 12, 31);
        return getHealthHeartRateItemByDate(dId, startDate, endDate);
    }

    /**
     * Heart-rate days for DId with Date between startDate and endDate inclusive, newest first.
     * getHealthHeartRateByWeek uses this, so weekly results are newest first while the month and
     * year queries are oldest first.
     */
    public List<HealthHeartRate> getHealthHeartRateByDate(long dId, Date startDate, Date endDate) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        WhereCondition con = HealthHeartRateDao.Properties.DId.eq(dId);
        con = qb.and(con, HealthHeartRateDao.Properties.Date.ge(startDate));
        con = qb.and(con, HealthHeartRateDao.Properties.Date.le(endDate));
        qb.where(con);
        qb.orderDesc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    /**
     * Deletes by exact Year, Month and Day column match plus DId, with no Date range involved.
     */
    public void deleteHeartRateByDate(long dId, int year, int month, int day) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        WhereCondition con = HealthHeartRateDao.Properties.Year.eq(year);
        con = qb.and(con, HealthHeartRateDao.Properties.Month.eq(month));
        con = qb.and(con, HealthHeartRateDao.Properties.Day.eq(day));
        con = qb.and(con, HealthHeartRateDao.Properties.DId.eq(dId));
        qb.where(con).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Exact Year/Month/Day match for the device, sorted oldest first before getRealData picks the
     * result, so when several rows share the day their order is fixed.
     */
    public HealthHeartRate getHealthHeartRateByDay(long dId, int year, int month, int day) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        WhereCondition con = HealthHeartRateDao.Properties.DId.eq(dId);
        con = qb.and(con, HealthHeartRateDao.Properties.Year.eq(year));
        con = qb.and(con, HealthHeartRateDao.Properties.Month.eq(month));
        con = qb.and(con, HealthHeartRateDao.Properties.Day.eq(day));
        qb.where(con);
        qb.orderAsc(HealthHeartRateDao.Properties.Date);
        return DbDataCompatibility.getRealData(qb);

    }

    /**
     * Column match on Year and Month for the device, oldest first.
     */
    public List<HealthHeartRate> getHealthHeartRateByMonth(long dId, int year, int month) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        WhereCondition con = HealthHeartRateDao.Properties.DId.eq(dId);
        con = qb.and(con, HealthHeartRateDao.Properties.Year.eq(year));
        con = qb.and(con, HealthHeartRateDao.Properties.Month.eq(month));
        qb.where(con);
        qb.orderAsc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    /**
     * Goes through the Date range query, so its rows come back newest first.
     */
    public List<HealthHeartRate> getHealthHeartRateByWeek(long dId, int year, int week) {
        Date startDate = getWeekStartDate(year, week);
        Date endDate = getWeekEndDate(year, week);

        return getHealthHeartRateByDate(dId, startDate, endDate);
    }

    /**
     * All heart-rate days whose Year column matches, oldest first.
     */
    public List<HealthHeartRate> getHealthHeartRateByYear(long dId, int year) {
        QueryBuilder<HealthHeartRate> qb = getHealthHeartRateDao().queryBuilder();
        WhereCondition con = HealthHeartRateDao.Properties.DId.eq(dId);
        con = qb.and(con, HealthHeartRateDao.Properties.Year.eq(year));
        qb.where(con);
        qb.orderAsc(HealthHeartRateDao.Properties.Date);
        return qb.list();
    }

    /**
     * Deletes the device's sport days by exact Year, Month and Day column match.
     */
    public void deleteHealthSport(long dId, int year, int month, int day) {
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        WhereCondition condition = HealthSportDao.Properties.DId.eq(dId);
        condition = qb.and(condition, HealthSportDao.Properties.Year.eq(year));
        condition = qb.and(condition, HealthSportDao.Properties.Month.eq(month));
        condition = qb.and(condition, HealthSportDao.Properties.Day.eq(day));
        qb.where(condition).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Uses a plain builder with no ordering, unlike the list queries below that start from
     * getHealthSportQb.
     */
    public HealthSport getHealthSportByDay(long dId, int year, int month, int day) {
        QueryBuilder<HealthSport> qb = getHealthSportDao().queryBuilder();
        WhereCondition condition = HealthSportDao.Properties.DId.eq(dId);
        condition = qb.and(condition, HealthSportDao.Properties.Year.eq(year));
        condition = qb.and(condition, HealthSportDao.Properties.Month.eq(month));
        condition = qb.and(condition, HealthSportDao.Properties.Day.eq(day));
        qb.where(condition);
        return DbDataCompatibility.getRealData(qb);
    }

    /**
     * Starts from getHealthSportQb, so the month's sport days come back newest first.
     */
    public List<HealthSport> getHealthSportByMonth(long dId, int year, int month) {
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        WhereCondition condition = HealthSportDao.Properties.DId.eq(dId);
        condition = qb.and(condition, HealthSportDao.Properties.Year.eq(year));
        condition = qb.and(condition, HealthSportDao.Properties.Month.eq(month));
        qb.where(condition);
        return qb.list();
    }

    /**
     * DId match with Date between startDate and endDate inclusive, newest first through
     * getHealthSportQb.
     */
    public List<HealthSport> getHealthSportByDate(long dId, Date startDate, Date endDate) {
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        WhereCondition condition = HealthSportDao.Properties.DId.eq(dId);
        condition = qb.and(condition, HealthSportDao.Properties.Date.ge(startDate));
        condition = qb.and(condition, HealthSportDao.Properties.Date.le(endDate));
        qb.where(condition);
        return qb.list();

    }

    /**
     * Week window from the inherited helpers, passed to the Date range query above.
     */
    public List<HealthSport> getHealthSportByWeek(long dId, int year, int week) {
        Date startDate = getWeekStartDate(year, week);
        Date endDate = getWeekEndDate(year, week);

        return getHealthSportByDate(dId, startDate, endDate);
    }

    /**
     * All sport days whose Year column matches, newest first.
     */
    public List<HealthSport> getHealthSportByYear(long dId, int year) {
        QueryBuilder<HealthSport> qb = getHealthSportQb();
        WhereCondition condition = HealthSportDao.Properties.DId.eq(dId);
        condition = qb.and(condition, HealthSportDao.Properties.Year.eq(year));
        qb.where(condition);
        return qb.list();
    }

    /**
     * Core sport-item query: SportDataId match and Date between start and end inclusive, sorted
     * oldest first, unlike the sleep and heart-rate item queries, which sort newest first.
     */
    private List<HealthSportItem> getHealthSportItemByDate(long sportDataId, Date start, Date end) {
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        WhereCondition con = HealthSportItemDao.Properties.SportDataId.eq(sportDataId);
        con = qb.and(con, HealthSportItemDao.Properties.Date.ge(start));
        con = qb.and(con, HealthSportItemDao.Properties.Date.le(end));
        qb = qb.where(con);
        qb.orderAsc(HealthSportItemDao.Properties.Date);
        return qb.list();
    }

    /**
     * Removes sport items for the id whose Date lies within the given day, inclusive at both ends.
     */
    public void deleteHealthSportItemByDate(long sportDateId, int year, int month, int day) {
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);
        QueryBuilder<HealthSportItem> qb = getHealthSportItemDao().queryBuilder();
        qb.where(HealthSportItemDao.Properties.Date.ge(startDate),
                HealthSportItemDao.Properties.Date.le(endDate),
                HealthSportItemDao.Properties.SportDataId.eq(sportDateId)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Deprecated
    public List<HealthSportItem> getHealthSportItem(long sportDataId, Date date) {
        Date startDate = getDayStartDate(date.getYear(), date.getMonth() + 1, date.getDate());
        Date endDate = getDayEndDate(date.getYear(), date.getMonth() + 1, date.getDate());
        return getHealthSportItemByDate(sportDataId, startDate, endDate);
    }

    /**
     * One day's sport items from the start to the end of that day.
     */
    public List<HealthSportItem> getHealthSportItemByDay(long sportDataId, int year, int month, int day) {
        Date startDate = getDayStartDate(year, month, day);
        Date endDate = getDayEndDate(year, month, day);

        return getHealthSportItemByDate(sportDataId, startDate, endDate);
    }

    /**
     * From day 1 to the last day given by getMaxDayByYearMonth, oldest first.
     */
    public List<HealthSportItem> getHealthSportItemByMonth(long sportDataId, int year, int month) {

        Date startDate = getDayStartDate(year, month, 1);
        Date endDate = getDayEndDate(year, month, getMaxDayByYearMonth(year, month));

        return getHealthSportItemByDate(sportDataId, startDate, endDate);
    }

    /**
     * Week window from the inherited week helpers, oldest first.
     */
    public List<HealthSportItem> getHealthSportItemByWeek(long sportDataId, int year, int week) {
        Date startDate = getWeekStartDate(year, week);
        Date endDate = getWeekEndDate(year, week);

        return getHealthSportItemByDate(sportDataId, startDate, endDate);
    }

    /**
     * From 1 January to 31 December of the year, both days included.
     */
    public List<HealthSportItem> getHealthSportItemByYear(long sportDataId, int year) {
        Date startDate = getDayStartDate(year, 1, 1);
        Date endDate = getDayEndDate(year, 12, 31);

        return getHealthSportItemByDate(sportDataId, startDate, endDate);
    }

    ///////////////////////////////////////////////////血压数据上线对接处///////////////////////////////////////////////////////////////
    public void deleteHealthBloodPressedItemByDate(Date budate) {

    }

    public void deleteHealthBloodPressedItemByDate(Date startDate, Date endDate) {

    }

    public void deleteAllHealthBloodPressedItem() {

    }

    public void addHealthBloodPressedItem(HealthBloodPressedItem pressedItem) {

    }

    public HealthBloodPressedItem getHealthBloodPressedItemByDate(Date budate) {
        return null;

    }

    public List<HealthBloodPressedItem> getHealthBloodPressedItemByDate(Date startdate, Date enddate) {
        return null;

    }

    public List<HealthBloodPressedItem> getAllHealthBloodPressedItem() {
        return null;
    }

    public void deleteHealthBloodPressedByDate(long pressedDateId, Date budate) {

    }

    public void deleteHealthBloodPressedByDate(long pressedDateId, Date startDate, Date endDate) {

    }

    public void deleteAllHealthBloodPressed() {

    }

    public void addHealthBloodPressed(HealthBloodPressed pressed) {

    }

    public HealthBloodPressed getHealthBloodPressedByDate(Date budate) {
        return null;
    }

    public List<HealthBloodPressed> getHealthBloodPressedByDate(Date startdate, Date enddate) {
        return null;
    }

    public List<HealthBloodPressed> getAllHealthBloodPressed() {
        return null;
    }
}
