/*
 * Persists a sleep period as a JSON string in shared preferences and, when asked, sends it to the
 * device as a set-sleep-period command; reads parse the stored JSON back into a SleepPeriod.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.SPUtils;

public class SleepPeriodPresenter extends BasePresenter {
    public static final String SleepPeriod_KEY="SleepPeriod_KEY";
    private Gson gson=new Gson();

    public void addSleepPeriod(SleepPeriod sleepperiod){
        addSleepPeriod(sleepperiod,true);
    }
    /**
     * With sync on, the value is saved and sent only when isAvailable() reports SUCCESS, and
     * otherwise nothing is stored; with sync off it is saved locally without contacting the
     * device.
     */
    public void addSleepPeriod(SleepPeriod sleepperiod,boolean isSyncToDevice){
        if (isSyncToDevice){
            if (isAvailable()==SUCCESS){
                SPUtils.put(SleepPeriod_KEY,gson.toJson(sleepperiod));
                sendCmd(sleepperiod, ProtocolEvt.JSON_SET_SLEEP_PERIOD.toIndex());
            }
        }else {
            SPUtils.put(SleepPeriod_KEY,gson.toJson(sleepperiod));
        }
    }
    public SleepPeriod getSleepPeriod(){
        // A missing key yields the empty default, so a default-constructed SleepPeriod is returned
        // until one has been saved.
        String sleepperiod = (String) SPUtils.get(SleepPeriod_KEY,"");
        boolean isEmpty=  TextUtils.isEmpty(sleepperiod);

        SleepPeriod sleepPeriod ;
        if(isEmpty){
             sleepPeriod=new SleepPeriod();
        }else {
            sleepPeriod = gson.fromJson(sleepperiod,SleepPeriod.class);
        }

        return sleepPeriod;
    }

    public void removeSleepPeriod(){
        remove(SleepPeriod_KEY);
    }




}
