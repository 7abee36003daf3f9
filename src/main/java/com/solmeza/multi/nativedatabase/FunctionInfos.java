/*
 * Flag table of the watch features, one object per device id. The fields before the comment map to
 * table columns and are filled by the long constructor or the get/set pairs. The fields after it
 * have no constructor parameters, are filled only by assigning the public fields, and are left out
 * of toString. Every accessor reads or assigns one field with no check or conversion.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Function table of the watch: which features it supports. Stored as a row and as JSON; the extra flags after the table columns come only with the JSON from the watch.
 */
public class FunctionInfos {

    /**
     * Identifies the device the table belongs to. It is the first constructor argument and the
     * first value in toString.
     */
    public long dId;
    public boolean stepCalculation;
    public boolean sleepMonitor;
    public boolean singleSport;
    public boolean realtimeData;
    public boolean deviceUpdate;
    public boolean heartRate;
    public boolean ancs;
    /**
     * A count rather than a switch, and the only int among the column fields besides dId. Nothing
     * here bounds it.
     */
    public int alarmCount;
    /**
     * One flag per alarm kind. Each is independent of alarmCount, which is not derived from how
     * many of these are true.
     */
    public boolean alarmWakeUp;
    public boolean alarmSleep;
    public boolean alarmSport;
    public boolean alarmMedicine;
    public boolean alarmDating;
    public boolean alarmParty;
    public boolean alarmMetting;
    public boolean alarmCustom;
    public boolean bleControlTakePhoto;
    public boolean bleControlMusic;
    /**
     * calling, callingContact and callingNum are three separate flags; in this class none implies
     * another.
     */
    public boolean calling;
    public boolean callingContact;
    public boolean callingNum;
    public boolean noticeMessage;
    /**
     * Stands apart from noticeMessage and the per-app notice flags below; setting it changes no
     * other field.
     */
    public boolean notice;
    public boolean noticeEmail;
    public boolean noticeQQ;
    public boolean noticeWeixin;
    public boolean noticeSinaWeibo;
    public boolean noticeFacebook;
    public boolean noticeTwitter;
    public boolean whatsapp;
    public boolean messengre;
    public boolean instagram;
    public boolean linked_in;
    public boolean sedentariness;
    public boolean antilost;
    public boolean onetouchCalling;
    public boolean findPhone;
    public boolean findDevice;
    public boolean defaultConfig;
    public boolean upHandGestrue;
    public boolean staticHR;
    public boolean doNotDisturb;
    public boolean displayMode;
    public boolean heartRateMonitor;
    public boolean tipInfoContact;
    public boolean tipInfoNum;
    public boolean tipInfoContent;

    // flags sent by the watch that have no table column
    public boolean timeLine;
    /**
     * Like timeLine, fastSync and ex_gps have is-getters but no setters. The remaining flags below
     * have no accessor and are reached only as public fields.
     */
    public boolean fastSync;
    public boolean ex_gps;
    public boolean BloodPressure;
    public boolean fineTImeControl;
    public boolean ex_noitice_128byte;
    public boolean ex_v3_log;
    /**
     * The only int among the extra fields; it stays 0 unless set directly.
     */
    public int sport_show_num;

    /**
     * Creates an object with every flag false and both ints 0. The extra fields are also left at
     * these values by the long constructor.
     */
    public FunctionInfos() {
    }

