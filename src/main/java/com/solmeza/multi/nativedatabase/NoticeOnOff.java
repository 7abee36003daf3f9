/*
 * Holds one row of per-channel notification switches, keyed by dId, that NoticeOnOffDao writes and
 * reads. The DAO saves the fourteen private flags through the getters and rebuilds entities
 * through the fourteen-argument constructor, so field, getter and parameter order must stay in
 * step with its columns. Every flag starts false unless a constructor or setter sets it.
 */
package com.solmeza.multi.nativedatabase;

public class NoticeOnOff
{

    /**
     * Primary key of the NOTICE_ON_OFF row; NoticeOnOffDao also overwrites it with the SQLite row
     * id after an insert.
     */
    private long dId;
    private boolean CallonOff;
    private boolean MsgonOff;
    private boolean EmailonOff;
    private boolean WxonOff;
    private boolean QQonOff;
    private boolean WeiboonOff;
    private boolean FacebookonOff;
    private boolean TwitteronOff;
    private boolean WhatsapponOff;
    private boolean MessengeronOff;
    private boolean InstagramonOff;
    private boolean LinkedinonOff;
    private boolean CalendaronOff;


    /**
     * Leaves dId at 0 and every flag false.
     */
    public NoticeOnOff()
    {
    }

    public boolean getCalendaronOff()
    {
        return this.CalendaronOff;
    }

    public boolean getCallonOff()
    {
        return this.CallonOff;
    }

    public long getDId()
    {
        return this.dId;
    }

    public boolean getEmailonOff()
    {
        return this.EmailonOff;
    }

    public boolean getFacebookonOff()
    {
        return this.FacebookonOff;
    }

    public boolean getInstagramonOff()
    {
        return this.InstagramonOff;
    }

    public boolean getLinkedinonOff()
    {
        return this.LinkedinonOff;
    }

    public boolean getMessengeronOff()
    {
        return this.MessengeronOff;
    }

    public boolean getMsgonOff()
    {
        return this.MsgonOff;
    }

    public boolean getQQonOff() {
        return this.QQonOff;
    }

    public boolean getTwitteronOff()
    {
        return this.TwitteronOff;
    }

    public boolean getWeiboonOff() {
        return this.WeiboonOff;
    }

    public boolean getWhatsapponOff()
    {
        return this.WhatsapponOff;
    }

    public boolean getWxonOff() {
        return this.WxonOff;
    }

    public void setCalendaronOff(boolean CalendaronOff)
    {
        this.CalendaronOff = CalendaronOff;
    }

    public void setCallonOff(boolean CallonOff)
    {
        this.CallonOff = CallonOff;
    }

    public void setDId(long dId)
    {
        this.dId = dId;
    }

    public void setEmailonOff(boolean EmailonOff)
    {
        this.EmailonOff = EmailonOff;
    }

    public void setFacebookonOff(boolean FacebookonOff)
    {
        this.FacebookonOff = FacebookonOff;
    }

    public void setInstagramonOff(boolean InstagramonOff)
    {
        this.InstagramonOff = InstagramonOff;
    }

    public void setLinkedinonOff(boolean LinkedinonOff)
    {
        this.LinkedinonOff = LinkedinonOff;
    }

    public void setMessengeronOff(boolean MessengeronOff)
    {
        this.MessengeronOff = MessengeronOff;
    }

    public void setMsgonOff(boolean MsgonOff)
    {
        this.MsgonOff = MsgonOff;
    }

    public void setQQonOff(boolean QQonOff) {
        this.QQonOff = QQonOff;
    }

    public void setTwitteronOff(boolean TwitteronOff)
    {
        this.TwitteronOff = TwitteronOff;
    }

    public void setWeiboonOff(boolean WeiboonOff) {
        this.WeiboonOff = WeiboonOff;
    }

    public void setWhatsapponOff(boolean WhatsapponOff)
    {
        this.WhatsapponOff = WhatsapponOff;
    }

    public void setWxonOff(boolean WxonOff) {
        this.WxonOff = WxonOff;
    }

    /**
     * These public flags have no column in NoticeOnOffDao and no constructor parameter. They are
     * not stored in the table, and an entity read back from it has them false.
     */
    public boolean gmailOnOff;
    public boolean outLookOnOff;
    public boolean kakaoTalkOnOff;
    public boolean lineOnOff;
    public boolean skype;
    public boolean snapchatOnOff;
    public boolean viberOnOff;
    public boolean vKontakteOnOff; // VK


    /**
     * Parameter order matches the column order NoticeOnOffDao.readEntity passes in, from dId at
     * offset 0 to CalendaronOff at offset 13. Swapping two booleans here would compile but store
     * each value under the other channel.
     */
    public NoticeOnOff(long dId, boolean CallonOff, boolean MsgonOff, boolean EmailonOff,
            boolean WxonOff, boolean QQonOff, boolean WeiboonOff, boolean FacebookonOff,
            boolean TwitteronOff, boolean WhatsapponOff, boolean MessengeronOff,
            boolean InstagramonOff, boolean LinkedinonOff, boolean CalendaronOff)
    {
        this.dId = dId;
        this.CallonOff = CallonOff;
        this.MsgonOff = MsgonOff;
        this.EmailonOff = EmailonOff;
        this.WxonOff = WxonOff;
        this.QQonOff = QQonOff;
        this.WeiboonOff = WeiboonOff;
        this.FacebookonOff = FacebookonOff;
        this.TwitteronOff = TwitteronOff;
        this.WhatsapponOff = WhatsapponOff;
        this.MessengeronOff = MessengeronOff;
        this.InstagramonOff = InstagramonOff;
        this.LinkedinonOff = LinkedinonOff;
        this.CalendaronOff = CalendaronOff;
    }


    /**
     * Sets only the key, so every switch is off until a setter turns it on.
     */
    public NoticeOnOff(long dId)
    {
        this.dId = dId;
    }
}
