/*
 * Handles one system event reported by the protocol layer when run() executes. Events whose base
 * is the request base are requests from the C library: the handler reads the stored setting
 * through ProtocolUtils or BleSharedPreferences, writes it back to the device, then notifies the
 * sync-config callback. Every other event is a notice. A switch on the enum ordinal routes each
 * reply to a presenter, records success or failure in EventStat, updates preference flags and can
 * start the next sync step. After a notice, every registered ProtocalCallBack gets the raw event
 * values through mHandler.
 */
package com.solmeza.multi.nativeprotocol;

import android.text.TextUtils;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.CalorieAndDistanceGoal;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.entity.Menstrual;
import com.solmeza.multi.entity.MenstrualRemind;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.SportModeSort;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.presenter.ActivityDataPresenter;
import com.solmeza.multi.presenter.CommonPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;

import ble.frame.core.FrameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance carries one event, so the fields below hold that event's values. The shared state
 * it touches lives in the ProtocolUtils, Protocol and BleSharedPreferences singletons.
 */
public class CallBackSysEvtRunnable extends BaseRunnable {

  /**
   * evt_base picks the request or notice branch in run(), evt_type names the event, and error is
   * the device status code that is passed to the reply methods and stats.
   */
  private int evt_base, evt_type, error;
  /**
   * Payload of the event; the shown code uses it only as the progress figure for health sync and
   * GPS sync, and passes it on to observers.
   */
  private int value;
  /**
   * Counts config-sync notices that arrive with a non-zero error; it rises on each failure and
   * goes back to 0 on an unbind notice.
   */
  private int synchUnitCount = 0;

  /**
   * 无需回调处理的事件列表
   *
   */
  private List<ProtocolEvt> cancelCallBackList() {
    // A new list is built on every call, so the exclusion set cannot be changed from outside this
    // method.
    return new ArrayList<ProtocolEvt>();
  }

  public CallBackSysEvtRunnable(int evt_base, int evt_type, int error,
      int value) {
    this.evt_base = evt_base;
    this.evt_type = evt_type;
    this.error = error;
    this.value = value;
  }

  @Override
  public void run() {

    // An event with a zero base or zero type is dropped before any enum lookup, and no observer is
    // notified.
    if (evt_type == 0 || evt_base == 0)
      return;

    ProtocolEvt evt_t = ProtocolEvt.valueOf(evt_type);
    ProtocolEvt evt_b = ProtocolEvt.valueOf(evt_base);
    ProtocolUtils.getInstance().showMessage(
        "处理SysEvt事件回调处理---->>> evt_base = " + evt_b + ", evt_type = "
            + evt_t + ", error = " + error, MessageType.TYPE_SYS_EVT);

    // Only the request base goes to the C-library handler; any other non-zero base is treated as a
    // notice, with error passed along.
    if (evt_base == ProtocolEvt.EVT_BASE_REQUEST.toIndex()) {
      handleCLibraryRequest(evt_t);
    } else {
      handleNoticeRequest(evt_t, error);
    }
  }