    /**
     * Takes the column fields in declaration order, so the 9th argument is alarmCount and every
     * other one after dId is a boolean. Swapping two boolean arguments still compiles and silently
     * moves a flag. The extra fields from timeLine on are not parameters and stay false or 0.
     */
    public FunctionInfos(long dId, boolean stepCalculation, boolean sleepMonitor, boolean singleSport, boolean realtimeData, boolean deviceUpdate, boolean heartRate, boolean ancs, int alarmCount, boolean alarmWakeUp, boolean alarmSleep, boolean alarmSport, boolean alarmMedicine, boolean alarmDating, boolean alarmParty, boolean alarmMetting, boolean alarmCustom, boolean bleControlTakePhoto, boolean bleControlMusic, boolean calling, boolean callingContact, boolean callingNum, boolean noticeMessage, boolean notice, boolean noticeEmail, boolean noticeQQ, boolean noticeWeixin, boolean noticeSinaWeibo, boolean noticeFacebook, boolean noticeTwitter, boolean whatsapp, boolean messengre, boolean instagram, boolean linked_in, boolean sedentariness, boolean antilost, boolean onetouchCalling, boolean findPhone, boolean findDevice, boolean defaultConfig, boolean upHandGestrue, boolean staticHR, boolean doNotDisturb, boolean displayMode, boolean heartRateMonitor, boolean tipInfoContact, boolean tipInfoNum, boolean tipInfoContent) {
        this.dId = dId;
        this.stepCalculation = stepCalculation;
        this.sleepMonitor = sleepMonitor;
        this.singleSport = singleSport;
        this.realtimeData = realtimeData;
        this.deviceUpdate = deviceUpdate;
        this.heartRate = heartRate;
        this.ancs = ancs;
        this.alarmCount = alarmCount;
        this.alarmWakeUp = alarmWakeUp;
        this.alarmSleep = alarmSleep;
        this.alarmSport = alarmSport;
        this.alarmMedicine = alarmMedicine;
        this.alarmDating = alarmDating;
        this.alarmParty = alarmParty;
        this.alarmMetting = alarmMetting;
        this.alarmCustom = alarmCustom;
        this.bleControlTakePhoto = bleControlTakePhoto;
        this.bleControlMusic = bleControlMusic;
        this.calling = calling;
        this.callingContact = callingContact;
        this.callingNum = callingNum;
        this.noticeMessage = noticeMessage;
        this.notice = notice;
        this.noticeEmail = noticeEmail;
        this.noticeQQ = noticeQQ;
        this.noticeWeixin = noticeWeixin;
        this.noticeSinaWeibo = noticeSinaWeibo;
        this.noticeFacebook = noticeFacebook;
        this.noticeTwitter = noticeTwitter;
        this.whatsapp = whatsapp;
        this.messengre = messengre;
        this.instagram = instagram;
        this.linked_in = linked_in;
        this.sedentariness = sedentariness;
        this.antilost = antilost;
        this.onetouchCalling = onetouchCalling;
        this.findPhone = findPhone;
        this.findDevice = findDevice;
        this.defaultConfig = defaultConfig;
        this.upHandGestrue = upHandGestrue;
        this.staticHR = staticHR;
        this.doNotDisturb = doNotDisturb;
        this.displayMode = displayMode;
        this.heartRateMonitor = heartRateMonitor;
        this.tipInfoContact = tipInfoContact;
        this.tipInfoNum = tipInfoNum;
        this.tipInfoContent = tipInfoContent;
    }

    public long getDId() {
        return dId;
    }

    /**
     * Assigns the device id only. No flag changes with it, so an object reused for another device
     * keeps the old flags until they are set.
     */
    public void setDId(long dId) {
        this.dId = dId;
    }

    /**
     * The column getters use the get prefix even for booleans, while the extra flags use is;
     * callers must use getStepCalculation, not isStepCalculation.
     */
    public boolean getStepCalculation() {
        return stepCalculation;
    }

    public void setStepCalculation(boolean stepCalculation) {
        this.stepCalculation = stepCalculation;
    }

    public boolean getSleepMonitor() {
        return sleepMonitor;
    }

    public void setSleepMonitor(boolean sleepMonitor) {
        this.sleepMonitor = sleepMonitor;
    }

    public boolean getSingleSport() {
        return singleSport;
    }

    public void setSingleSport(boolean singleSport) {
        this.singleSport = singleSport;
    }

    public boolean getRealtimeData() {
        return realtimeData;
    }

    public void setRealtimeData(boolean realtimeData) {
        this.realtimeData = realtimeData;
    }

    public boolean getDeviceUpdate() {
        return deviceUpdate;
    }

