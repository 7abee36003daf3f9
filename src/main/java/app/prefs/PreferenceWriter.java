/*
 * Writes device, phone, app and SDK details, plus feature support and on/off flags, into the
 * shared preferences that AppSettings reads. Each key goes through PrefsStore with its own commit.
 * The public save methods take a device data object, return at once on null, and map each getter
 * onto fixed keys. Feature statuses go through saveFunctionStatusPair, which turns one
 * EFunctionStatus into a "have" flag and an "open" flag. The low-level savers skip any empty key,
 * which is how one half of a pair is left out. getInstance must run first, because it sets the
 * context all writes use.
 */
package app.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.evmero.protocol.model.enums.EFunctionStatus;

import app.ble.model.data.FunctionStatusList;
import app.ble.model.data.PwdData;
import app.ble.model.data.SocialMsgFunctionData;
import app.watch.param.CustomSettingData;

public class PreferenceWriter {

    /**
     * 单例对象
     */
    private volatile static PreferenceWriter instance = null;
    /**
     * 上下文对象
     */
    private static Context appContext;

    /**
     * 恢复检测状态
     */
    private void resetDetectingFlags() {
            // Each call commits on its own, so the five flags are written one after another rather
            // than as a single change.
            saveBoolean(false, "is_detecting_rate");
            saveBoolean(false, "is_detecting_bp");
            saveBoolean(false, "is_detecting_spo2h");
            saveBoolean(false, "is_detecting_ftg");
            saveBoolean(false, "is_detecting_beath");
    }

    /**
     * 对外暴露，获取单例模式本类对象方法
     *
     * @return instance 返回PreferenceWriter单例对象
     */
    public static PreferenceWriter getInstance(final Context context) {
        if (instance == null) {
            synchronized (PreferenceWriter.class) {
                if (instance == null) {
                    // Keeps the application context, not the caller's.
                    appContext = context.getApplicationContext();
                    instance = new PreferenceWriter();
                }
            }
        }
        return instance;
    }

    /**
     * Same as saveInt; only the name differs.
     */
    private void saveCount(int number, String key) {
        saveInt(number, key);
    }


    /**
     * 保存功能是否支持
     *
     * @param status 功能的状态
     * @param key    支持的key
     */
    private void saveFunctionStatus(final EFunctionStatus status, final String key) {
        // The empty open key is skipped by saveBoolean, so only the support flag is written; e.g.
        // SUPPORT_OPEN sets the key to true and stores nothing else.
        saveFunctionStatusPair(status, key, "");
    }

    /**
     * 功能设置状态的保存
     *
     * @param status  功能设置的状态
     * @param have_ks 支持的key
     * @param open_ks 打开的key
     */
    private void saveFunctionStatusPair(final EFunctionStatus status, final String have_ks, final String open_ks) {
        // A null status clears both flags, as the default branch does for any unlisted value.
        if (null == status) {
            saveBoolean(false, have_ks);
            saveBoolean(false, open_ks);
            return;
        }

        switch (status) {
            // SUPPORT sets only the support flag and leaves any stored open flag as it was.
            case SUPPORT:
                saveBoolean(true, have_ks);
                break;
            case SUPPORT_CLOSE:
                saveBoolean(true, have_ks);
                saveBoolean(false, open_ks);
                break;
            case SUPPORT_OPEN:
                saveBoolean(true, have_ks);
                saveBoolean(true, open_ks);
                break;
            // UNSUPPORT clears the support flag but keeps the open flag's old value.
            case UNSUPPORT:
                saveBoolean(false, have_ks);
                break;
            default:
                saveBoolean(false, have_ks);
                saveBoolean(false, open_ks);
                break;
        }
    }

    /**
     * 保存字符串文本信息
     *
     * @param content 文本信息
     * @param key     数据信息key
     */
    private void saveText(String content, String key) {
        saveStringValue(content, key);
    }

    /**
     * 保存布尔值信息
     *
     * @param available 布尔值采取
     * @param key       数据信息key
     */
    private void saveBoolean(boolean available,
                             String key) {
        // An empty key stands for "no key" here; saveFunctionStatus and saveMessageSettings rely
        // on this to write only one flag of a pair.
        if (!TextUtils.isEmpty(key)) {
            PrefsStore.writeBoolean(appContext, key, available);
        }
    }

