/*
 * Maps NoticeOnOff entities to the NOTICE_ON_OFF SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues turns an entity into statement
 * parameters, and readEntity turns a cursor row back into an entity. The Properties ordinals, the
 * column order in createTable, the bind indices and the cursor offsets all describe the same
 * fourteen-column layout and must change together. Booleans are stored as INTEGER 0 or 1, and the
 * key column D_ID doubles as the SQLite row id.
 */
package com.solmeza.multi.nativedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NoticeOnOffDao extends AbstractDao<NoticeOnOff, Long>
{

    /**
     * Same name as the quoted table in createTable and dropTable; both strings must be renamed
     * together.
     */
    public static final String TABLENAME = "NOTICE_ON_OFF";


    /**
     * Each ordinal is the column's position. It matches the cursor offset used in readEntity and
     * is one less than the bind index in bindValues, for example CalendaronOff is ordinal 13,
     * offset 13 and bind index 14.
     */
    public static class Properties
    {
        /**
         * The only property flagged as primary key, backing getKey, readKey and
         * updateKeyAfterInsert.
         */
        public final static Property DId = new Property(0, long.class, "dId", true, "D_ID");
        public final static Property CallonOff = new Property(1, boolean.class, "CallonOff", false, "CALLON_OFF");
        public final static Property MsgonOff = new Property(2, boolean.class, "MsgonOff", false, "MSGON_OFF");
        public final static Property EmailonOff = new Property(3, boolean.class, "EmailonOff", false, "EMAILON_OFF");
        public final static Property WxonOff = new Property(4, boolean.class, "WxonOff", false, "WXON_OFF");
        public final static Property QQonOff = new Property(5, boolean.class, "QQonOff", false, "QQON_OFF");
        public final static Property WeiboonOff = new Property(6, boolean.class, "WeiboonOff", false, "WEIBOON_OFF");
        public final static Property FacebookonOff = new Property(7, boolean.class, "FacebookonOff", false, "FACEBOOKON_OFF");
        public final static Property TwitteronOff = new Property(8, boolean.class, "TwitteronOff", false, "TWITTERON_OFF");
        public final static Property WhatsapponOff = new Property(9, boolean.class, "WhatsapponOff", false, "WHATSAPPON_OFF");
        public final static Property MessengeronOff = new Property(10, boolean.class, "MessengeronOff", false, "MESSENGERON_OFF");
        public final static Property InstagramonOff = new Property(11, boolean.class, "InstagramonOff", false, "INSTAGRAMON_OFF");
        public final static Property LinkedinonOff = new Property(12, boolean.class, "LinkedinonOff", false, "LINKEDINON_OFF");
        public final static Property CalendaronOff = new Property(13, boolean.class, "CalendaronOff", false, "CALENDARON_OFF");
    }


    public NoticeOnOffDao(DaoConfig config)
    {
        super(config);
    }

    public NoticeOnOffDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // With ifNotExists true the statement is a no-op on an existing table; with false, SQLite
        // raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // D_ID is INTEGER PRIMARY KEY, so in SQLite it is the row id itself. All other columns are
        // NOT NULL integers holding 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE_ON_OFF\" (" + //
                "\"D_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: dId
                "\"CALLON_OFF\" INTEGER NOT NULL ," + // 1: CallonOff
                "\"MSGON_OFF\" INTEGER NOT NULL ," + // 2: MsgonOff
                "\"EMAILON_OFF\" INTEGER NOT NULL ," + // 3: EmailonOff
                "\"WXON_OFF\" INTEGER NOT NULL ," + // 4: WxonOff
                "\"QQON_OFF\" INTEGER NOT NULL ," + // 5: QQonOff
                "\"WEIBOON_OFF\" INTEGER NOT NULL ," + // 6: WeiboonOff
                "\"FACEBOOKON_OFF\" INTEGER NOT NULL ," + // 7: FacebookonOff
                "\"TWITTERON_OFF\" INTEGER NOT NULL ," + // 8: TwitteronOff
                "\"WHATSAPPON_OFF\" INTEGER NOT NULL ," + // 9: WhatsapponOff
                "\"MESSENGERON_OFF\" INTEGER NOT NULL ," + // 10: MessengeronOff
                "\"INSTAGRAMON_OFF\" INTEGER NOT NULL ," + // 11: InstagramonOff
                "\"LINKEDINON_OFF\" INTEGER NOT NULL ," + // 12: LinkedinonOff
                "\"CALENDARON_OFF\" INTEGER NOT NULL );"); // 13: CalendaronOff
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // Without IF EXISTS, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE_ON_OFF\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NoticeOnOff entity)
    {
        // The statement may be reused between entities, so old parameter values are cleared before
        // binding new ones.
        stmt.clearBindings();

        // SQLite bind indices start at 1, so each index is the property ordinal plus one.
        stmt.bindLong(1, entity.getDId());
        // Each boolean is written as 1 for true and 0 for false, matching the != 0 test used when
        // reading.
        stmt.bindLong(2, entity.getCallonOff() ? 1L : 0L);
        stmt.bindLong(3, entity.getMsgonOff() ? 1L : 0L);
        stmt.bindLong(4, entity.getEmailonOff() ? 1L : 0L);
        stmt.bindLong(5, entity.getWxonOff() ? 1L : 0L);
        stmt.bindLong(6, entity.getQQonOff() ? 1L : 0L);
        stmt.bindLong(7, entity.getWeiboonOff() ? 1L : 0L);
        stmt.bindLong(8, entity.getFacebookonOff() ? 1L : 0L);
        stmt.bindLong(9, entity.getTwitteronOff() ? 1L : 0L);
        stmt.bindLong(10, entity.getWhatsapponOff() ? 1L : 0L);
        stmt.bindLong(11, entity.getMessengeronOff() ? 1L : 0L);
        stmt.bindLong(12, entity.getInstagramonOff() ? 1L : 0L);
        stmt.bindLong(13, entity.getLinkedinonOff() ? 1L : 0L);
        stmt.bindLong(14, entity.getCalendaronOff() ? 1L : 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NoticeOnOff entity)
    {
        // A null entity yields a null key rather than throwing.
        if (entity != null)
        {
            return entity.getDId();
        } else
        {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // offset is where this entity's columns begin in the cursor, so the key sits at offset +
        // 0.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NoticeOnOff readEntity(Cursor cursor, int offset)
    {
        // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
        NoticeOnOff entity = new NoticeOnOff( //
                cursor.getLong(offset + 0), // dId
                cursor.getShort(offset + 1) != 0, // CallonOff
                cursor.getShort(offset + 2) != 0, // MsgonOff
                cursor.getShort(offset + 3) != 0, // EmailonOff
                cursor.getShort(offset + 4) != 0, // WxonOff
                cursor.getShort(offset + 5) != 0, // QQonOff
                cursor.getShort(offset + 6) != 0, // WeiboonOff
                cursor.getShort(offset + 7) != 0, // FacebookonOff
                cursor.getShort(offset + 8) != 0, // TwitteronOff
                cursor.getShort(offset + 9) != 0, // WhatsapponOff
                cursor.getShort(offset + 10) != 0, // MessengeronOff
                cursor.getShort(offset + 11) != 0, // InstagramonOff
                cursor.getShort(offset + 12) != 0, // LinkedinonOff
                cursor.getShort(offset + 13) != 0 // CalendaronOff
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NoticeOnOff entity, int offset)
    {
        // Overwrites every field of an existing instance in place with the same offsets as the
        // constructing readEntity.
        entity.setDId(cursor.getLong(offset + 0));
        entity.setCallonOff(cursor.getShort(offset + 1) != 0);
        entity.setMsgonOff(cursor.getShort(offset + 2) != 0);
        entity.setEmailonOff(cursor.getShort(offset + 3) != 0);
        entity.setWxonOff(cursor.getShort(offset + 4) != 0);
        entity.setQQonOff(cursor.getShort(offset + 5) != 0);
        entity.setWeiboonOff(cursor.getShort(offset + 6) != 0);
        entity.setFacebookonOff(cursor.getShort(offset + 7) != 0);
        entity.setTwitteronOff(cursor.getShort(offset + 8) != 0);
        entity.setWhatsapponOff(cursor.getShort(offset + 9) != 0);
        entity.setMessengeronOff(cursor.getShort(offset + 10) != 0);
        entity.setInstagramonOff(cursor.getShort(offset + 11) != 0);
        entity.setLinkedinonOff(cursor.getShort(offset + 12) != 0);
        entity.setCalendaronOff(cursor.getShort(offset + 13) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NoticeOnOff entity, long rowId)
    {
        // Because D_ID is the row id, the id SQLite assigns is copied back into the entity. An
        // entity inserted with dId 7 gets rowId 7; one inserted while its key was 0 gets whatever
        // id SQLite chose.
        entity.setDId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable()
    {
        // Returning true lets AbstractDao run UPDATE statements for this entity, not only inserts
        // and deletes.
        return true;
    }
}
