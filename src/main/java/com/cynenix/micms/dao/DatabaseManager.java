/*
 * Lazily builds one process-wide database stack for the file rencare.db: an open helper, a
 * DaoMaster2 and a DaoSession2. It then exposes inserting and querying ECG records through a
 * singleton. getInstance must run before insert or queryRecords, since it fills recordDao from the
 * shared session. The static getters can also be used on their own, and they reuse any master or
 * session that already exists.
 */
package com.cynenix.micms.dao;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @description 数据库管理
 **/
public class DatabaseManager {
    private static DatabaseManager instance;
    private EcgRecordDao recordDao;
    private static DaoMaster2 daoMaster;
    private static DaoSession2 daoSession;
    //继承自SQLiteOpenHelper
    private static DaoMaster2.DevOpenHelper helper;

    private DatabaseManager() {
    }

    public static DaoMaster2 getDaoMaster(Context context) {
        if (null == daoMaster) {
            // getWritableDatabase creates the file on first use, and DevOpenHelper then creates
            // the table at version 1.
            helper = new DaoMaster2.DevOpenHelper(context, "rencare.db", null);
            daoMaster = new DaoMaster2(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DaoSession2 getDaoSession(Context context) {
        if (null == daoSession) {
            // getDaoMaster already guards against null, so this check only saves a redundant call.
            if (null == daoMaster) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.createSession();
        }
        return daoSession;
    }

    public static DatabaseManager getInstance(Context context) {
        if (null == instance) {
            instance = new DatabaseManager();
            daoSession = getDaoSession(context);
            instance.recordDao = daoSession.getEcgRecordDao();
        }
        return instance;
    }

    public void insert(EcgRecord record) {
        // After the insert, greenDAO writes the new row id back into record through
        // updateKeyAfterInsert.
        recordDao.insert(record);
    }

    /**
     * 根据userflag和设备地址查询记录
     */
    public List<EcgRecord> queryRecords(String userFlag, String deviceAddress) {
        QueryBuilder<EcgRecord> builder = recordDao.queryBuilder();
        //两个条件都满足,按日期倒序排
        return builder.where(EcgRecordDao.Properties.userFlag.eq(userFlag), EcgRecordDao.Properties.deviceAddress.eq(deviceAddress))
                .orderDesc(EcgRecordDao.Properties.date).list();
    }
}
