/*
 * Builds one session over a single SQLiteDatabase that holds one DAO per config field below,
 * covering records such as alarm, long-sit, sport, sleep, heart-rate, blood-pressure and GPS data.
 * The constructor takes a map of prototype DaoConfig objects and clones each one. It gives each
 * copy an identity scope of the requested type, builds the DAO on that copy with this session as
 * its owner, and then registers DAOs under their entity classes so the inherited generic entity
 * methods can reach them. clear() empties the per-config caches, and the getters hand out the DAO
 * instances built in the constructor.
 */
package com.solmeza.multi.nativedatabase;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the DaoConfig prototypes, one per DAO. Each copy carries its table
     * metadata plus the identity scope set up in the constructor, and clear() reads them again to
     * empty those scopes.
     */
    private final DaoConfig alarmNotifyDaoConfig;
    private final DaoConfig longSitDaoConfig;
    private final DaoConfig userinfosDaoConfig;
    private final DaoConfig basicInfosDaoConfig;
    private final DaoConfig userDeivceDaoConfig;
    private final DaoConfig antilostInfosDaoConfig;
    private final DaoConfig unitsDaoConfig;
    private final DaoConfig realTimeHealthDataDaoConfig;
    private final DaoConfig upHandGestrueDaoConfig;
    private final DaoConfig healthSportDaoConfig;
    private final DaoConfig healthSportItemDaoConfig;
    private final DaoConfig healthSleepDaoConfig;
    private final DaoConfig healthSleepItemDaoConfig;
    private final DaoConfig healthHeartRateDaoConfig;
    private final DaoConfig healthHeartRateItemDaoConfig;
    private final DaoConfig findPhoneOnOffDaoConfig;
    private final DaoConfig functionInfosDaoConfig;
    private final DaoConfig noticeOnOffDaoConfig;
    private final DaoConfig displayModeDaoConfig;
    private final DaoConfig doNotDisturbDaoConfig;
    private final DaoConfig musicOnoffDaoConfig;
    private final DaoConfig heartRateIntervalDaoConfig;
    private final DaoConfig heartRateModeDaoConfig;
    private final DaoConfig handParamDaoConfig;
    private final DaoConfig activityDataDaoConfig;
    private final DaoConfig healthBloodPressedDaoConfig;
    private final DaoConfig healthBloodPressedItemDaoConfig;
    private final DaoConfig healthBloodPressedItemAvgDaoConfig;
    private final DaoConfig fitnessDataDaoConfig;
    private final DaoConfig healthGpsDaoConfig;
    private final DaoConfig healthGpsItemDaoConfig;

    /**
     * The DAOs built over the configs above. Each is constructed once, with this session as owner,
     * and its getter returns that same instance for the session's whole life; final keeps the
     * reference from being replaced.
     */
    private final AlarmNotifyDao alarmNotifyDao;
    private final LongSitDao longSitDao;
    private final UserinfosDao userinfosDao;
    private final BasicInfosDao basicInfosDao;
    private final UserDeivceDao userDeivceDao;
    private final AntilostInfosDao antilostInfosDao;
    private final UnitsDao unitsDao;
    private final RealTimeHealthDataDao realTimeHealthDataDao;
    private final UpHandGestrueDao upHandGestrueDao;
    private final HealthSportDao healthSportDao;
    private final HealthSportItemDao healthSportItemDao;
    private final healthSleepDao healthSleepDao;
    private final healthSleepItemDao healthSleepItemDao;
    private final HealthHeartRateDao healthHeartRateDao;
    private final HealthHeartRateItemDao healthHeartRateItemDao;
    private final FindPhoneOnOffDao findPhoneOnOffDao;
    private final FunctionInfosDao functionInfosDao;
    private final NoticeOnOffDao noticeOnOffDao;
    private final DisplayModeDao displayModeDao;
    private final DoNotDisturbDao doNotDisturbDao;
    private final MusicOnoffDao musicOnoffDao;
    private final HeartRateIntervalDao heartRateIntervalDao;
    private final HeartRateModeDao heartRateModeDao;
    private final HandParamDao handParamDao;
    private final ActivityDataDao activityDataDao;
    private final HealthBloodPressedDao healthBloodPressedDao;
    private final HealthBloodPressedItemDao healthBloodPressedItemDao;
    private final HealthBloodPressedItemAvgDao healthBloodPressedItemAvgDao;
    private final FitnessDataDao fitnessDataDao;
    private final HealthGpsDao healthGpsDao;
    private final HealthGpsItemDao healthGpsItemDao;

    /**
     * Precondition: daoConfigMap must hold an entry under every DAO class looked up below. A
     * missing key makes get return null, and the following clone() throws NullPointerException, so
     * construction fails part way. The map's entries act as prototypes that are only read and
     * copied, never changed, and type decides what kind of identity scope each copy receives.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session before any DAO exists. The DAOs themselves take
        // their settings from the cloned configs below.
        super(db);

        // Cloning comes before any change, so initIdentityScope acts on this session's copy only.
        // The prototype in daoConfigMap stays as it was, and another session built from the same
        // map gets its own separate cache instead of sharing this one's entities.
        alarmNotifyDaoConfig = daoConfigMap.get(AlarmNotifyDao.class).clone();
        // With a session-type scope, loading the same key twice through this DAO yields the same
        // object instance until clear() is called. The same clone-then-scope pair is repeated for
        // every config below, always with the same type.
        alarmNotifyDaoConfig.initIdentityScope(type);

        longSitDaoConfig = daoConfigMap.get(LongSitDao.class).clone();
        longSitDaoConfig.initIdentityScope(type);

        userinfosDaoConfig = daoConfigMap.get(UserinfosDao.class).clone();
        userinfosDaoConfig.initIdentityScope(type);

        basicInfosDaoConfig = daoConfigMap.get(BasicInfosDao.class).clone();
        basicInfosDaoConfig.initIdentityScope(type);

        userDeivceDaoConfig = daoConfigMap.get(UserDeivceDao.class).clone();
        userDeivceDaoConfig.initIdentityScope(type);

        antilostInfosDaoConfig = daoConfigMap.get(AntilostInfosDao.class).clone();
        antilostInfosDaoConfig.initIdentityScope(type);

        unitsDaoConfig = daoConfigMap.get(UnitsDao.class).clone();
        unitsDaoConfig.initIdentityScope(type);

        realTimeHealthDataDaoConfig = daoConfigMap.get(RealTimeHealthDataDao.class).clone();
        realTimeHealthDataDaoConfig.initIdentityScope(type);

        upHandGestrueDaoConfig = daoConfigMap.get(UpHandGestrueDao.class).clone();
        upHandGestrueDaoConfig.initIdentityScope(type);

        healthSportDaoConfig = daoConfigMap.get(HealthSportDao.class).clone();
        healthSportDaoConfig.initIdentityScope(type);

        healthSportItemDaoConfig = daoConfigMap.get(HealthSportItemDao.class).clone();
        healthSportItemDaoConfig.initIdentityScope(type);

        healthSleepDaoConfig = daoConfigMap.get(healthSleepDao.class).clone();
        healthSleepDaoConfig.initIdentityScope(type);

        healthSleepItemDaoConfig = daoConfigMap.get(healthSleepItemDao.class).clone();
        healthSleepItemDaoConfig.initIdentityScope(type);

        healthHeartRateDaoConfig = daoConfigMap.get(HealthHeartRateDao.class).clone();
        healthHeartRateDaoConfig.initIdentityScope(type);

        healthHeartRateItemDaoConfig = daoConfigMap.get(HealthHeartRateItemDao.class).clone();
        healthHeartRateItemDaoConfig.initIdentityScope(type);

        findPhoneOnOffDaoConfig = daoConfigMap.get(FindPhoneOnOffDao.class).clone();
        findPhoneOnOffDaoConfig.initIdentityScope(type);

        functionInfosDaoConfig = daoConfigMap.get(FunctionInfosDao.class).clone();
        functionInfosDaoConfig.initIdentityScope(type);

        noticeOnOffDaoConfig = daoConfigMap.get(NoticeOnOffDao.class).clone();
        noticeOnOffDaoConfig.initIdentityScope(type);

        displayModeDaoConfig = daoConfigMap.get(DisplayModeDao.class).clone();
        displayModeDaoConfig.initIdentityScope(type);

        doNotDisturbDaoConfig = daoConfigMap.get(DoNotDisturbDao.class).clone();
        doNotDisturbDaoConfig.initIdentityScope(type);

        musicOnoffDaoConfig = daoConfigMap.get(MusicOnoffDao.class).clone();
        musicOnoffDaoConfig.initIdentityScope(type);

        heartRateIntervalDaoConfig = daoConfigMap.get(HeartRateIntervalDao.class).clone();
        heartRateIntervalDaoConfig.initIdentityScope(type);

        heartRateModeDaoConfig = daoConfigMap.get(HeartRateModeDao.class).clone();
        heartRateModeDaoConfig.initIdentityScope(type);

        handParamDaoConfig = daoConfigMap.get(HandParamDao.class).clone();
        handParamDaoConfig.initIdentityScope(type);

        activityDataDaoConfig = daoConfigMap.get(ActivityDataDao.class).clone();
        activityDataDaoConfig.initIdentityScope(type);

        healthBloodPressedDaoConfig = daoConfigMap.get(HealthBloodPressedDao.class).clone();
        healthBloodPressedDaoConfig.initIdentityScope(type);

        healthBloodPressedItemDaoConfig = daoConfigMap.get(HealthBloodPressedItemDao.class).clone();
        healthBloodPressedItemDaoConfig.initIdentityScope(type);

        healthBloodPressedItemAvgDaoConfig = daoConfigMap.get(HealthBloodPressedItemAvgDao.class).clone();
        healthBloodPressedItemAvgDaoConfig.initIdentityScope(type);

        fitnessDataDaoConfig = daoConfigMap.get(FitnessDataDao.class).clone();
        fitnessDataDaoConfig.initIdentityScope(type);

        healthGpsDaoConfig = daoConfigMap.get(HealthGpsDao.class).clone();
        healthGpsDaoConfig.initIdentityScope(type);

        // Last config prepared; by this point every config field has been cloned and scoped, which
        // the DAO construction that follows relies on.
        healthGpsItemDaoConfig = daoConfigMap.get(HealthGpsItemDao.class).clone();
        healthGpsItemDaoConfig.initIdentityScope(type);

        // DAOs are built only after all configs are ready because each DAO keeps the config it is
        // given and uses that config's identity scope from then on. Building a DAO earlier would
        // tie it to a config without the intended scope. Passing this makes this session the DAO's
        // owner.
        alarmNotifyDao = new AlarmNotifyDao(alarmNotifyDaoConfig, this);
        longSitDao = new LongSitDao(longSitDaoConfig, this);
        userinfosDao = new UserinfosDao(userinfosDaoConfig, this);
        basicInfosDao = new BasicInfosDao(basicInfosDaoConfig, this);
        userDeivceDao = new UserDeivceDao(userDeivceDaoConfig, this);
        antilostInfosDao = new AntilostInfosDao(antilostInfosDaoConfig, this);
        unitsDao = new UnitsDao(unitsDaoConfig, this);
        realTimeHealthDataDao = new RealTimeHealthDataDao(realTimeHealthDataDaoConfig, this);
        upHandGestrueDao = new UpHandGestrueDao(upHandGestrueDaoConfig, this);
        healthSportDao = new HealthSportDao(healthSportDaoConfig, this);
        healthSportItemDao = new HealthSportItemDao(healthSportItemDaoConfig, this);
        healthSleepDao = new healthSleepDao(healthSleepDaoConfig, this);
        healthSleepItemDao = new healthSleepItemDao(healthSleepItemDaoConfig, this);
        healthHeartRateDao = new HealthHeartRateDao(healthHeartRateDaoConfig, this);
        healthHeartRateItemDao = new HealthHeartRateItemDao(healthHeartRateItemDaoConfig, this);
        findPhoneOnOffDao = new FindPhoneOnOffDao(findPhoneOnOffDaoConfig, this);
        functionInfosDao = new FunctionInfosDao(functionInfosDaoConfig, this);
        noticeOnOffDao = new NoticeOnOffDao(noticeOnOffDaoConfig, this);
        displayModeDao = new DisplayModeDao(displayModeDaoConfig, this);
        doNotDisturbDao = new DoNotDisturbDao(doNotDisturbDaoConfig, this);
        musicOnoffDao = new MusicOnoffDao(musicOnoffDaoConfig, this);
        heartRateIntervalDao = new HeartRateIntervalDao(heartRateIntervalDaoConfig, this);
        heartRateModeDao = new HeartRateModeDao(heartRateModeDaoConfig, this);
        handParamDao = new HandParamDao(handParamDaoConfig, this);
        activityDataDao = new ActivityDataDao(activityDataDaoConfig, this);
        healthBloodPressedDao = new HealthBloodPressedDao(healthBloodPressedDaoConfig, this);
        healthBloodPressedItemDao = new HealthBloodPressedItemDao(healthBloodPressedItemDaoConfig, this);
        healthBloodPressedItemAvgDao = new HealthBloodPressedItemAvgDao(healthBloodPressedItemAvgDaoConfig, this);
        fitnessDataDao = new FitnessDataDao(fitnessDataDaoConfig, this);
        healthGpsDao = new HealthGpsDao(healthGpsDaoConfig, this);
        healthGpsItemDao = new HealthGpsItemDao(healthGpsItemDaoConfig, this);

        // Registration maps an entity class to its DAO inside the base session. This is how
        // inherited generic calls such as insert or load on an entity object find the right DAO,
        // so an entity class with no entry here cannot go through those calls. The order of these
        // calls differs from the construction order above, which does not matter because lookups
        // are by class.
        registerDao(AlarmNotify.class, alarmNotifyDao);
        registerDao(LongSit.class, longSitDao);
        registerDao(Userinfos.class, userinfosDao);
        registerDao(BasicInfos.class, basicInfosDao);
        registerDao(UserDeivce.class, userDeivceDao);
        registerDao(AntilostInfos.class, antilostInfosDao);
        registerDao(Units.class, unitsDao);
        registerDao(RealTimeHealthData.class, realTimeHealthDataDao);
        registerDao(UpHandGestrue.class, upHandGestrueDao);
        registerDao(HealthSport.class, healthSportDao);
        registerDao(HealthSportItem.class, healthSportItemDao);
        registerDao(healthSleep.class, healthSleepDao);
        registerDao(healthSleepItem.class, healthSleepItemDao);
        registerDao(HealthHeartRate.class, healthHeartRateDao);
        registerDao(HealthHeartRateItem.class, healthHeartRateItemDao);
        registerDao(FindPhoneOnOff.class, findPhoneOnOffDao);
        registerDao(FunctionInfos.class, functionInfosDao);
        registerDao(NoticeOnOff.class, noticeOnOffDao);
        registerDao(DisplayMode.class, displayModeDao);
        registerDao(DoNotDisturb.class, doNotDisturbDao);
        registerDao(MusicOnoff.class, musicOnoffDao);
        registerDao(HeartRateInterval.class, heartRateIntervalDao);
        registerDao(HeartRateMode.class, heartRateModeDao);
        registerDao(HandParam.class, handParamDao);
        registerDao(ActivityData.class, activityDataDao);
        registerDao(FitnessData.class, fitnessDataDao);
        registerDao(HealthBloodPressed.class, healthBloodPressedDao);
        registerDao(HealthBloodPressedItem.class, healthBloodPressedItemDao);
        registerDao(HealthGps.class, healthGpsDao);
        registerDao(HealthGpsItem.class, healthGpsItemDao);
    }
    
    /**
     * Empties the identity scope of every config held by this session, so later loads build fresh
     * entity objects from the database instead of returning cached ones. Objects the caller
     * already holds are not changed, refreshed or detached by this. It matters after rows were
     * changed outside these DAOs, for example by raw SQL on the same database, since the caches
     * would otherwise keep handing back the old instances.
     */
    public void clear() {
        // Each call works on a cloned config's scope, so only this session's caches are dropped;
        // other sessions built from the same prototype map keep theirs.
        alarmNotifyDaoConfig.getIdentityScope().clear();
        longSitDaoConfig.getIdentityScope().clear();
        userinfosDaoConfig.getIdentityScope().clear();
        basicInfosDaoConfig.getIdentityScope().clear();
        userDeivceDaoConfig.getIdentityScope().clear();
        antilostInfosDaoConfig.getIdentityScope().clear();
        unitsDaoConfig.getIdentityScope().clear();
        realTimeHealthDataDaoConfig.getIdentityScope().clear();
        upHandGestrueDaoConfig.getIdentityScope().clear();
        healthSportDaoConfig.getIdentityScope().clear();
        healthSportItemDaoConfig.getIdentityScope().clear();
        healthSleepDaoConfig.getIdentityScope().clear();
        healthSleepItemDaoConfig.getIdentityScope().clear();
        healthHeartRateDaoConfig.getIdentityScope().clear();
        healthHeartRateItemDaoConfig.getIdentityScope().clear();
        findPhoneOnOffDaoConfig.getIdentityScope().clear();
        functionInfosDaoConfig.getIdentityScope().clear();
        noticeOnOffDaoConfig.getIdentityScope().clear();
        displayModeDaoConfig.getIdentityScope().clear();
        doNotDisturbDaoConfig.getIdentityScope().clear();
        musicOnoffDaoConfig.getIdentityScope().clear();
        heartRateIntervalDaoConfig.getIdentityScope().clear();
        heartRateModeDaoConfig.getIdentityScope().clear();
        handParamDaoConfig.getIdentityScope().clear();
        activityDataDaoConfig.getIdentityScope().clear();
        healthBloodPressedDaoConfig.getIdentityScope().clear();
        healthBloodPressedItemDaoConfig.getIdentityScope().clear();
        healthBloodPressedItemAvgDaoConfig.getIdentityScope().clear();
        fitnessDataDaoConfig.getIdentityScope().clear();
        healthGpsDaoConfig.getIdentityScope().clear();
        healthGpsItemDaoConfig.getIdentityScope().clear();
    }

    /**
     * Getters return the DAO instances created in the constructor, never new ones. A DAO obtained
     * here therefore shares this session's identity scopes and loses its cached entities whenever
     * clear() runs.
     */
    public ActivityDataDao getActivityDataDao() {
        return activityDataDao;
    }

    public AlarmNotifyDao getAlarmNotifyDao() {
        return alarmNotifyDao;
    }

    public AntilostInfosDao getAntilostInfosDao() {
        return antilostInfosDao;
    }

    public BasicInfosDao getBasicInfosDao() {
        return basicInfosDao;
    }

    public DisplayModeDao getDisplayModeDao() {
        return displayModeDao;
    }

    public DoNotDisturbDao getDoNotDisturbDao() {
        return doNotDisturbDao;
    }

    public FindPhoneOnOffDao getFindPhoneOnOffDao() {
        return findPhoneOnOffDao;
    }

    public FitnessDataDao getFitnessDataDao() {
        return fitnessDataDao;
    }

    public FunctionInfosDao getFunctionInfosDao() {
        return functionInfosDao;
    }

    public HandParamDao getHandParamDao() {
        return handParamDao;
    }

    public HealthBloodPressedDao getHealthBloodPressedDao() {
        return healthBloodPressedDao;
    }

    public HealthBloodPressedItemAvgDao getHealthBloodPressedItemAvgDao() {
        return healthBloodPressedItemAvgDao;
    }

    public HealthBloodPressedItemDao getHealthBloodPressedItemDao() {
        return healthBloodPressedItemDao;
    }

    public HealthGpsDao getHealthGpsDao() {
        return healthGpsDao;
    }

    public HealthGpsItemDao getHealthGpsItemDao() {
        return healthGpsItemDao;
    }

    public HealthHeartRateDao getHealthHeartRateDao() {
        return healthHeartRateDao;
    }

    public HealthHeartRateItemDao getHealthHeartRateItemDao() {
        return healthHeartRateItemDao;
    }

    public healthSleepDao getHealthSleepDao() {
        return healthSleepDao;
    }

    public healthSleepItemDao getHealthSleepItemDao() {
        return healthSleepItemDao;
    }

    public HealthSportDao getHealthSportDao() {
        return healthSportDao;
    }

    public HealthSportItemDao getHealthSportItemDao() {
        return healthSportItemDao;
    }

    public HeartRateIntervalDao getHeartRateIntervalDao() {
        return heartRateIntervalDao;
    }

    public HeartRateModeDao getHeartRateModeDao() {
        return heartRateModeDao;
    }

    public LongSitDao getLongSitDao() {
        return longSitDao;
    }

    public MusicOnoffDao getMusicOnoffDao() {
        return musicOnoffDao;
    }

    public NoticeOnOffDao getNoticeOnOffDao() {
        return noticeOnOffDao;
    }

    public RealTimeHealthDataDao getRealTimeHealthDataDao() {
        return realTimeHealthDataDao;
    }

    public UnitsDao getUnitsDao() {
        return unitsDao;
    }

    public UpHandGestrueDao getUpHandGestrueDao() {
        return upHandGestrueDao;
    }

    public UserDeivceDao getUserDeivceDao() {
        return userDeivceDao;
    }

    /**
     * As with the other getters, the returned reference stays the same for as long as the session
     * is used. A new DaoSession built from the same map produces new DAO objects with separate
     * caches.
     */
    public UserinfosDao getUserinfosDao() {
        return userinfosDao;
    }

}
