/*
 * Drives the watch's history health-data sync through the Protocol and ProtocolUtils singletons.
 * startSyncHealthData first sends per-type offset requests for sport, heart-rate and
 * blood-pressure history, each only when FunctionInfos reports that feature. If no sync is already
 * running, it then starts the full sync. When the last sync time under SYN_TIME (in seconds) is
 * more than 3600 s old, or ProtocolUtils.isSetTimeBeforeSyn is raised, it sets the watch clock
 * first and delays the start by 1000 ms. reSyncHealthData retries the start while
 * Protocol.isSyncHealth stays true, and startSyncHealthData resets its counter.
 */
package com.solmeza.multi.presenter;

import android.os.Handler;

import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolError;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.SPUtils;
import com.solmeza.multi.util.TimeUtils;

import java.util.Date;

public class SynchPresenter{

    public static final String SYN_TIME = "SYN_TIME";//上次同步时间
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this presenter, so
     * construction needs a Looper thread for the delayed sync starts to run.
     */
    private Handler mHandler = new Handler();
    private int syncHealthCount = 0;//同步健康次数

    /**
     * Data-type codes passed as the first argument of SetSyncHealthOffset; sport is 0, sleep 1,
     * heart rate 2, blood pressure 3.
     */
    public static int SYNC_HEALTH_SLEEP_DATA = 1;//同步睡眠数据
    public static int SYNC_HEALTH_HEART_RATE_DATA= 2;//同步心率数据
    public static int SYNC_HEALTH_BLOOD_PRESSED_DATA =3;//同步血压数据
    public static int SYNC_HEALTH_SPORT_DATA=0;//同步运动步数

