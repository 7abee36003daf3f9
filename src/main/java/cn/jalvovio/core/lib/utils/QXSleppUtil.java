/*
 * Runs one sleep-monitoring session through the SleepManager SDK and turns its callbacks into a
 * single SleepBeanProImpl report. startMeasure stores the context and device ids, binds a
 * SleepEventListener once, and queues a handler message that starts monitoring 5000 ms later. The
 * listener's phase callbacks write into the instance fields. onComplete reads those fields,
 * derives totals and rounded percentages, and sends the report to the caller's listener and to the
 * health manager. stopMeasure cancels a pending start, stops monitoring and clears the bind flag,
 * so the next startMeasure binds again.
 */
package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;

import com.lanralix.qsleeplib.SleepManager;
import com.lanralix.qsleeplib.callback.SleepEventListener;

import java.io.File;

public class QXSleppUtil {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set once init has bound the listener, so repeated startMeasure calls skip binding; only
     * stopMeasure clears it, and unBindDevice leaves it set.
     */
    private boolean isBind = false;
    private Context mContext;
    /**
     * Callbacks fill these and onComplete reads them. They live in the singleton and are never
     * reset, so a phase with no callback in a session keeps the previous session's value.
     */
    private int deepTime = 0;
    private int deep_percent = 0;
    private int lightTime = 0;
    private int light_percent = 0;
    private int effectDuration = 0;
    private int duration = 0;

    private int awake_duration = 0;
    private int awake_percent = 0;
    private int movement_times = 0;

    /**
     * Epoch values from startSleepTime and stopSleepTime, stored as decimal strings; they stay
     * empty until those callbacks arrive.
     */
    String start_at = "";
    String end_at = "";
    private String device_no;
    private String device_sn;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized QXSleppUtil getInstance() {
        if (instance == null) instance = new QXSleppUtil();
        return instance;
    }

    private static QXSleppUtil instance;

    private QXSleppUtil() {
    }