    public void setDeviceUpdate(boolean deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    public boolean getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(boolean heartRate) {
        this.heartRate = heartRate;
    }

    public boolean getAncs() {
        return ancs;
    }

    public void setAncs(boolean ancs) {
        this.ancs = ancs;
    }

    /**
     * Returns the stored count unchanged, including a negative value if one was set.
     */
    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public boolean getAlarmWakeUp() {
        return alarmWakeUp;
    }

    public void setAlarmWakeUp(boolean alarmWakeUp) {
        this.alarmWakeUp = alarmWakeUp;
    }

    public boolean getAlarmSleep() {
        return alarmSleep;
    }

    public void setAlarmSleep(boolean alarmSleep) {
        this.alarmSleep = alarmSleep;
    }

    public boolean getAlarmSport() {
        return alarmSport;
    }

    public void setAlarmSport(boolean alarmSport) {
        this.alarmSport = alarmSport;
    }

    public boolean getAlarmMedicine() {
        return alarmMedicine;
    }

    public void setAlarmMedicine(boolean alarmMedicine) {
        this.alarmMedicine = alarmMedicine;
    }

    public boolean getAlarmDating() {
        return alarmDating;
    }

    public void setAlarmDating(boolean alarmDating) {
        this.alarmDating = alarmDating;
    }

    public boolean getAlarmParty() {
        return alarmParty;
    }

    public void setAlarmParty(boolean alarmParty) {
        this.alarmParty = alarmParty;
    }

    public boolean getAlarmMetting() {
        return alarmMetting;
    }

    public void setAlarmMetting(boolean alarmMetting) {
        this.alarmMetting = alarmMetting;
    }

    public boolean getAlarmCustom() {
        return alarmCustom;
    }

    public void setAlarmCustom(boolean alarmCustom) {
        this.alarmCustom = alarmCustom;
    }

    public boolean getBleControlTakePhoto() {
        return bleControlTakePhoto;
    }

    public void setBleControlTakePhoto(boolean bleControlTakePhoto) {
        this.bleControlTakePhoto = bleControlTakePhoto;
    }

    public boolean getBleControlMusic() {
        return bleControlMusic;
    }

    public void setBleControlMusic(boolean bleControlMusic) {
        this.bleControlMusic = bleControlMusic;
    }

    public boolean getCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public boolean getCallingContact() {
        return callingContact;
    }

    public void setCallingContact(boolean callingContact) {
        this.callingContact = callingContact;
    }

    public boolean getCallingNum() {
        return callingNum;
    }

    public void setCallingNum(boolean callingNum) {
        this.callingNum = callingNum;
    }

    public boolean getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(boolean noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    public boolean getNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public boolean getNoticeEmail() {
        return noticeEmail;
    }

    public void setNoticeEmail(boolean noticeEmail) {
        this.noticeEmail = noticeEmail;
    }

    public boolean getNoticeQQ() {
        return noticeQQ;
    }

    public void setNoticeQQ(boolean noticeQQ) {
        this.noticeQQ = noticeQQ;
    }

    public boolean getNoticeWeixin() {
        return noticeWeixin;
    }

    public void setNoticeWeixin(boolean noticeWeixin) {
        this.noticeWeixin = noticeWeixin;
    }

    public boolean getNoticeSinaWeibo() {
        return noticeSinaWeibo;
    }

    public void setNoticeSinaWeibo(boolean noticeSinaWeibo) {
        this.noticeSinaWeibo = noticeSinaWeibo;
    }

    public boolean getNoticeFacebook() {
        return noticeFacebook;
    }

    public void setNoticeFacebook(boolean noticeFacebook) {
        this.noticeFacebook = noticeFacebook;
    }

    public boolean getNoticeTwitter() {
        return noticeTwitter;
    }

    public void setNoticeTwitter(boolean noticeTwitter) {
        this.noticeTwitter = noticeTwitter;
    }

    /**
     * The app flags from whatsapp to linked_in follow the same get/set pattern. linked_in keeps
     * its underscore in getLinked_in and setLinked_in.
     */
    public boolean getWhatsapp() {
        return whatsapp;
    }

    public void setWhatsapp(boolean whatsapp) {
        this.whatsapp = whatsapp;
    }

    /**
     * The accessor names follow the field's spelling, so a search for another spelling will not
     * find them.
     */
    public boolean getMessengre() {
        return messengre;
    }

    public void setMessengre(boolean messengre) {
        this.messengre = messengre;
    }

    public boolean getInstagram() {
        return instagram;
    }

    public void setInstagram(boolean instagram) {
        this.instagram = instagram;
    }

    public boolean getLinked_in() {
        return linked_in;
    }

    public void setLinked_in(boolean linked_in) {
        this.linked_in = linked_in;
    }

    public boolean getSedentariness() {
        return sedentariness;
    }

    public void setSedentariness(boolean sedentariness) {
        this.sedentariness = sedentariness;
    }

    public boolean getAntilost() {
        return antilost;
    }

    public void setAntilost(boolean antilost) {
        this.antilost = antilost;
    }

    public boolean getOnetouchCalling() {
        return onetouchCalling;
    }

    public void setOnetouchCalling(boolean onetouchCalling) {
        this.onetouchCalling = onetouchCalling;
    }

    public boolean getFindPhone() {
        return findPhone;
    }

    /**
     * findPhone and findDevice are two separate flags with their own accessors; neither setter
     * changes the other.
     */
    public void setFindPhone(boolean findPhone) {
        this.findPhone = findPhone;
    }

    public boolean getFindDevice() {
        return findDevice;
    }

    public void setFindDevice(boolean findDevice) {
        this.findDevice = findDevice;
    }

    /**
     * A plain assignment; it does not reset any other flag here.
     */
    public boolean getDefaultConfig() {
        return defaultConfig;
    }

    public void setDefaultConfig(boolean defaultConfig) {
        this.defaultConfig = defaultConfig;
    }

    public boolean getUpHandGestrue() {
        return upHandGestrue;
    }

    public void setUpHandGestrue(boolean upHandGestrue) {
        this.upHandGestrue = upHandGestrue;
    }

    public boolean getStaticHR() {
        return staticHR;
    }

    public void setStaticHR(boolean staticHR) {
        this.staticHR = staticHR;
    }

    public boolean getDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public boolean getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(boolean displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * A separate flag from heartRate and staticHR, each with its own getter and setter.
     */
    public boolean getHeartRateMonitor() {
        return heartRateMonitor;
    }

    public void setHeartRateMonitor(boolean heartRateMonitor) {
        this.heartRateMonitor = heartRateMonitor;
    }

    public boolean getTipInfoContact() {
        return tipInfoContact;
    }

    public void setTipInfoContact(boolean tipInfoContact) {
        this.tipInfoContact = tipInfoContact;
    }

    public boolean getTipInfoNum() {
        return tipInfoNum;
    }

    public void setTipInfoNum(boolean tipInfoNum) {
        this.tipInfoNum = tipInfoNum;
    }

    /**
     * The last accessor of the column fields; everything below belongs to the extra fields.
     */
    public boolean getTipInfoContent() {
        return tipInfoContent;
    }

    public void setTipInfoContent(boolean tipInfoContent) {
        this.tipInfoContent = tipInfoContent;
    }

    /**
     * Read-only: timeLine has no setter, so it changes only by assigning the public field.
     */
    public boolean isTimeLine() {
        return timeLine;
    }

    public boolean isFastSync() {
        return fastSync;
    }

    /**
     * The getter name keeps the underscore of ex_gps.
     */
    public boolean isEx_gps() {
        return ex_gps;
    }

    @Override
    public String toString() {
        // Stops at tipInfoContent, so none of the extra fields from timeLine to sport_show_num
        // appear in the log line.
        return "FunctionInfos [dId=" + dId + ", stepCalculation=" + stepCalculation + ", sleepMonitor=" + sleepMonitor + ", singleSport=" + singleSport + ", realtimeData=" + realtimeData + ", deviceUpdate=" + deviceUpdate + ", heartRate=" + heartRate + ", ancs=" + ancs + ", alarmCount=" + alarmCount + ", alarmWakeUp=" + alarmWakeUp + ", alarmSleep=" + alarmSleep + ", alarmSport=" + alarmSport + ", alarmMedicine=" + alarmMedicine + ", alarmDating=" + alarmDating + ", alarmParty=" + alarmParty + ", alarmMetting=" + alarmMetting + ", alarmCustom=" + alarmCustom + ", bleControlTakePhoto=" + bleControlTakePhoto + ", bleControlMusic=" + bleControlMusic + ", calling=" + calling + ", callingContact=" + callingContact + ", callingNum=" + callingNum + ", noticeMessage=" + noticeMessage + ", notice=" + notice + ", noticeEmail=" + noticeEmail + ", noticeQQ=" + noticeQQ + ", noticeWeixin=" + noticeWeixin + ", noticeSinaWeibo=" + noticeSinaWeibo + ", noticeFacebook=" + noticeFacebook + ", noticeTwitter=" + noticeTwitter + ", whatsapp=" + whatsapp + ", messengre=" + messengre + ", instagram=" + instagram + ", linked_in=" + linked_in + ", sedentariness=" + sedentariness + ", antilost=" + antilost + ", onetouchCalling=" + onetouchCalling + ", findPhone=" + findPhone + ", findDevice=" + findDevice + ", defaultConfig=" + defaultConfig + ", upHandGestrue=" + upHandGestrue + ", staticHR=" + staticHR + ", doNotDisturb=" + doNotDisturb + ", displayMode=" + displayMode + ", heartRateMonitor=" + heartRateMonitor + ", tipInfoContact=" + tipInfoContact + ", tipInfoNum=" + tipInfoNum + ", tipInfoContent=" + tipInfoContent + "]";
    }
}