    /**
     * 保存整数信息
     *
     * @param number 整数
     * @param key    数据信息key
     */
    private void saveInt(int number,
                         String key) {
        if (!TextUtils.isEmpty(key)) {
            PrefsStore.writeInt(appContext, key, number);
        }
    }

    /**
     * 保存字符串文本信息
     *
     * @param content 文本信息
     * @param key     数据信息key
     */
    private void saveStringValue(String content,
                                 String key) {
        if (!TextUtils.isEmpty(key)) {
            PrefsStore.writeString(appContext, key, content);
        }
    }

    public void resetDetecting() {
        resetDetectingFlags();
    }

    /**
     * Stores package name, display name and version under the info_app_* keys, one commit each.
     */
    public void saveAppInfo(String pkName, String name, String ver) {
        saveText(pkName, "info_app_package_name");
        saveText(name, "info_app_name");
        saveText(ver, "info_app_version");
    }

    /**
     * 保存血压检测的状态
     */
    public void setBpDetecting(boolean bpDetecting) {
        // Read back by AppSettings.isDetectingBp.
        saveBoolean(bpDetecting, "is_detecting_bp");
    }

    /**
     * 保存心率检测的状态
     */
    public void setRateDetecting(boolean rateDetecting) {
        // Read back by AppSettings.isDetectingRate.
        saveBoolean(rateDetecting, "is_detecting_rate");
    }

    public void saveOadDeviceInfo(String mac, String name, boolean isOADModel) {
            saveBoolean(isOADModel, "is_oad_model");
            saveStringValue(mac, "info_device_mac");
            saveStringValue(name, "info_device_name");
    }

    /**
     * 获取保存版本信息
     *
     * @param pwdData DeviceInfo
     */
    public void saveDeviceVersionInfo(PwdData pwdData) {
        // A null PwdData writes nothing, so earlier values stay in place.
        if (pwdData == null) return;

            saveText(pwdData.getDeviceTestVersion(), "info_device_version_test");
            saveText(pwdData.getDeviceVersion(), "info_device_version_release");
            // Appending "" stores the device number as text, so it has to be read back as a
            // string.
            saveText(pwdData.getDeviceNumber() + "", "info_device_number");
            //是否有饮酒数据
            saveBoolean(pwdData.hasAlcoholData(), "is_have_drink_data");

            // These three pairs write both support and open flags, so SUPPORT_CLOSE turns the
            // feature's open flag off.
            saveFunctionStatusPair(pwdData.getRaiseToLight(), "is_night_trun_wrist", "is_open_nightturn_setting");
            saveFunctionStatusPair(pwdData.getAntiLost(), "is_have_fuction_find_device", "is_open_find_device");
            saveFunctionStatusPair(pwdData.getWearReminder(), "is_have_fuction_check_wear", "is_open_check_wear");
    }