    /**
     * 同步历史心率数据 分段
     * @param index 距离当前时间的关键索引
     * @return 0 成功，否则失败
     */
    public int syncHealthHeartRateData(int index) {
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            // Passes the protocol's own result straight through; when disconnected, the
            // isAvailable() code is returned instead, so callers see a non-zero failure either
            // way.
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_HEART_RATE_DATA, index);
        } else {
            // Only the heart-rate variant reports the disconnect to the message channel; the other
            // per-type methods fail silently.
            ProtocolUtils.getInstance().showMessage("设置分段同步心率数据失败", MessageType.TYPE_SYNC_HEALTH);
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * 同步历史睡眠数据 分段
     * @param index 距离当前时间的关键索引
     * @return 0 成功，否则失败
     */
    public int syncHealthSleepData(int index) {

        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_SLEEP_DATA, index);

        } else {
            return ProtocolUtils.getInstance().isAvailable();
        }
    }
    /**
     * 同步历史血压数据 分段
     * @param index 距离当前时间的关键索引
     * @return 0 成功，否则失败
     */
    private int syncHealthBloodPressedData(int index) {

        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_BLOOD_PRESSED_DATA, index);
        } else {
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * 同步历史运动步数数据 分段
     *
     * @param index 距离当前时间的关键索引
     * @return 0 成功，否则失败
     */
    public int syncHealthSportData(int index) {

        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            return Protocol.getInstance().SetSyncHealthOffset(SYNC_HEALTH_SPORT_DATA, index);
        } else {
            return ProtocolUtils.getInstance().isAvailable();
        }
    }

    /**
     * Retries the start of a health sync that is flagged as in progress; it does nothing if no
     * sync is flagged.
     */
    public void reSyncHealthData(){
        if(!Protocol.getInstance().isSyncHealth){
            return;
        }
        // Each retry increments syncHealthCount, so this limit trips after repeated retries;
        // startSyncHealthData resets it to 0.
        if (++syncHealthCount > 3 ) {
            Protocol.getInstance().isSyncHealth = false;
            return ;
        }
        // A disconnect or unbound user returns here with the counter already incremented and
        // isSyncHealth still true.
        if(!ProtocolUtils.getInstance().isConnectSuccess()){
            return;//蓝牙失去连接，不同步
        }

        if(!BleSharedPreferences.getInstance().getIsBind()){
            return;//没有绑定用户，
        }
        // SYN_TIME holds epoch seconds; the 0 default makes the first sync always exceed 3600 and
        // set the clock.
        long syn_time = (long) SPUtils.get(SYN_TIME,0L);  //找出上一次同步时间
        Protocol.getInstance().setIsSyncHealth(true);
        long now_time = System.currentTimeMillis()/1000;
        //如果距离上次同步间隔小于1个小时，不需要进行时间同步，否则需要同步时间
        if(now_time - syn_time > 3600||ProtocolUtils.getInstance().isSetTimeBeforeSyn){
            // Clearing the flag and saving now_time means the next start within the hour skips the
            // clock step.
            ProtocolUtils.getInstance().isSetTimeBeforeSyn = false;
            SPUtils.put(SYN_TIME,now_time);
            ProtocolUtils.getInstance().setClock();
            // The 1000 ms delay lets the clock command go out before the sync start command.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Protocol.getInstance().StartSyncHealthData();
                }
            }, 1000);
        }else {
            Protocol.getInstance().StartSyncHealthData();
        }
    }
    /**
     * 同步历史健康数据 全部
     * @return 0 成功，否则失败
     */
    public int startSyncHealthData() {
        // Never changes, so a connected call returns 0 even if the sync start fails; those
        // failures go only to EventStat.
        int result = 0;
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            //当前日期超过保存的日期时重置偏移量
            if (Integer.parseInt(TimeUtils.getCurTimeFormat(new Date())) > BleSharedPreferences.getInstance().getSaveTime()) {
                ProtocolUtils.getInstance().resetOffset();
            }
            FunctionInfos functionInfos = ProtocolUtils.getInstance().getFunctionInfosByDb();
            // The offset results are ignored, and a null FunctionInfos skips all three requests
            // but still reaches the sync start below.
            if (functionInfos != null && functionInfos.stepCalculation) {
                this.syncHealthSportData(BleSharedPreferences.getInstance().getSportOffsetIndex());
            }
            if (functionInfos != null && functionInfos.heartRate) {
                this.syncHealthHeartRateData(BleSharedPreferences.getInstance().getHeartRateOffsetIndex());
            }
            if (functionInfos != null && functionInfos.BloodPressure) {
                this.syncHealthBloodPressedData(BleSharedPreferences.getInstance().getBloodPressedOffsetIndex());
            }
                // A sync already flagged as running is left alone. Starting a new one zeroes
                // syncHealthCount, so reSyncHealthData gets three fresh retries.
                if (!Protocol.getInstance().isSyncHealth) {
                    syncHealthCount = 0;
                    long syn_time = (long) SPUtils.get(SYN_TIME, 0L);  //找出上一次同步时间
                    Protocol.getInstance().setIsSyncHealth(true);
                    long now_time = System.currentTimeMillis() / 1000;
                    //如果距离上次同步间隔小于1个小时，不需要进行时间同步，否则需要同步时间
                    if ((now_time - syn_time <= 3600)&&!ProtocolUtils.getInstance().isSetTimeBeforeSyn) {
                        int errorCode = Protocol.getInstance().StartSyncHealthData();
                        // The raw code is mapped through ProtocolError, and any non-SUCCESS result
                        // is recorded under "sync_health" with the number.
                        if (ProtocolError.SUCCESS != ProtocolError.valueOf(errorCode)) {
                            EventStat.onSyncFailed("sync_health", "error:" + errorCode);
                        }
                    } else {
                        ProtocolUtils.getInstance().isSetTimeBeforeSyn = false;
                        SPUtils.put(SYN_TIME, now_time);
                        ProtocolUtils.getInstance().setClock();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int errorCode = Protocol.getInstance().StartSyncHealthData();
                                if (ProtocolError.SUCCESS != ProtocolError.valueOf(errorCode)) {
                                    EventStat.onSyncFailed("sync_health", "error:" + errorCode);
                                }
                            }
                        }, 1000);
                    }
                }

            return result;
        }
        // Disconnected: report it and return the isAvailable() failure code.
        ProtocolUtils.getInstance().showMessage("[startSyncHealthData] failed, connect status is failed.", MessageType.TYPE_SYNC_HEALTH);
        return ProtocolUtils.getInstance().isAvailable();
    }

    /**
     * 开始同步配置信息
     */
    public int firstStartSyncHealthData() {
        ProtocolUtils.getInstance().showMessage("[firstStartSyncHealthData] start");
        if (ProtocolUtils.getInstance().isConnectSuccess()) {
            // sysConfi is raised before the config sync starts, so the protocol side sees the flag
            // for this run.
            Protocol.getInstance().sysConfi = true;
            return Protocol.getInstance().StartSyncConfigInfo();
        } else {
            return ProtocolUtils.getInstance().isAvailable();
        }
    }
}