  /**
   * C库请求
   *
   */
  private void handleCLibraryRequest(ProtocolEvt evtrequest) {
    switch (evtrequest) {
    // Sends the brightness read from ProtocolUtils back with 0 as the first argument, so the
    // device gets its current stored level again.
    case JSON_SET_SCREEN_BRIGHTNESS:// 设置屏幕亮度
      ProtocolUtils.getInstance().setScreenBrightness(0,
          ProtocolUtils.getInstance().getScreenBrightness());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  获取设备信息", MessageType.TYPE_SYS_EVT);
      break;

    case BIND_CMD_AUTH:// 绑定确认
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  断线重连都会发出绑定确认的C库请求",
          MessageType.TYPE_SYS_EVT);

      // The auth code is resent only when the phone has a stored bind; if it has none, nothing is
      // sent, but the config callback still runs after the switch.
      boolean isBindAuth = BleSharedPreferences.getInstance().getIsBind();// 是否绑定设备
      if (isBindAuth) {
        String bindAuthCode = BleSharedPreferences
            .getInstance().getBindAuthCode();// 获取绑定码
        // A missing auth code returns from the method, which also skips the sync-config callback
        // at the end, unlike every other case.
        if (TextUtils.isEmpty(bindAuthCode)) {
          return;
        }
        // The stored code is a JSON string that must be parsed into BindAuth before its auth_code
        // field can be sent.
        BindAuth bindAuth = GsonUtil.analysisJsonToObject(bindAuthCode, BindAuth.class);
        ProtocolUtils.getInstance()
            .setBindAuth(bindAuth.getAuth_code());

        ProtocolUtils.getInstance().showMessage(
            "处理c库请求--->>>-------------  绑定确认请求",
            MessageType.TYPE_SYS_EVT);
      }
      break;

    case GET_DEVICE_INFO:
      ProtocolUtils.getInstance().getDeviceInfo();// 获取设备信息
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  获取设备信息", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_TIME:
      ProtocolUtils.getInstance().setClock();// 设置系统时间
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置系统时间", MessageType.TYPE_SYS_EVT);
      break;

    case GET_FUNC_TABLE:// 获取功能列表
      ProtocolUtils.getInstance().getFunctionInfos();
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  获取功能列表", MessageType.TYPE_SYS_EVT);
      break;

    case GET_MAC_ADDR:
      ProtocolUtils.getInstance().getMacAddress();
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  获取mac地址", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_USER_INFO:// 设置用户信息
      // The full stored user record is sent; the goal case below reads the same record but sends
      // only its sportData field.
      Userinfos userInfo = ProtocolUtils.getInstance().getUserinfos();
      ProtocolUtils.getInstance().setUserinfo(userInfo);
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置用户信息", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_SPORT_GOAL:// 设置目标
      Userinfos userInfo2 = ProtocolUtils.getInstance().getUserinfos();
      ProtocolUtils.getInstance().setSportGoal(userInfo2.sportData);
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置目标", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_ALARM:// 设置闹钟
      List<Alarm> list = ProtocolUtils.getInstance().getAllAlarms();
      ProtocolUtils.getInstance().setAlarm(list);
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置闹钟", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_LONG_SIT:// 设置久坐提醒
      LongSit longSit = ProtocolUtils.getInstance().getLongSit();
      // The stored long-sit record is broken into start time, end time, interval, switch and
      // weekdays, because setLongsit takes them as separate arguments.
      ProtocolUtils.getInstance().setLongsit(longSit.getStartHour(),
          longSit.getStartMinute(), longSit.getEndHour(),
          longSit.getEndMinute(), longSit.getInterval(), longSit.isOnOff(),
          longSit.getWeeks());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置久坐提醒", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_UINT:// 设置单位
      Units units = ProtocolUtils.getInstance().getUnits();// 获取单位数据库单位表
      if (units == null) {// 如果单位为空，则设置默认的单位
        ProtocolUtils.getInstance().setDefaultUnit();
      } else {
        ProtocolUtils.getInstance().setUnit(units, true);
      }
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置单位", MessageType.TYPE_SYS_EVT);
      break;

    case SET_HEART_RATE_INTERVAL:
      HeartRateInterval heartRateInterval = ProtocolUtils
          .getInstance().getHeartRateInterval();
      if (heartRateInterval != null) {
        // Thresholds are fixed fractions of the max rate, cut down to whole numbers; for example,
        // a max of 190 gives 161, 133 and 95, and a stored max of 0 is treated as 200, giving 170,
        // 140 and 100.
        int maxValue = heartRateInterval.getMaxValue() == 0 ? 200
            : heartRateInterval.getMaxValue();
        heartRateInterval
            .setLimintThreshold((int) (0.85 * maxValue));
        heartRateInterval
            .setAerobicThreshold((int) (0.7 * maxValue));
        heartRateInterval
            .setBurnFatThreshold((int) (0.5 * maxValue));
      } else {
        // When no record exists, one is built with fixed values and tied to the current bind id,
        // so the device always receives an interval.
        heartRateInterval = new HeartRateInterval();
        heartRateInterval.setMaxValue(200);
        heartRateInterval.setLimintThreshold(168);
        heartRateInterval.setAerobicThreshold(126);
        heartRateInterval.setBurnFatThreshold(105);
        heartRateInterval.setDId(ProtocolUtils.getInstance()
            .getBindId());
      }
      ProtocolUtils.getInstance().setHeartRateInterval(
          heartRateInterval);
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置心率区间",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_LOST_FIND:// 设置防丢提醒
      AntilostInfos antilostInfos = ProtocolUtils.getInstance()
          .getAntilostInfos();
      ProtocolUtils.getInstance().setAntilost(antilostInfos.getMode());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置防丢开关", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_FIND_PHONE:// 设置寻找手机
      FindPhoneOnOff findPhoneOnOff = ProtocolUtils.getInstance()
          .getFindPhone();
      ProtocolUtils.getInstance().setFindPhone(findPhoneOnOff.getOnOff());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置寻找手机开关",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_HEART_RATE_MODE:// 设置心率模式
      ProtocolUtils.getInstance().setHeartRateMode(
          ProtocolUtils.getInstance().getHeartRateModeNew());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置心率模式",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_UP_HAND_GESTURE:// 设置抬腕识别
      ProtocolUtils.getInstance().setUpHandGestrue(
          ProtocolUtils.getInstance().getUpHandGestrue());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置抬碗识别",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_DO_NOT_DISTURB:// 设置勿扰模式
      DoNotDisturb doNotDisturb = ProtocolUtils.getInstance()
          .getDoNotDisturb();

      if (doNotDisturb != null) {
        ProtocolUtils.getInstance().setDisturbMode(doNotDisturb);
      } else {
        // With nothing stored, an all-zero do-not-disturb record with the switch off is sent in
        // place of the stored one.
        ProtocolUtils.getInstance().setDisturbMode(
            new DoNotDisturb(0L, false,
                0, 0,
                0, 0));
      }
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置勿扰模式", MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_MUSIC_ONOFF:// 设置音乐开关
      ProtocolUtils.getInstance().setMusicOnoff(
          ProtocolUtils.getInstance().getMusicOnoff());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置音乐开关",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_DISPLAY_MODE:// 设置显示模式
      ProtocolUtils.getInstance().setDisplayMode(
          ProtocolUtils.getInstance().getDisplayMode());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置显示模式",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_ONEKEY_SOS:// 设置紧急求助
      // SOS, weather and the entries after them read their values from BleSharedPreferences rather
      // than from the ProtocolUtils getters used above.
      ProtocolUtils.getInstance().setSos(
          BleSharedPreferences.getInstance().getSos());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置紧急求助",
          MessageType.TYPE_SYS_EVT);
      break;