    /**
     * 保存部分信息内型
     *
     * @param functionStatus DeviceSupportFunctionDataBean
     */
    public void saveFunctionSet(FunctionStatusList functionStatus) {
        // Returns without writing when null, so earlier flags stay.
        if (functionStatus == null) {
            return;
        }

            // Every status here is given only a support key, so this method never changes an open
            // flag; the key strings, "fuction" spelling included, must match their readers
            // exactly.
            saveFunctionStatus(functionStatus.getBloodPressureCheck(), "is_have_fuction_bp");
            //有饮酒功能
            saveFunctionStatus(functionStatus.getDrinkingCheck(), "is_have_fuction_drink");
            //久坐
            saveFunctionStatus(functionStatus.getSedentaryReminder(), "is_have_fuction_longseat");

            saveFunctionStatus(functionStatus.getWechatSport(), "is_have_fuction_wechat_sport");
            //是否有微信运动
            saveFunctionStatus(functionStatus.getShakeToPhoto(), "is_have_fuction_camera");
            //是否有拍照功能
            saveFunctionStatus(functionStatus.getFatigueCheck(), "is_have_fuction_ftg");
            //疲劳度检测
            saveFunctionStatus(functionStatus.getBloodOxygenCheck(), "is_have_fuction_spo2h");
            //血氧检测
            saveFunctionStatus(functionStatus.getSleepMonitor(), "is_have_fuction_spo2h_adjuster");
            //睡眠血氧监测校正

            saveInt(functionStatus.getMessageTotalLength(), "count_message_post_number");
            //消息内容最长 单条
            saveFunctionStatus(functionStatus.getHeartRateWarning(), "is_have_fuction_heartwaring");
            //心率预警
            saveFunctionStatus(functionStatus.getNightTurnWrist(), "is_have_fuction_nightturn_setting");
            saveFunctionStatus(functionStatus.getFemaleReminder(), "is_have_fuction_women_setting");
            //女性界面设置的UI提示
            saveFunctionStatus(functionStatus.getScreenBrightness(), "is_have_fuction_screenlight");
            //屏幕亮度设置
            saveFunctionStatus(functionStatus.getRouteCalorieAlgorithm(), "is_have_fuction_calc_step_new");
            //新算法切换卡路里里程
            saveFunctionStatus(functionStatus.getDynamicBloodPressureAdjust(), "is_have_fuction_angio_adjuster");
            //血管弹性系数
            saveFunctionStatus(functionStatus.getSecondVersionAlarm(), "is_have_fuction_multi_alarm");
            // This is the key AppSettings.hasRateFunction reads, and through it
            // RateFeatureChecker.
            saveFunctionStatus(functionStatus.getHeartRateFunction(), "is_have_fuction_rate");
            //心率检测
            saveFunctionStatus(functionStatus.getCountdown(), "is_have_fuction_countdown");
            //是否有计时功能
            saveInt(functionStatus.getStorageDays(), "count_data_day");
            //保存数据最大天数
            saveInt(functionStatus.getMessageFirstLength(), "count_nickname_post_number");
            //消息推送最大品字
            saveFunctionStatus(functionStatus.getHidFunction(), "is_have_fuction_hid");
            //是否支持HID功能
            saveFunctionStatus(functionStatus.getSportModeFunction(), "is_have_fuction_sport_model");
            //多运动模式
            saveInt(functionStatus.getSportModeDays(), "count_sport_model_day");
            //多运动模式最大天数
            saveFunctionStatus(functionStatus.getScreenStyle(), "is_have_fuction_screen_style");
            saveInt(functionStatus.getExtraValue(), "count_screen_style_type");
            saveFunctionStatus(functionStatus.getBreathRate(), "is_have_fuction_breath");
            //是否支持呼吸率检测
            saveFunctionStatus(functionStatus.getHrvFunction(), "is_have_fuction_hrv");
            //是否支持HRV监测
    }

    /**
     * 保存信息推送信息
     */
    public void saveMessageSettings(SocialMsgFunctionData socialMsgFunctionData) {
        // A null argument writes nothing.
        if (socialMsgFunctionData == null) {
            return;
        }

            // Phone call and SMS pass an empty support key, so only their open flag is written;
            // for them SUPPORT or UNSUPPORT alone changes nothing.
            saveFunctionStatusPair(socialMsgFunctionData.getPhone(), "", "is_msg_open_phonecall");
            saveFunctionStatusPair(socialMsgFunctionData.getMessage(), "", "is_msg_open_phonenote");

            // The other apps write both flags; e.g. SUPPORT_CLOSE stores support true and open
            // false.
            saveFunctionStatusPair(socialMsgFunctionData.getWechat(), "is_msg_support_wechat", "is_msg_open_wechat");
            saveFunctionStatusPair(socialMsgFunctionData.getQq(), "is_msg_support_qq", "is_msg_open_qq");
            saveFunctionStatusPair(socialMsgFunctionData.getSina(), "is_msg_support_sina", "is_msg_open_sina");
            saveFunctionStatusPair(socialMsgFunctionData.getFacebook(), "is_msg_support_facebook", "is_msg_open_facebook");
            saveFunctionStatusPair(socialMsgFunctionData.getTwitter(), "is_msg_support_twitter", "is_msg_open_twitter");
            saveFunctionStatusPair(socialMsgFunctionData.getFlickr(), "is_msg_support_flickr", "is_msg_open_flickr");
            saveFunctionStatusPair(socialMsgFunctionData.getLinkedin(), "is_msg_support_linkedin", "is_msg_open_linkedin");
            saveFunctionStatusPair(socialMsgFunctionData.getWhatsapp(), "is_msg_support_whatsapp", "is_msg_open_whatsapp");
            saveFunctionStatusPair(socialMsgFunctionData.getLine(), "is_msg_support_line", "is_msg_open_line");

            saveFunctionStatusPair(socialMsgFunctionData.getInstagram(), "is_msg_support_instagram", "is_msg_open_instagram");
            saveFunctionStatusPair(socialMsgFunctionData.getSnapchat(), "is_msg_support_snapchat", "is_msg_open_snapchat");
            saveFunctionStatusPair(socialMsgFunctionData.getSkype(), "is_msg_support_skype", "is_msg_open_skype");

            saveFunctionStatusPair(socialMsgFunctionData.getGmail(), "is_msg_support_gmail", "is_msg_open_gmail");

            saveFunctionStatusPair(socialMsgFunctionData.getOther(), "is_msg_support_other", "is_msg_open_other");
    }

