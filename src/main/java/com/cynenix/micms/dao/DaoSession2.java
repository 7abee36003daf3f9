/*
 * Holds one greenDAO session over the shared database. It clones the registered EcgRecordDao
 * config, gives the clone the requested identity scope, and builds and registers the single DAO
 * that callers reach through getEcgRecordDao().
 */
package com.cynenix.micms.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession2 extends AbstractDaoSession {
    private final DaoConfig config;
    private final EcgRecordDao recordDao;

    public DaoSession2(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configMap) {
        super(db);
        // The config is cloned so the identity scope set next belongs to this session alone and
        // leaves the master's map untouched.
        config = configMap.get(EcgRecordDao.class).clone();
        config.initIdentityScope(type);
        recordDao = new EcgRecordDao(config, this);
        registerDao(EcgRecord.class, recordDao);
    }
    public EcgRecordDao getEcgRecordDao(){
        return recordDao;
    }
}