    case JSON_SET_WEATHER_SWITCH:// 设置天气开关
      ProtocolUtils.getInstance().setWeatherOnOff(
          BleSharedPreferences.getInstance().getWeatherSwitch());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置天气开关",
          MessageType.TYPE_SYS_EVT);
      break;

    case JSON_SET_SPORT_MODE_SELECT:// 设置运动模式
      SportModeSelectBool sportModeSelectBool = ProtocolUtils
          .getInstance().getSportModeSelectBool();
      ProtocolUtils.getInstance().setSportMode(sportModeSelectBool);
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  设置运动模式",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_WATCH_DIAL:// 设置表盘
      WatchDial watchDial = ProtocolUtils.getInstance()
          .getWatchDial();
      ProtocolUtils.getInstance().setWatchDial(watchDial);
      ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置表盘",
          MessageType.TYPE_SYS_EVT);
      break;

    case SET_CMD_SHORTCUT:// 设置快捷功能
      Shortcut shortCut = ProtocolUtils.getInstance().getShortCut();
      ProtocolUtils.getInstance().setShortCut(shortCut);
      ProtocolUtils.getInstance().showMessage("处理c库请求--->>>-------------  设置快捷",
          MessageType.TYPE_SYS_EVT);
      break;

    case JSON_SET_SLEEP_PERIOD:// 设置睡眠检测时间段
      ProtocolUtils.getInstance().addSleepPeriod(
          ProtocolUtils.getInstance().getSleepPeriod());
      ProtocolUtils.getInstance().showMessage(
          "处理c库请求--->>>-------------  睡眠检测设置",
          MessageType.TYPE_SYS_EVT);
      break;

    case JSON_SET_CONFIG_GPS:
      ProtocolUtils.getInstance().showMessage(
          "处理通知请求--->>>GPS设置参数");
      // No stored GPS setting is read; the default parameters are sent each time.
      ProtocolUtils.getInstance().setGpsDefaultParas();
      break;

    case JSON_SET_MENSTRUATION:
      Menstrual menstrual = BleSharedPreferences.getInstance().getMenstruation();
      // When no menstrual setting is stored, a new one with on_off set to 85 is sent, so the
      // device still gets a value.
      if (menstrual == null) {
        menstrual = new Menstrual();
        menstrual.on_off = 85;
      }
      ProtocolUtils.getInstance().setMenstrual(menstrual);
      break;
    case JSON_SET_MENSTRUATION_REMIND:
      MenstrualRemind menstrualRemind = BleSharedPreferences.getInstance().getMenstrualRemind();
      if (menstrualRemind == null) {
        // A missing reminder falls back to a new MenstrualRemind with whatever defaults its
        // constructor gives.
        menstrualRemind = new MenstrualRemind();
      }
      ProtocolUtils.getInstance().setMenstrualRemind(menstrualRemind);
      break;
    case JSON_SET_CALORIE_DISTANCE_GOAL:
      CalorieAndDistanceGoal calorieAndDistanceGoal = BleSharedPreferences.getInstance().getCalorieAndDistanceGoal();
      if (calorieAndDistanceGoal == null) {
        // Defaults used when no goal is stored: calorie 100000 and distance 8000, in the units the
        // device protocol expects.
        calorieAndDistanceGoal = new CalorieAndDistanceGoal();
        calorieAndDistanceGoal.calorie = 100000;
        calorieAndDistanceGoal.distance = 8000;
      }
      ProtocolUtils.getInstance().setCalorieAndDistanceGoal(calorieAndDistanceGoal);
      break;
    case JSON_SET_SPORT_MODE_SORT :
      SportModeSort sportModeSort = BleSharedPreferences.getInstance().getSportModeSort();
      if(sportModeSort == null) {
        // A missing sort setting falls back to an empty new SportModeSort.
        sportModeSort = new SportModeSort() ;
      }
      ProtocolUtils.getInstance().setSportModeSortInfo(sportModeSort);
      break ;
    default:
      break;
    }

    // Runs after every request, including ones the switch does not handle, so the listener hears
    // about each config request the library makes.
    if (Protocol.getInstance().getISynConfigCallBack() != null) {
      Protocol.getInstance().getISynConfigCallBack().synConfig();
    }
  }

  /**
   * Counts reboot notices handled by this instance; it is only incremented in the shown code.
   */
  private int reBootTime = 0;

  /**
   * 通知请求
   *
   */

  private void handleNoticeRequest(ProtocolEvt evtTypeCmd, int error) {
    // An event in the exclusion list returns here, before the switch and before the observer loop,
    // so nothing is notified for it.
    if (cancelCallBackList().contains(evtTypeCmd)) {
      return;
    }

    // 按事件序号分发
    switch (evtTypeCmd.ordinal()) {
    case 22:// 设置系统时间
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置时间",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setClockReply(error);
      break;

    case 25:// 设置用户信息
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>用户信息",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setUserInfoReply(error);
      // When the preference asks for it, a user-info reply also sends the stored sport goal, so
      // both settings go to the device together.
      if (BleSharedPreferences.getInstance().getUserInfoAndGoal()) {// 设置用户信息时同步设置目标
        int sportData = ProtocolUtils.getInstance()
            .getUserinfos().getSportData();
        ProtocolUtils.getInstance().setSportGoal(sportData);
      }
      break;

    case 47:// 设置运动模式
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>> 设置运动模式",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setSportModeReply(error);
      break;

    case 23:// 设置运动目标
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置运动目标",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setSportGoalReply(error);
      break;

    case 20:// 设置防丢
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>防丢提醒",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setAntiLostReply(error);
      break;

    case 18:// 设置闹钟
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置闹钟",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setAlarmReply(error);
      break;

    case 19:// 设置久坐提醒
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>久坐提醒",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setLongSitReply(error);
      break;

    case 21:// 设置寻找手机
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>寻找手机",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setFindPhoneReply(error);
      break;

    case 34:// 设置勿扰模式
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>勿扰模式",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setDoNotDisturbReply(error);
      break;

    case 35:// 设置音乐开关
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>音乐开关",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setMusicOnoffReply(error);
      break;

    case 36:// 设置显示模式
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>显示模式",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setDisplayModeReply(error);
      break;

    case 27:// 设置左右手
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置左右手",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setHandModeReply(error);
      break;

    case 92:// app开启相机
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>app开启相机",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setPhotoStartReply(error);
      break;

    case 93:// app关闭相机
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>app关闭相机",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setPhotoStopReply(error);
      break;

    case 90:// 音乐开始
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>音乐开始",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setMusicStartReply(error);
      break;

    case 91:// 音乐结束
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>音乐结束",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setMusicStopReply(error);
      break;

    case 3:// 设置闹钟完成
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置闹钟完成",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setAlarmSyncCompleteReply(error);
      break;

    case 7:// 设置闹钟进度
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置闹钟进度",
          MessageType.TYPE_SYS_EVT);
      CommonPresenter.getInstance().setAlarmProgressReply(error);
      break;

    case 82:// 重启设备
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>重启设备",
          MessageType.TYPE_SYS_EVT);
      // The reboot flag stays set until a later config-sync-complete notice clears it; the stored
      // sport mode is reset to an empty string.
      BleSharedPreferences.getInstance().setIsRebootCmd(true);
      BleSharedPreferences.getInstance().setSportMode("");
      reBootTime++;
      break;

    case 79:// 请求进入升级模式
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>请求进入升级模式",
          MessageType.TYPE_SYS_EVT);
      // Both upgrade-mode notices set the same reboot flag as a reboot, so the config-sync handler
      // treats what follows the same way.
      BleSharedPreferences.getInstance().setIsRebootCmd(true);
      break;

    case 80:// 直接进入升级模式
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>直接进入升级模式,忽略电量",
          MessageType.TYPE_SYS_EVT);
      BleSharedPreferences.getInstance().setIsRebootCmd(true);
      break;

    // 绑定设备回复
    case 59:

      // The error code is mapped to ProtocolError, and anything other than SUCCESS is recorded as
      // a bind failure with the raw code.
      if (ProtocolError.SUCCESS != ProtocolError.valueOf(error)) {
        EventStat.onBindFailed("error:" + error);
      } else {
        EventStat.onBindSuccess();
      }
      break;

    case 60:// 解除绑定
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>解除绑定",
          MessageType.TYPE_SYS_EVT);
      BasicInfos db = ProtocolUtils.getInstance().getDeviceByDb();
      if(db!=null) {
        // Runs for one device id and firmware pair only, and before the error check, so it happens
        // whether or not the unbind succeeded.
        if (db.deivceId == 580 && db.firmwareVersion == 10) {
          Protocol.getInstance().SetPatch(1, false);
        }
      }

      if (error == ProtocolUtils.SUCCESS) {
        EventStat.onUnbindSuccess();
        boolean isUdataUi = BleSharedPreferences.getInstance()
            .getIsBindRemoveHande();
        // Local state is reset only when the bind-remove preference is set; a successful unbind
        // without that flag leaves stored data alone.
        if (isUdataUi) {
          ProtocolUtils.getInstance().resetOffset();
          // isCleanData is read before clearData() below, which otherwise would reset the
          // preference that decides whether today's data is deleted.
          boolean cleanData = BleSharedPreferences.getInstance().isCleanData();
          if (cleanData) {
            ProtocolUtils.getInstance().deleteTodayData();
          }
          ProtocolUtils.getInstance().setUnConnect();
          ProtocolUtils.getInstance().setBindMode(0);
          // 保存为默认状态
          BleSharedPreferences.getInstance().clearData();
        }
      } else {
        EventStat.onUnbindFailed("error:" + error);
      }
      // Cleared on every unbind notice, success or failure, so a new bind starts counting sync
      // failures from zero.
      synchUnitCount = 0;
      break;

    case 4:// 配置信息同步完成
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>设置配置信息同步完成",
          MessageType.TYPE_SYS_EVT);
      // The reboot flag is cleared before the error check, so it ends up false on success and on
      // failure alike.
      BleSharedPreferences.getInstance().setIsRebootCmd(false);
      if (error == 0) {
        EventStat.onSyncSuccess("sync_config");
        BleSharedPreferences.getInstance().setIsRebootCmd(false);
        FunctionInfos functionInfos = ProtocolUtils.getInstance()
            .getFunctionInfosByDb();
        // With timeline support, the next step is asking for the activity count; without it,
        // health sync starts only when Protocol.sysConfi is set.
        if (functionInfos != null && functionInfos.isTimeLine()) {
          ProtocolUtils.getInstance().showMessage("处理通知请求--->>>发送获取活动数命令",
              MessageType.TYPE_SYS_EVT);
          writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
        } else {
          if (Protocol.getInstance().sysConfi) {
            ProtocolUtils.getInstance().StartSyncHealthData();
          }
        }
        // sysConfi is cleared only on success, so after a failed sync a later success can still
        // start health sync.
        Protocol.getInstance().sysConfi = false;
      } else {
        synchUnitCount++;
        ProtocolUtils.getInstance().showMessage(
            "处理通知请求--->>>同步配置超时....synchUnitCount:" + synchUnitCount,
            MessageType.TYPE_SYS_EVT);
        // The failure record includes the BLE connection state in brackets, so a timeout can be
        // told apart from a dropped link.
        EventStat.onSyncFailed("sync_config",
            "error:" + error + "[" + BleManager.getInstance().isDeviceConnected() + "]");
      }
      break;

    case 5:// 同步健康数据完成
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>同步健康数据完成",
          MessageType.TYPE_SYS_EVT);
      // Both branches below clear the health-sync flag, so it ends up false whether or not the
      // timeline is supported.
      FrameUtil.getInstance().onSyncComplete();

      if (ProtocolUtils.getInstance().isSupportTimeLine()) {
        Protocol.getInstance().setIsSyncHealth(false);
      } else {
        Protocol.getInstance().setIsSyncHealth(false);
      }
      // The presenter is told the sync is complete even when the error code is not SUCCESS; only
      // the stats entry differs.
      if (ProtocolError.SUCCESS != ProtocolError.valueOf(error)) {
        EventStat.onSyncFailed("sync_health", "error:" + error);
      } else {
        EventStat.onSyncSuccess("sync_health");
      }
      HealthDataPresenter.getInstance().syncHealthDataCompleteReply();
      break;

    case 6:// 同步健康数据进度
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>正在同步健康数据",
          MessageType.TYPE_SYS_EVT);
      // value carries the progress figure reported by the device and is passed on unchanged.
      HealthDataPresenter.getInstance().syncHealthDataProgressReply(value);
      break;

    case 151:// 同步活动数据超时
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>同步活动数据超时",
          MessageType.TYPE_SYNC_HEALTH);
      ActivityDataPresenter.getInstance().syncActivityDataTimeOutReply();
      // The timeout is recorded with a fixed error code string, not the incoming error value.
      EventStat.onSyncFailed("sync_activity", "error:13");
      break;

    case 152:// 活动项全部同步完成
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>活动项全部同步完成",
          MessageType.TYPE_SYS_EVT);
      FrameUtil.getInstance().onSyncComplete();
      Protocol.getInstance().setIsSyncHealth(false);
      // Setting the activity data time to 0 resets the stored activity position once every item
      // has been synced.
      ProtocolUtils.getInstance().setActivityDataTime(0L);
      ActivityDataPresenter.getInstance().syncActivityDataCompleteReply();
      if (ProtocolError.SUCCESS != ProtocolError.valueOf(error)) {
        EventStat.onSyncFailed("sync_activity", "error:" + error);
      } else {
        EventStat.onSyncSuccess("sync_activity");
      }
      break;

    case 11:// 快速同步配置完成
      ProtocolUtils.getInstance().showMessage("处理通知请求--->>>快速同步配置完成(每次连接)",
          MessageType.TYPE_SYS_EVT);
      break;

    case 17:// GPS同步进度
      // As with health progress, value is the device-reported GPS sync progress.
      HealthDataPresenter.getInstance().gpsSyncProgress(value);
      break;

    default:
      break;
    }

    // Observers are called on mHandler's thread, after the switch has updated shared state. The
    // copy-on-write list lets callbacks be added or removed during the loop without breaking the
    // iteration.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        CopyOnWriteArrayList<ProtocalCallBack> protocalCallBack = Protocol
            .getInstance().getProtocalCallBack();
        if (protocalCallBack == null) {
          return;
        }
        for (ProtocalCallBack callBack : protocalCallBack) {
          // Each observer receives the raw integers, not the decoded enums, including events the
          // switch above does not handle.
          callBack.onSysEvt(evt_base, evt_type, error, value);
        }
      }
    });

  }
}
