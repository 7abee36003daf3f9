/*
 * Decodes the PDUs from an incoming SMS broadcast and passes each one's sender and body to an
 * optional listener.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class LDSMSReceiver extends BroadcastReceiver {
    SmsListener listener;
    public void setListener(SmsListener listener){
        this.listener=listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // Each "pdus" entry is a byte array for one PDU.
            Object pdus[] = (Object[]) intent.getExtras().get("pdus");
            if (pdus != null && pdus.length > 0) {
                // Each PDU is decoded and reported on its own, so a message split over several
                // PDUs reaches the listener as several calls.
                for (Object pdu : pdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
                    // With no listener set, the PDUs are still decoded but nothing is reported.
                    if (listener!=null) {
                        String sender = message.getOriginatingAddress();
                        String content = message.getDisplayMessageBody();
                        listener.onSmsReceived(sender,content);
                    }
                }
            }
        }


    }

    public interface SmsListener{
        void onSmsReceived(String sender,String message);
    }
}
