/*
 * Routes each parsed watch notification to the listener registered for its action. WatchSdk
 * registers listeners through the setters before it sends a command. Then, for each incoming
 * packet whose action name OperateCodeMapper supports, WatchSdk calls dispatch with the name, the
 * raw bytes and an operator built for that name. dispatch tests the names in a fixed order and
 * hands the bytes and the matching listener to that operator. The router itself reads the bytes
 * only in the phone-message start/stop case.
 */
package app.ble;

import app.ble.listener.AllSetListener;
import app.ble.listener.AlarmListener;
import app.ble.listener.BatteryListener;
import app.ble.listener.BpListener;
import app.ble.listener.BpSettingListener;
import app.ble.listener.CameraListener;
import app.ble.listener.CheckWearListener;
import app.ble.listener.CountDownListener;
import app.ble.listener.DeviceDataListener;
import app.ble.listener.DrinkListener;
import app.ble.listener.ExtraDataListener;
import app.ble.listener.FatigueListener;
import app.ble.listener.FunctionSupportListener;
import app.ble.listener.HeartRateListener;
import app.ble.listener.PersonInfoListener;
import app.ble.listener.PwdListener;
import app.ble.listener.RecordListener;
import app.ble.listener.ResetListener;
import app.ble.listener.ScreenLightListener;
import app.ble.listener.ScreenStyleListener;
import app.ble.listener.SettingListener;
import app.ble.listener.SocialMsgSupportListener;
import app.ble.listener.SportDataListener;
import app.ble.listener.SportModelStateListener;
import app.ble.listener.Spo2hListener;
import app.ble.listener.StartStopListener;
import app.ble.listener.TimeListener;
import app.ble.listener.WatchFaceListener;
import app.ble.listener.WearListener;
import app.data.HexUtils2;

/**
 * Holds one listener per action. A field stays null until it is assigned, and a null listener
 * makes dispatch drop packets for that action, except in the custom setting branch.
 */
public class OperateRouter {
    /** 手机消息开始/结束监听 */
    StartStopListener phoneNoticeOperate;
    /** 语言设置监听 */
    WearListener changeLanguageOperate;
    /** 心率报警监听 */
    TimeListener heartWarningOperate;
    /** 手表查找手机监听 */
    ResetListener findPhoneByWatchOperate;
    /** 自定义设置监听 */
    SettingListener customSettingOperate;
    /** 屏幕样式监听 */
    ScreenStyleListener screenStyleOperate;
    /** 用户信息监听 */
    PersonInfoListener personInfoOperate;
    /** 密码确认监听 */
    PwdListener pwdConfirmOperate;
    /** 支持功能监听 */
    FunctionSupportListener deviceFunctionOperate;
    /** 社交消息支持功能监听 */
    SocialMsgSupportListener deviceMsgOperate;
    /** 心率读取监听 */
    RecordListener heartReadOperate;
    /** 血压监听 */
    BpListener bpOperate;
    /** 血压模式设置监听 */
    BpSettingListener bpModelSettingOperate;
    /** 实时步数监听 */
    SportDataListener readSportOperate;
    /** 电池电量监听 */
    BatteryListener readBatteryOperate;
    /** 拍照监听 */
    CameraListener takePhotoOperate;
    /** 闹钟监听 */
    AlarmListener alarmOperate;
    /** 久坐监听 */
    HeartRateListener longSeatOperate;
    /** 翻腕监听 */
    WatchFaceListener nightTurnOperate;
    /** 手机查找手表监听 */
    DeviceDataListener findWatchByPhoneOperate;
    /** 血氧读取监听 */
    Spo2hListener spo2hReadOperate;
    /** 疲劳度读取监听 */
    FatigueListener fatigueReadOperate;
    /** 喝水提醒监听 */
    DrinkListener drinkOperate;
    /** 女性设置监听 */
    ExtraDataListener womenMenseOperate;
    /** 倒计时监听 */
    CountDownListener countDownOperate;
    /** 检查手表佩戴状态监听 */
    CheckWearListener checkWearOperate;

