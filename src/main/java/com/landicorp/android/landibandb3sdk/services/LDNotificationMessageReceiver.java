/*
 * Passes received broadcasts to a listener chosen at construction. The remove-notification action
 * goes to onMessageRemoved; every other action, or none, goes to onMessageReceived.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landicorp.android.landibandb3sdk.utils.LogUtil;

public class LDNotificationMessageReceiver extends BroadcastReceiver {

    /**
     * Log tag set to the runtime class's simple name.
     */
    private String tag = getClass().getSimpleName();



    /**
     * The listener may be null, in which case broadcasts are only logged.
     */
    public LDNotificationMessageReceiver(NotificationListener notificationListener){

        this.listener = notificationListener;

    }

    //自定义一个 接口 再 接收到广播 后点一下回调 吧广播 给activity 或者 其他
    private NotificationListener listener;







    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.print(tag,"onReceive");
        //收到通知


        String action = intent.getAction();

        // Comparing against the literal avoids a null action; a null action goes to the else
        // branch.
        if (action != null && action.equals("com.landicorp.android.landibandb3sdk.services.LD_REMOVE_NOTIFICATION_BROADCAST")) {      //判断是不是 删除消息广播



            if (listener!=null)listener.onMessageRemoved(context,intent);

        } else{

            if (listener!=null)listener.onMessageReceived(context,intent);
        }



    }


    /**
     * Both methods get the original context and intent, so reading the extras is left to the
     * implementer.
     */
    public interface NotificationListener{


        void onMessageReceived(Context context, Intent intent);

        void onMessageRemoved(Context context, Intent intent);

    }



}
