/*
 * Sets up greenDAO for a database with one entity table. The constructor registers EcgRecordDao's
 * configuration under schema version 1. Each session factory passes the wrapped database and that
 * configuration map to a new DaoSession2. OpenHelper creates the ECG_RECORD table when the
 * database file is first created. A caller opens the database through DevOpenHelper, wraps it
 * here, and then asks for sessions.
 */
package com.cynenix.micms.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster2 extends AbstractDaoMaster {
   public  DaoMaster2(SQLiteDatabase db){
        this(new StandardDatabase(db));
    }

    /**
     * Same as newSession(): each session gets its own identity cache, so loading one key twice in
     * a session returns the same object.
     */
    public DaoSession2 createSession() {
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession2 newSession() {
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession2 newSession(IdentityScopeType type) {
        return new DaoSession2(db, type, daoConfigMap);
    }

    public DaoMaster2(Database db) {
        super(db, 1);
       // This registration has to happen before any session is built, because DaoSession2 looks up
       // EcgRecordDao's config in daoConfigMap.
       registerDaoClass(EcgRecordDao.class);

    }

    public static class DevOpenHelper extends OpenHelper{
        public  DevOpenHelper(Context context,String name, SQLiteDatabase.CursorFactory factory){
            super(context,name,factory);
        }
    }

    public abstract  static class OpenHelper extends DatabaseOpenHelper{
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            // With false the statement is a plain CREATE TABLE with no IF NOT EXISTS clause, and
            // it runs only for a freshly created database file.
            EcgRecordDao.createTable(db, false);
        }
    }
}