    /** 全部设置监听 */
    AllSetListener allSettingOperate;
    /** 运动模式状态监听 */
    SportModelStateListener sportModelSwitch;

    /** 背光监听 */
    ScreenLightListener screenLightOperate;

    /**
     * WatchSdk calls these setters just before it writes the matching command, so the reply that
     * arrives later finds its listener. A later call replaces the earlier listener, and passing
     * null clears it.
     */
    public void setCustomSettingOperate(SettingListener settingCallback) {
        this.customSettingOperate = settingCallback;
    }

    public void setDeviceFunctionOperate(FunctionSupportListener functionSupportListener) {
        this.deviceFunctionOperate = functionSupportListener;
    }

    /**
     * Set by WatchSdk.syncPersonInfo before the person info data is written.
     */
    public void setPersonInfoOperate(PersonInfoListener personInfoListener) {
        this.personInfoOperate = personInfoListener;
    }
    public void setPwdConfirmOperate(PwdListener pwdListener) {
        this.pwdConfirmOperate = pwdListener;
    }
    public void setDeviceMsgOperate(SocialMsgSupportListener socialMsgSupportListener) {
        this.deviceMsgOperate = socialMsgSupportListener;
    }
    /**
     * One listener serves both sport actions, so it receives the reply whichever sport command was
     * sent.
     */
    public void setReadSportOperate(SportDataListener sportDataListener) {
        this.readSportOperate = sportDataListener;
    }