    /**
     * 保存额外的功能
     *
     * @param functionData 许多功能信息
     */
    public void saveExtraFunctions(CustomSettingData functionData) {
        // A null argument writes nothing.
        if (functionData == null) {
            return;
        }

            // e.g. SUPPORT_OPEN for the metric system sets both is_have_fuction_metricsystem and
            // is_metricsystem to true.
            saveFunctionStatusPair(functionData.getMetricSystem(), "is_have_fuction_metricsystem", "is_metricsystem");
            saveFunctionStatusPair(functionData.getAutoHeartRateTest(), "is_have_fuction_fivemiute_heart", "is_open_fivemiute_heart");
            saveFunctionStatusPair(functionData.getAutoBpTest(), "is_have_fuction_fivemiute_bp", "is_open_fiveminute_bp");
            saveFunctionStatusPair(functionData.getExerciseOverloadAlert(), "is_have_fuction_sport_over_remain", "is_open_sport_over_remain");
            saveFunctionStatusPair(functionData.getBpHeartBroadcast(), "is_have_fuction_voice_bp_heart", "is_open_voice_bp_heart");
            saveFunctionStatusPair(functionData.getControlFindPhoneUi(), "is_have_fuction_find_phone_ui", "is_open_find_phone_ui");
            saveFunctionStatusPair(functionData.getSecondTable(), "is_have_fuction_seconds_watch", "is_open_seconds_watch");
            saveFunctionStatusPair(functionData.getLowOxygenAlarm(), "is_have_fuction_spoh2_low_remain", "is_open_spoh2_low_remain");

            // Skin colour has only a support flag; its level is stored separately as a count
            // further down.
            saveFunctionStatus(functionData.getSkinColorFunction(), "is_have_fuction_skin");

            saveFunctionStatusPair(functionData.getAutoHrvTest(), "is_have_fuction_auto_hrv", "is_open_auto_hrv");
            saveFunctionStatusPair(functionData.getAutoAnswerCall(), "is_have_fuction_autoincall", "is_open_autoincall");
            saveFunctionStatusPair(functionData.getDisconnectReminder(), "is_have_fuction_disconnect_remind", "is_open_disconnect_remind");

            // A plain boolean rather than an EFunctionStatus, so it is written directly.
            saveBoolean(functionData.is24HourSystem(), "is_state_hour_format_24");
            saveCount(functionData.getSkinColorLevel(), "count_skin_level");
    }

    /**
     * 设置人的高度
     *
     * @param height 身高
     */
    public void setPersonHeight(int height) {

        // Zero or negative heights fall back to 175, the same default AppSettings.getPersonHeight
        // uses.
        if (height <= 0) {
            height = 175;
        }
        saveInt(height, "count_person_height");
    }

    /**
     * 保存sdk版本信息
     *
     * @param sdkInfo sdk
     */
    public void saveSdkInfo(String sdkInfo) {
        // Read back by AppSettings.getSdkInfo.
        saveStringValue(sdkInfo, "info_updateuse_sdkinfo");
    }

    /**
     * 保存手机的信息
     */
    public void savePhoneInfo(String model, String androidVersion, String googleApi) {
        saveText(model, "info_phone_model");
        saveText(androidVersion, "info_phone_version");
        saveText(googleApi, "info_phone_google_api_level");
    }

    /**
     * @param protocolVersion 信息
     */
    public void saveSdkProtocolVersion(String protocolVersion) {
        saveText(protocolVersion, "info_sdk_protocol_version");
    }

    /**
     * 保存设备密码
     *
     * @param devicePwd 密码
     */
    public void saveDevicePassword(String devicePwd) {
        // Stored as plain text in the same preferences file as every other value.
        saveStringValue(devicePwd, "info_device_pwd");
    }
}
