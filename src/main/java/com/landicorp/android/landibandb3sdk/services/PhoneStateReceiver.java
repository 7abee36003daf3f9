/*
 * Calls the listener for every broadcast it receives, without reading the intent.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneStateReceiver extends BroadcastReceiver {

    private PhoneStateListener2 listener;

    public void setListener(PhoneStateListener2 listener){
        this.listener=listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // There is no null check, so setListener has to be called before any broadcast arrives.
        listener.onPhoneStateChanged();

    }


    public interface   PhoneStateListener2{


        void onPhoneStateChanged();
    }

}