    /**
     * Needs mContext to be set first, which startMeasure does before calling this.
     */
    private void init(MiaoConnectPortListener miaoConnectPortListener) {
        BleLog.i(TAG, "QXSleppUtil===init====");

        SleepManager.getInstance().bind(mContext, new SleepEventListener() {

            @Override
            public void bodyMovement(int i, boolean b) {
                movement_times=i;
                BleLog.i(TAG, "bodyMovement====" + i+"  b="+b);

            }

            @Override
            public void deepSleep(int i, int i1, boolean b) {
                // Only the second int is stored as the phase length; lightSleep and wakeDream do
                // the same, and the first int is only logged.
                deepTime = i1;
                BleLog.i(TAG, "deepSleep====" + i+"  i1="+i1+"  b="+b);
            }

            @Override
            public void lightSleep(int i, int i1, boolean b) {
                lightTime = i1;
                BleLog.i(TAG, "lightSleep====" + i+"  i1="+i1+"  b="+b);
            }

            @Override
            public void noNoticeWarn() {
            }

            @Override
            public void onComplete() {
                BleLog.i(TAG, "onComplete====");
                SleepBeanProImpl sleepBeanPro=new SleepBeanProImpl();
                // Any value set earlier by sleepDuration is replaced here. Example: light 120,
                // deep 60, awake 20 gives duration 200 and effectDuration 180, so deep 33.3 rounds
                // to 33, light 66.7 to 67 and awake to 10.
                duration=lightTime+deepTime+awake_duration;
                effectDuration=lightTime+deepTime;
                // percentages are rounded to whole numbers
                if(effectDuration!=0){
                    float deepPercent=deepTime*100.0F/effectDuration;
                    deep_percent=Math.round(deepPercent);
                    float lightPercent=lightTime*100.0F/effectDuration;
                    light_percent=Math.round(lightPercent);
                }
                // The zero checks avoid dividing by zero; when a total is 0 the percent keeps its
                // earlier value.
                if(duration!=0){
                    float awakePercent=awake_duration*100.0F/duration;
                    awake_percent=Math.round(awakePercent);
                }
                sleepBeanPro.setEffect_duration(effectDuration);
                sleepBeanPro.setDuration(duration);

                sleepBeanPro.setDeep_duration(deepTime);
                sleepBeanPro.setDeep_percent(deep_percent);
                sleepBeanPro.setLight_duration(lightTime);
                sleepBeanPro.setLight_percent(light_percent);

                sleepBeanPro.setStart_at(start_at);
                sleepBeanPro.setEnd_at(end_at);

                sleepBeanPro.setAwake_duration(awake_duration);
                sleepBeanPro.setAwake_percent(awake_percent);

                // The callbacks give no moderate-sleep, heart-rate, breath or apnea values, so
                // these go out as -1.
                sleepBeanPro.setModerate_duration(-1);
                sleepBeanPro.setModerate_percent(-1);

                sleepBeanPro.setAvg_heart_rate(-1);
                sleepBeanPro.setAvg_breath(-1);

                sleepBeanPro.setApnea_times(-1);
                sleepBeanPro.setApnea_duration(-1);

                sleepBeanPro.setMovement_times(movement_times);
                // Stamped with the date at completion, not with start_at.
                sleepBeanPro.setDate_time(Utils.getTime(System.currentTimeMillis()+"","yyyy-MM-dd"));
                // This listener is the one captured when the SDK was bound, while device_sn and
                // device_no come from the latest startMeasure call.
                miaoConnectPortListener.onPortDataResponse(DataTypeEnum.DATA_SLEEP_PRO,sleepBeanPro);
                MiaoApplication.getMiaoHealthManager().sendSleepProData(device_sn,device_no,sleepBeanPro);

            }

            @Override
            public void recordSound(File file, File file1) {
                BleLog.i(TAG, "recordSound====");
            }

            @Override
            public void sleepDuration(int i, boolean b) {
                duration = i;
                BleLog.i(TAG, "sleepDuration====" + duration+"  b="+b);
            }

            @Override
            public void sleepGrade(int i) {
                BleLog.i(TAG, "sleepGrade====" + i);
            }

            @Override
            public void sleepTimeWarn() {
            }

            @Override
            public void startSleepDuration(int i, boolean b) {
                BleLog.i(TAG, "startSleepDuration====" + i+"  b="+b);
            }

            @Override
            public void startSleepTime(long l, boolean b) {
                BleLog.i(TAG, "startSleepTime====" + l);
                start_at=l+"";
            }

            @Override
            public void stopSleepTime(long l) {
                BleLog.i(TAG, "stopSleepTime====" + l);
                end_at=l+"";
            }

            @Override
            public void wakeDream(int i, int i1,boolean b) {
                BleLog.i(TAG, "wakeDream====" + i+"  i1="+i1+"  b="+b);
                awake_duration = i1;
            }
        });

        // Sound recording, warnings and a timeout of 30 are set right after binding and before any
        // monitoring starts.
        SleepManager.getInstance().setSoundRecording(true);

        SleepManager.getInstance().setWarningEnabled(true);
        SleepManager.getInstance().setTimeout(30);

    }
    /**
     * The no-argument Handler uses the looper of the thread that first builds the singleton;
     * message 1 is the delayed start from startMeasure.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BleLog.i(TAG,"msg=----"+msg.what);
            if (msg.what == 1) {
                SleepManager.getInstance().startMonitoring(null);
            }
        }
    };

    /**
     * Every call queues a new start message, so two calls within 5000 ms each call
     * startMonitoring.
     */
    public void startMeasure(Context mContext,String device_no,String device_sn,MiaoConnectPortListener miaoConnectPortListener) {
        BleLog.i(TAG, "startMeasure====" + isBind);
        this.mContext=mContext;
        this.device_sn=device_sn;
        this.device_no=device_no;
        if (!isBind) {
            init(miaoConnectPortListener);
            isBind = true;
        }
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessageDelayed(message, 5000);
    }

    public void stopMeasure() {
        // Removing message 1 means a stop within 5000 ms of startMeasure keeps monitoring from
        // starting at all.
        mHandler.removeMessages(1);
        if (SleepManager.getInstance() != null) {
            SleepManager.getInstance().stopMonitoring();
        }
        isBind = false;
    }
    public void unBindDevice(){
        // Unbinds from the SDK but leaves isBind unchanged.
        SleepManager.getInstance().unbind();
    }
}
