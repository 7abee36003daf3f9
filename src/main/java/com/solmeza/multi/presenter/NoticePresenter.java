/*
 * Keeps per-app notification switches for the bound device in two stores: the on/off flags go to
 * shared preferences under the key constants below, while the NoticeOnOff record, stamped with the
 * bind id from ProtocolUtils, goes to the database. getNotice merges the two by reading the
 * database row and then overlaying the preference flags, so writes should go through addNotice to
 * keep both stores in step.
 */
package com.solmeza.multi.presenter;

import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.SPUtils;

public class NoticePresenter{
    public static final String VKontakte_KEY="VKontakte_KEY";
    public static final String Line_KEY="Line_KEY";
    public static final String Viber_KEY="Viber_KEY";
    public static final String KakaoTalk_KEY="KakaoTalk_KEY";
    public static final String Skey_KEY="Skey_KEY";
    public static final String GMAIL_KEY="GMAIL_KEY";
    public static final String OUTLOOK_KEY="OUTLOOK_KEY";
    public static final String SNAPCHAT_KEY="SNAPCHAT_KEY";
    /**
     * Singleton taken once in the constructor; supplies the bind id and the DAO session.
     */
    private ProtocolUtils protocolUtils;

    public NoticePresenter() {
        protocolUtils=ProtocolUtils.getInstance();
    }


    private long getBindId(){
        return protocolUtils.getBindId();
    }


    /**
     * Stamps the record with the current bind id before saving, so that getNotice can find it by
     * that id later; returns 0 whatever the writes do.
     */
    public int  addNotice(NoticeOnOff noticeonoff){
        noticeonoff.setDId(protocolUtils.getBindId());
        SPUtils.put(VKontakte_KEY,noticeonoff.vKontakteOnOff);
        SPUtils.put(Line_KEY,noticeonoff.lineOnOff);
        SPUtils.put(Viber_KEY,noticeonoff.viberOnOff);
        SPUtils.put(KakaoTalk_KEY,noticeonoff.kakaoTalkOnOff);
        // The Skype flag is kept under Skey_KEY, so reads must use the same constant.
        SPUtils.put(Skey_KEY,noticeonoff.skype);
        SPUtils.put(GMAIL_KEY,noticeonoff.gmailOnOff);
        SPUtils.put(OUTLOOK_KEY,noticeonoff.outLookOnOff);
        SPUtils.put(SNAPCHAT_KEY,noticeonoff.snapchatOnOff);
        DBHelper.getInstance().addNotice(noticeonoff);
        return 0;
    }

    public NoticeOnOff getNotice(){
        // Looks up the row by bind id; when one is found, its switch fields are replaced by the
        // preference values, and any key never written reads as false.
        NoticeOnOff numberOfSedentaryInDatabase = DBHelper.getInstance().getNotice(getBindId());
        if (numberOfSedentaryInDatabase!=null){
            numberOfSedentaryInDatabase.vKontakteOnOff = (Boolean) SPUtils.get(VKontakte_KEY,false);
            numberOfSedentaryInDatabase.lineOnOff = (Boolean) SPUtils.get(Line_KEY,false);
            numberOfSedentaryInDatabase.viberOnOff = (Boolean) SPUtils.get(Viber_KEY,false);
            numberOfSedentaryInDatabase.kakaoTalkOnOff = (Boolean) SPUtils.get(KakaoTalk_KEY,false);
            numberOfSedentaryInDatabase.skype = (Boolean) SPUtils.get(Skey_KEY,false);
            numberOfSedentaryInDatabase.gmailOnOff = (Boolean) SPUtils.get(GMAIL_KEY,false);
            numberOfSedentaryInDatabase.outLookOnOff = (Boolean) SPUtils.get(OUTLOOK_KEY,false);
            numberOfSedentaryInDatabase.snapchatOnOff = (Boolean) SPUtils.get(SNAPCHAT_KEY,false);
            return numberOfSedentaryInDatabase;
        }else {
            // With no stored row, returns a fresh record tied to the bind id, without reading the
            // preference flags.
            numberOfSedentaryInDatabase=new NoticeOnOff();
            numberOfSedentaryInDatabase.setDId(getBindId());
        }
        return numberOfSedentaryInDatabase;
    }

    /**
     * Drops the preference entries for the keys listed below, then deletes every NoticeOnOff row
     * through the DAO, not only the bound device's.
     */
    public void removeNotice(){
        SPUtils.remove(VKontakte_KEY);
        SPUtils.remove(Line_KEY);
        SPUtils.remove(Viber_KEY);
        SPUtils.remove(KakaoTalk_KEY);
        SPUtils.remove(Skey_KEY);

        protocolUtils.getDaoSession().getNoticeOnOffDao().deleteAll();
    }



}
