package com.cynenix.micms.dao;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @decscription 条目实体数据库操作
 **/
public class EcgRecordDao extends AbstractDao<EcgRecord,Long>{
    private DaoSession2 session;
    public EcgRecordDao(DaoConfig config, DaoSession2 daoSession) {
        super(config, daoSession);
        this.session=daoSession;
    }

    /**
     * Column ordinals 0 to 5 must stay contiguous and match EcgRecord's field order; only rowId is
     * the primary key, mapped to the "_id" column.
     */
    public static class Properties {
        //每个属性可理解为表的各个字段
        public final static Property rowId = new Property(0, Long.class, "id", true, "_id");
        public final static Property deviceAddress  = new Property(1,String .class, "mDeviceAddress", false, "M_DEVICE_ADDRESS");
        public final static Property userFlag = new Property(2, String.class, "mUserFlag", false, "M_USER_FLAG");
        /**
         * Declared as primitive int, so the column is expected to be non-null.
         */
        public final static Property code = new Property(3, int.class, "mCode", false, "M_CODE");
        public final static Property dataSrc = new Property(4, String.class, "mDataSrc", false, "M_DATA_SRC");
        /**
         * Date values are stored through greenDAO's Date conversion; queryRecords sorts on this
         * column.
         */
        public final static Property date = new Property(5, Date.class, "mDate", false, "M_DATE");
    }
}