    /**
     * 调用对应接口
     * @param operate 类型
     * @param value 返回数据
     * @param notice 执行类型
     */
    public void dispatch(String operate, byte[] value, BleOperation notice) {

        // Each branch needs both an exact name match and a non-null listener. No name appears in
        // two tests, so when the listener is null the packet falls through every test and is
        // dropped. operate must not be null, because equals is called on it.
        if (operate.equals("pwd_comfirm_oprate") && pwdConfirmOperate != null) {//密码确认接口
            notice.onResponse(value, pwdConfirmOperate);
            return;
        }
        if (operate.equals("device_function") && deviceFunctionOperate != null) {//设备功能接口
            notice.onResponse(value, deviceFunctionOperate);
            return;
        }
        if (operate.equals("device_msg_oprate") && deviceMsgOperate != null) {//设备社交消息接口
            notice.onResponse(value, deviceMsgOperate);
            return;
        }
        // Password change replies reuse the confirm listener, so a PwdListener set by
        // WatchSdk.verifyPasswordWithCallback receives both kinds of reply.
        if (operate.equals("pwd_modify_oprate") && pwdConfirmOperate != null) {//修改密码接口。校验密码和修改密码走同一个接口
            notice.onResponse(value, pwdConfirmOperate);
            return;
        }

        if (operate.equals("heart_read_oprate") && heartReadOperate != null) { //心率读取接口
            notice.onResponse(value, heartReadOperate);
            return;
        }

        if (operate.equals("bp_oprate") && bpOperate != null) {            //读取或设置血压接口
            notice.onResponse(value, bpOperate);
            return;
        }

        if (operate.equals("bp_model_setting_oprate") && bpModelSettingOperate != null) {            //血压模式设置
            notice.onResponse(value, bpModelSettingOperate);
            return;
        }

        //读取运动
        if (operate.equals("read_current_sport_sportmodel_oprate") && readSportOperate != null) {
            notice.onResponse(value, readSportOperate);
            return;
        }

        if (operate.equals("read_current_sport_oprate") && readSportOperate != null) {
            notice.onResponse(value, readSportOperate);
            return;
        }

        // The remaining branches up to the custom settings follow the same pattern: an exact name
        // match plus a non-null listener, then the operator handles the bytes with that listener.
        if (operate.equals("read_battery_oprate") && readBatteryOperate != null) {           //读取电量
            notice.onResponse(value, readBatteryOperate);
            return;
        }

        if (operate.equals("take_photo_oprate")&&takePhotoOperate!=null){                   //拍照
            notice.onResponse(value, takePhotoOperate);
            return;
        }

        if (operate.equals("alarm_oprate")&&alarmOperate!=null){                            //闹钟
            notice.onResponse(value, alarmOperate);
            return;
        }

        if (operate.equals("person_info_oprate")&&personInfoOperate!=null){                 //个人信息
            notice.onResponse(value, personInfoOperate);
            return;
        }

        if (operate.equals("long_seat_oprate")&&longSeatOperate!=null) {                     //久坐
            notice.onResponse(value, longSeatOperate);
            return;
        }

        if (operate.equals("change_watch_language_oprate")&&changeLanguageOperate!=null){    //语言设置
            notice.onResponse(value, changeLanguageOperate);
            return;
        }

        if (operate.equals("night_turn_opeate")&&nightTurnOperate!=null){                   //翻腕
            notice.onResponse(value, nightTurnOperate);
            return;
        }

        // This branch has no null check: a custom_setting_oprate packet always ends dispatch here,
        // and the operator receives customSettingOperate even when it is null.
        if (operate.equals("custom_setting_oprate")){                                   //自定义设置接口
            notice.onResponse(value,customSettingOperate);
            return;
        }

        if (operate.equals("find_watch_by_phon_oprate")&&findWatchByPhoneOperate!=null){                                   //手机找手表的设置
            notice.onResponse(value,findWatchByPhoneOperate);
            return;
        }

        if (operate.equals("heart_waring_oprate")&&heartWarningOperate!=null){                                   //心率报警接口
            notice.onResponse(value,heartWarningOperate);
            return;
        }

        if (operate.equals("spo2h_read_oprate")&&spo2hReadOperate!=null){                                   //血氧
            notice.onResponse(value,spo2hReadOperate);
            return;
        }

        if (operate.equals("fatigue_read_oprate")&&fatigueReadOperate!=null){                                   //疲劳度
            notice.onResponse(value,fatigueReadOperate);
            return;
        }

        if (operate.equals("drink_oprate")&&drinkOperate!=null){                                   //喝水提醒
            notice.onResponse(value,drinkOperate);
            return;
        }

        // The watch-finds-phone event passes nothing to its listener: value and notice are not
        // used, and only onReset is called.
        if (operate.equals("find_phone_by_watch_operate")&&findPhoneByWatchOperate!=null){                                   //手表找手机
            findPhoneByWatchOperate.onReset();
            return;
        }

        if (operate.equals("women_mense_setting_oprate")&&womenMenseOperate!=null){                                   //女性设置接口
            notice.onResponse(value,womenMenseOperate);
            return;
        }


        // Countdown, screen style, backlight, wear check, all-settings and sport model switch
        // replies use the same pattern as the earlier branches.
        if (operate.equals("count_down_oprate")&&countDownOperate!=null){                                   //倒计时
            notice.onResponse(value,countDownOperate);
            return;
        }
        if (operate.equals("screen_style_oprate")&&screenStyleOperate!=null){                                   //屏幕样式
            notice.onResponse(value,screenStyleOperate);
            return;
        }

        if (operate.equals("screen_ligth_oprate")&&screenLightOperate!=null){                                   //背光
            notice.onResponse(value,screenLightOperate);
            return;
        }


        if (operate.equals("check_wear_oprate")&&checkWearOperate!=null){
            notice.onResponse(value,checkWearOperate);
            return;
        }

        if (operate.equals("all_setting_oprate")&&allSettingOperate!=null){
            notice.onResponse(value,allSettingOperate);
            return;
        }


        if (operate.equals("sport_model_openclose_oprate")&&sportModelSwitch!=null){
            notice.onResponse(value,sportModelSwitch);
            return;
        }

        // This last branch needs no return because nothing follows it. isAckPacket is tested
        // first, so it wins if a packet would pass both tests. A packet that passes neither test
        // calls no listener.
        if (operate.equals("pnone_message")&&phoneNoticeOperate!=null){
            if(HexUtils2.isAckPacket(value)){
                phoneNoticeOperate.onStart();
            }else if(HexUtils2.isPacketThree(value)){
                phoneNoticeOperate.onStop();
            }
        }
    }
}
