/*
 * Turns JSON replies from the band about stored workout history into entity objects, stores them
 * through ProtocolUtils, and passes the results to every IActivityCallBack registered on Protocol.
 * A count reply records how many activities are pending. When one-key sync is enabled, the count
 * reply also starts a GPS or plain activity sync, or ends the flow as complete or timed out. Each
 * synced record is normalised (full year, timestamp, bind id, heart-rate map), then inserted or
 * merged with the stored record for the same timestamp. Most listener calls are posted through
 * mHandler, but the complete and timeout replies call listeners directly.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 历史运动数据
 */

public class ActivityDataPresenter extends SwitchDataBasePresenter{

    private static ActivityDataPresenter instance;

    private ActivityDataPresenter() {

    }

    /**
     * Synchronized so that concurrent first calls share one instance instead of each building its
     * own.
     */
    public static synchronized ActivityDataPresenter getInstance() {
        if (instance == null)
            instance = new ActivityDataPresenter();
        return instance;
    }

    /**
     * The listeners live on the Protocol singleton, not here. Its copy-on-write list lets the
     * loops below iterate while other code registers or removes listeners.
     */
    private CopyOnWriteArrayList<IActivityCallBack> getCallBacks() {
        return Protocol.getInstance().getIActivityCallBack();
    }

    /**
     * An empty reply still notifies every listener with null. It then returns before parsing, so
     * the stored count is not updated and the one-key sync step is skipped.
     */
    public void getActivityCountReply(String protocolData) {
        // 根据json创建实体对象
        if (TextUtils.isEmpty(protocolData)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (IActivityCallBack callBack : getCallBacks()) {
                            callBack.getActivityCountReply(null);
                        }
                    }
                }

            });

            return;
        }
        final GetActivityCount replyData = GsonUtil.analysisJsonToObject(protocolData,
                GetActivityCount.class);
        ProtocolUtils.activityCount = replyData.getCount();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (IActivityCallBack callBack : getCallBacks()) {
                        callBack.getActivityCountReply(replyData);
                    }
                }

            }

        });


        // 最后处理1键获取历史数据的流程
        if (BleSharedPreferences.getInstance().getOneKeyStartSyncActivityData()) {

            // Either kind of pending record is enough to continue. For example, count 0 with
            // gps_count 3 still starts a sync, while both at zero end the flow as complete.
            // Devices that support GPS start the GPS sync instead of the plain activity sync.
            if (replyData.getCount() > 0 || replyData.getGps_count() > 0) {
                // 先判断当前是否连接成功。要同步历史数据必须要保证手环当前是连接成功的。
                if (ProtocolUtils.getInstance().isConnectSuccess()) {
                    if (ProtocolUtils.getInstance().isSupportGpsFunction()) {
                        ProtocolUtils.getInstance().startSyncGpsData();
                    } else {
                        // 如果有，则继续发同步数据命令，去同步历史运动数据
                        ProtocolUtils.getInstance().startSyncActivityData();
                    }
                } else {
                    // 连接丢失，结束1键获取历史数据的流程
                    syncActivityDataTimeOutReply();
                }
            } else {
                // 无运动历史数据可同步，结束1键获取历史数据的流程
                syncActivityDataCompleteReply();
            }
        }

    }

    /**
     * 手环同步运动进度条
     */
    public void syncActivityProcessBarReply(final String protocolData) {

    }

    /**
     * Unlike the posted replies, this method and the timeout reply invoke listeners at once on the
     * calling thread. getActivityCountReply calls both of them to end the one-key sync flow.
     */
    public void syncActivityDataCompleteReply() {

        if (getCallBacks() != null) {
            for (IActivityCallBack callBack : getCallBacks()) {
                callBack.syncActivityDataCompleteReply();
            }
        }
    }

    public void syncActivityDataTimeOutReply() {

        if (getCallBacks() != null) {
            for (IActivityCallBack callBack : getCallBacks()) {
                callBack.syncActivityDataTimeOutReply();
            }
        }
    }

    /**
     * Handles one activity record sent during a sync. Empty input, a failed parse, an all-zero
     * date or a zero duration each produce a single null reply to listeners, and nothing is
     * stored.
     */
    public void syncingActivityDataReply(String protocolData) {

        if (TextUtils.isEmpty(protocolData)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (IActivityCallBack callBack : getCallBacks()) {
                            callBack.syncingActivityDataReply(null);
                        }
                    }
                }
            });

            return;
        }
        // 设置接收到数据的标志位
        setReset();
        // 根据json创建实体对象
        final SportData data = GsonUtil.analysisJsonToObject(protocolData,
                SportData.class);

        // A record is treated as empty when it is null, when its year, month and day are all zero,
        // or when its durations is 0.
        if (data == null
                || (data.getYear() == 0 && data.getMonth() == 0
                && data.getDay() == 0) || data.durations == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (IActivityCallBack callBack : getCallBacks()) {
                            callBack.syncingActivityDataReply(null);
                        }
                    }
                }
            });

            return;
        }

        // The band's year counts from 2000, so a value of 24 becomes 2024. dateToStamp must run
        // after this step, or the timestamp would land in year 24.
        data.setYear(data.getYear() + 2000);
        long date = TimeUtils.dateToStamp(data.getYear(), data.getMonth(), data.getDay(),
                data.getHour(), data.getMinute(), data.getSecond());
        // Tags the record with the current bind id and marks it complete and synced before it is
        // stored.
        data.setdId(getBindId());
        data.setHaveSerial(false);
        data.setDate(date);
        data.setYear(data.getYear());
        data.isComplete = true;
        data.isSyncho = true;
        // Records of type 0x26 get isSave set to 1. Other types keep whatever value the JSON gave.
        if (data.getType() == 0x26) {
            data.setIsSave(1);
        }
        // Key 0 of the heart-rate map always receives hr_data_vlaue, replacing any existing key 0
        // entry. A new map is created when the record has none.
        if (data.getHr() != null) {
            Map remap = data.getHr();
            remap.put(0, data.getHr_data_vlaue());
            data.setHr(remap);
        } else {
            Map remap = new HashMap();
            remap.put(0, data.getHr_data_vlaue());
            data.setHr(remap);
        }

        // The timestamp is the lookup key. A new timestamp, or any device with GPS support, adds
        // the record with deviceSend true. Otherwise the stored record's JSON is reparsed so that
        // its isDeviceSend flag carries over into the update.
        ActivityData activityData = ProtocolUtils.getInstance().getActivityData(
                date);
        if (activityData == null || ProtocolUtils.getInstance().isSupportGpsFunction()) {
            data.setDeviceSend(true);
            ProtocolUtils.getInstance().addActivityData(data);
        } else {
            SportData oldActivityData = GsonUtil.analysisJsonToObject(
                    activityData.getActivityData(), SportData.class);
            data.setDeviceSend(oldActivityData.isDeviceSend);
            ProtocolUtils.getInstance().updateActivityData(data);
        }

        // Listeners receive the normalised record that was just stored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (IActivityCallBack callBack : getCallBacks()) {
                        callBack.syncingActivityDataReply(data);
                    }
                }
            }
        });

    }

}
