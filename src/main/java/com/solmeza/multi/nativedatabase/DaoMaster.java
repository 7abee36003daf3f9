/*
 * Builds the greenDAO master for the app's local database by registering every DAO class, and
 * creates or drops all their tables through each DAO's static methods. Sessions are built from the
 * master's database and config map. OpenHelper creates the full schema on a fresh database.
 * DevOpenHelper upgrades an existing one step by step: it calls doSql once per version from the
 * stored version up to SCHEMA_VERSION minus one. Each case in doSql moves the schema forward by
 * exactly one version, either by adding tables through DBMigHelper or by rebuilding a table with
 * raw SQL.
 */
package com.solmeza.multi.nativedatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmeza.multi.util.DebugLog;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

// 本地DaoMaster类，构建Dao引擎
public class DaoMaster extends AbstractDaoMaster {
    // 表示该数据库的版本，各版本的升级步骤见 doSql
    public static final int SCHEMA_VERSION = 6;
    /**
     * A single shared instance, because doSql is static and DBMigHelper keeps no state.
     */
    private static final DBMigHelper helper = new DBMigHelper();
    // 构造方法，注册所有Dao类
    public DaoMaster(SQLiteDatabase db) {
        // The base class keeps db and SCHEMA_VERSION; each registerDaoClass call then adds a
        // DaoConfig to daoConfigMap, which newSession passes on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmNotifyDao.class);
        registerDaoClass(LongSitDao.class);
        registerDaoClass(UserinfosDao.class);
        registerDaoClass(BasicInfosDao.class);
        registerDaoClass(UserDeivceDao.class);
        registerDaoClass(AntilostInfosDao.class);
        registerDaoClass(UnitsDao.class);
        registerDaoClass(RealTimeHealthDataDao.class);
        registerDaoClass(UpHandGestrueDao.class);
        registerDaoClass(HealthSportDao.class);
        registerDaoClass(HealthSportItemDao.class);
        registerDaoClass(healthSleepDao.class);
        registerDaoClass(healthSleepItemDao.class);
        registerDaoClass(HealthHeartRateDao.class);
        registerDaoClass(HealthHeartRateItemDao.class);
        registerDaoClass(FindPhoneOnOffDao.class);
        registerDaoClass(FunctionInfosDao.class);
        registerDaoClass(NoticeOnOffDao.class);
        registerDaoClass(DisplayModeDao.class);
        registerDaoClass(DoNotDisturbDao.class);
        registerDaoClass(MusicOnoffDao.class);
        registerDaoClass(HeartRateIntervalDao.class);
        registerDaoClass(HeartRateModeDao.class);
        registerDaoClass(HandParamDao.class);
        registerDaoClass(ActivityDataDao.class);
        registerDaoClass(HealthBloodPressedDao.class);
        registerDaoClass(HealthBloodPressedItemDao.class);
        registerDaoClass(HealthBloodPressedItemAvgDao.class);
        registerDaoClass(FitnessDataDao.class);
        registerDaoClass(HealthGpsDao.class);
        registerDaoClass(HealthGpsItemDao.class);
    }
    // 创建所有表
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists is forwarded to each DAO's createTable; onCreate passes false because a new
        // database has no tables yet.
        AlarmNotifyDao.createTable(db, ifNotExists);
        LongSitDao.createTable(db, ifNotExists);
        UserinfosDao.createTable(db, ifNotExists);
        BasicInfosDao.createTable(db, ifNotExists);
        UserDeivceDao.createTable(db, ifNotExists);
        AntilostInfosDao.createTable(db, ifNotExists);
        UnitsDao.createTable(db, ifNotExists);
        RealTimeHealthDataDao.createTable(db, ifNotExists);
        UpHandGestrueDao.createTable(db, ifNotExists);
        HealthSportDao.createTable(db, ifNotExists);
        HealthSportItemDao.createTable(db, ifNotExists);
        healthSleepDao.createTable(db, ifNotExists);
        healthSleepItemDao.createTable(db, ifNotExists);
        HealthHeartRateDao.createTable(db, ifNotExists);
        HealthHeartRateItemDao.createTable(db, ifNotExists);
        FindPhoneOnOffDao.createTable(db, ifNotExists);
        FunctionInfosDao.createTable(db, ifNotExists);
        NoticeOnOffDao.createTable(db, ifNotExists);
        DisplayModeDao.createTable(db, ifNotExists);
        DoNotDisturbDao.createTable(db, ifNotExists);
        MusicOnoffDao.createTable(db, ifNotExists);
        HeartRateIntervalDao.createTable(db, ifNotExists);
        HeartRateModeDao.createTable(db, ifNotExists);
        HandParamDao.createTable(db, ifNotExists);
        ActivityDataDao.createTable(db, ifNotExists);
        HealthBloodPressedDao.createTable(db, ifNotExists);
        HealthBloodPressedItemDao.createTable(db, ifNotExists);
        HealthBloodPressedItemAvgDao.createTable(db, ifNotExists);
        FitnessDataDao.createTable(db, ifNotExists);
        HealthGpsDao.createTable(db, ifNotExists);
        HealthGpsItemDao.createTable(db, ifNotExists);
    }

    // 从 oldVersion 升级到下一个版本
    public static void doSql(int oldVersion, SQLiteDatabase db) {

        // One case handles one version step, and every case except 1 ends with break, so a single
        // call never runs two steps. Case 1 falls into the empty default.
        switch (oldVersion) {
            case 5: {
                // onAddTable creates with IF NOT EXISTS, so a table that already exists is left as
                // it is.
                helper.onAddTable(db, HealthGpsDao.class);
                helper.onAddTable(db, HealthGpsItemDao.class);
                break;
            }
            case 4: {
                helper.onAddTable(db, FitnessDataDao.class);
                break;
            }
            case 3: {
                //BloodPressed
                helper.onAddTable(db, HealthBloodPressedDao.class);
                helper.onAddTable(db, HealthBloodPressedItemDao.class);
                helper.onAddTable(db, HealthBloodPressedItemAvgDao.class);
                break;
            }
            case 2: {
                DebugLog.d("doSql=" + oldVersion);
                // Adds CALENDARON_OFF by rebuilding the table. The old table is renamed first so
                // the new one can take its name; then the rows are copied and the renamed copy is
                // dropped.
                db.execSQL("ALTER TABLE NOTICE_ON_OFF RENAME TO T_NOTICE_ON_OFF");
                db.execSQL("CREATE TABLE \"NOTICE_ON_OFF\" (" +
                        "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," +     //0
                        "\"CALLON_OFF\" INTEGER NOT NULL ," +             //1
                        "\"MSGON_OFF\" INTEGER NOT NULL ," +              //2
                        "\"EMAILON_OFF\" INTEGER NOT NULL ," +            //3
                        "\"WXON_OFF\" INTEGER NOT NULL ," +               //4
                        "\"QQON_OFF\" INTEGER NOT NULL ," +               //5
                        "\"WEIBOON_OFF\" INTEGER NOT NULL ," +            //6
                        "\"FACEBOOKON_OFF\" INTEGER NOT NULL ," +         //7
                        "\"TWITTERON_OFF\" INTEGER NOT NULL ," +          //8
                        "\"WHATSAPPON_OFF\" INTEGER NOT NULL ," +         //9
                        "\"MESSENGERON_OFF\" INTEGER NOT NULL ," +        //10
                        "\"INSTAGRAMON_OFF\" INTEGER NOT NULL ," +        //11
                        "\"LINKEDINON_OFF\" INTEGER NOT NULL ," +         //12
                        "\"CALENDARON_OFF\" INTEGER NOT NULL );");        //13
                // Copies the thirteen existing columns by name. The new CALENDARON_OFF column has
                // no source column in the old table and is NOT NULL, so every row gets the same
                // constant instead.
                db.execSQL("insert into NOTICE_ON_OFF(" +
                        "D_ID, " +
                        "CALLON_OFF, " +
                        "MSGON_OFF, " +
                        "EMAILON_OFF, " +
                        "WXON_OFF, " +
                        "QQON_OFF, " +
                        "WEIBOON_OFF, " +
                        "FACEBOOKON_OFF, " +
                        "TWITTERON_OFF, " +
                        "WHATSAPPON_OFF, " +
                        "MESSENGERON_OFF, " +
                        "INSTAGRAMON_OFF, " +
                        "LINKEDINON_OFF, " +
                        "CALENDARON_OFF" +
                        ") select " +
                        "D_ID, " +
                        "CALLON_OFF, " +
                        "MSGON_OFF, " +
                        "EMAILON_OFF, " +
                        "WXON_OFF, " +
                        "QQON_OFF, " +
                        "WEIBOON_OFF, " +
                        "FACEBOOKON_OFF, " +
                        "TWITTERON_OFF, " +
                        "WHATSAPPON_OFF, " +
                        "MESSENGERON_OFF, " +
                        "INSTAGRAMON_OFF, " +
                        "LINKEDINON_OFF, " +
                        "\"false\" " +
                        "from T_NOTICE_ON_OFF");
                // The renamed table is dropped only after the copy has finished.
                db.execSQL("DROP TABLE T_NOTICE_ON_OFF");
                break;
            }
            case 1: {
                DebugLog.d("doSql=" + oldVersion);
                // A plain CREATE TABLE without IF NOT EXISTS, so this step expects ACTIVITY_DATA
                // to be absent.
                db.execSQL("CREATE TABLE \"ACTIVITY_DATA\" (" +
                        "\"D_ID\" INTEGER NOT NULL ," +
                        "\"DATE\" INTEGER NOT NULL ," +
                        "\"ACTIVITY_DATA\" TEXT);");// 活动数据
            }
            default:
        }
    }

    /**
     * Calls each DAO's static dropTable in the same order as createAllTables; ifExists is
     * forwarded unchanged.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AlarmNotifyDao.dropTable(db, ifExists);
        LongSitDao.dropTable(db, ifExists);
        UserinfosDao.dropTable(db, ifExists);
        BasicInfosDao.dropTable(db, ifExists);
        UserDeivceDao.dropTable(db, ifExists);
        AntilostInfosDao.dropTable(db, ifExists);
        UnitsDao.dropTable(db, ifExists);
        RealTimeHealthDataDao.dropTable(db, ifExists);
        UpHandGestrueDao.dropTable(db, ifExists);
        HealthSportDao.dropTable(db, ifExists);
        HealthSportItemDao.dropTable(db, ifExists);
        healthSleepDao.dropTable(db, ifExists);
        healthSleepItemDao.dropTable(db, ifExists);
        HealthHeartRateDao.dropTable(db, ifExists);
        HealthHeartRateItemDao.dropTable(db, ifExists);
        FindPhoneOnOffDao.dropTable(db, ifExists);
        FunctionInfosDao.dropTable(db, ifExists);
        NoticeOnOffDao.dropTable(db, ifExists);
        DisplayModeDao.dropTable(db, ifExists);
        DoNotDisturbDao.dropTable(db, ifExists);
        MusicOnoffDao.dropTable(db, ifExists);
        HeartRateIntervalDao.dropTable(db, ifExists);
        HeartRateModeDao.dropTable(db, ifExists);
        HandParamDao.dropTable(db, ifExists);
        ActivityDataDao.dropTable(db, ifExists);
        HealthBloodPressedDao.dropTable(db, ifExists);
        HealthBloodPressedItemDao.dropTable(db, ifExists);
        HealthBloodPressedItemAvgDao.dropTable(db, ifExists);
        FitnessDataDao.dropTable(db, ifExists);
        HealthGpsDao.dropTable(db, ifExists);
        HealthGpsItemDao.dropTable(db, ifExists);

    }
    // 创建一个新的回话，在该回话中所获得的对象都属于同一个范围（大多数场景自由一个）
    @Override
    public DaoSession newSession() {
        // With Session scope, entities loaded through this session are cached by key, so loading
        // the same key again returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    // 创建一个新的回话，使用IdentifyScopeType定义一个范围
    // 大多数情况下可以使用newsession方法代替
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the identity scope; the database and the config map are the master's.
        return new DaoSession(db, type, daoConfigMap);
    }

    // 继承OpenHelper方法。 实际上，这里方法类重写的onCreate()方法里创建表
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        /**
         * Creates a database connection with a corresponding schema version.
         *
         * @param context Context to use to open or create the database.
         * @param name of the database file, or null for an in-memory database.
         * @param factory to use for creating cursor objects, or null for the default.
         */
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper compares SCHEMA_VERSION with the version stored in the file. It
            // calls onCreate for a new file and onUpgrade when the stored version is lower.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database gets the whole current schema at once, so no doSql step runs for
            // it.
            createAllTables(db, false);
        }
    }

    // 继承OpenHelper方法。重写OpenHelper方法里的onUpdate()方法
    // 从旧版本开始逐个版本执行升级语句，保留已有数据
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Only steps that are needed run, so rows already in unchanged tables are kept.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            DebugLog.d("oldVersion===" + oldVersion + ",newVersion===" + newVersion);
            // With newVersion 1 or lower, no step runs.
            if (newVersion > 1) {
                // Example: stored version 3 and SCHEMA_VERSION 6 run doSql(3), doSql(4) and
                // doSql(5), which add the blood-pressure tables, then FitnessData, then the two
                // GPS tables.
                for (int oldVer = oldVersion; oldVer < newVersion; oldVer++) {
                    doSql(oldVer, db);
                }
            }
        }
    }
}
