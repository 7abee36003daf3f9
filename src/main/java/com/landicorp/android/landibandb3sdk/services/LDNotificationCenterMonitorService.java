/*
 * Watches status-bar notifications. For those from a fixed list of fifteen package names, it sends
 * a broadcast to this app carrying a NotificationMessage with the package name, title and text.
 * Removal callbacks test the same list but take no action. Creation and the one-argument posted
 * callback also start LDDeviceOperatorServices. The package list is repeated in each callback, so
 * a change has to be made in all four.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.annotation.TargetApi;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.landicorp.android.landibandb3sdk.services.bean.NotificationMessage;
import com.landicorp.android.landibandb3sdk.utils.LogUtil;

@TargetApi(18)
public final class LDNotificationCenterMonitorService extends NotificationListenerService {

    /**
     * Log tag set to the class's simple name.
     */
    private final String tag = LDNotificationCenterMonitorService.class.getSimpleName();


    /**
     * The service start is wrapped in try/catch, so a failure is logged and creation of the
     * listener still goes on.
     */
    @Override
    public void onCreate() {
        LogUtil.print(tag, "onCreate");
        try {
            startService(new Intent(this, LDDeviceOperatorServices.class));
        }catch (Exception e){
            LogUtil.print(e.getMessage());
        }
        // super.onCreate runs after the start attempt.
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.print(tag, "onDestroy");

        super.onDestroy();
    }

    //当有通知到来的时候回调
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {


        // Runs before the null check, so every call tries to start the device service, including
        // one with a null notification.
        try {
            startService(new Intent(this, LDDeviceOperatorServices.class));
        }catch (Exception e){
            LogUtil.print(e.getMessage());
        }

        if (sbn == null)
            return;

        // Package names are compared without regard to case; any other package is ignored without
        // a broadcast.
        if (sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqq") || sbn.getPackageName().equalsIgnoreCase("com.tencent" +
                ".mm") || sbn.getPackageName().equalsIgnoreCase("com.sina.weibo") || sbn.getPackageName().equalsIgnoreCase("com.android.mms")

                || sbn.getPackageName().equalsIgnoreCase("com.android.incallui")

                || sbn.getPackageName().equalsIgnoreCase("com.android.phone")

                || sbn.getPackageName().equalsIgnoreCase("com.android.dialer")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.qqlite")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.tim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.eim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibog3")

                || sbn.getPackageName().equalsIgnoreCase("com.weico.international")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibolite")
        ) {

            // The action and extra key used here are the same ones the accessibility-based
            // listener uses, so receivers get the same payload from both sources.
            Intent intent = new Intent();//自定义广播
            intent.setAction("com.landicorp.android.landibandb3sdk.services.LD_NOTIFICATION_BROADCAST");

            NotificationMessage message = new NotificationMessage();
            message.setPkgName(sbn.getPackageName());//获取到消息的包名
            try {
                // The keys "android.title" and "android.text" are the values of the platform's
                // Notification.EXTRA_TITLE and EXTRA_TEXT constants.
                String tickerText = sbn.getNotification().extras.getString("android.title");//获取到通知标题
                String text=sbn.getNotification().extras.getString("android.text");//具体消息内容

                // Returns with no broadcast when the text is missing or contains the fixed phrase.
                // The check comes before content and title are set.
                if (text==null  ||   text.contains("触摸即可了解详情或停止应用"))return;

                message.setContent(text);
                message.setTitle(tickerText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("LD_NOTIFICATION_BROADCAST_STATUS_BAR_NOTIFICATION", message);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        }
        return;

    };



    /**
     * Only the null check and the package test run; both branches end without doing anything.
     */
    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {

        if (sbn == null)
            return;

        if (sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqq") || sbn.getPackageName().equalsIgnoreCase("com.tencent" +
                ".mm") || sbn.getPackageName().equalsIgnoreCase("com.sina.weibo") || sbn.getPackageName().equalsIgnoreCase("com.android.mms")

                || sbn.getPackageName().equalsIgnoreCase("com.android.incallui")

                || sbn.getPackageName().equalsIgnoreCase("com.android.phone")

                || sbn.getPackageName().equalsIgnoreCase("com.android.dialer")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.qqlite")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.tim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.eim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibog3")

                || sbn.getPackageName().equalsIgnoreCase("com.weico.international")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibolite")) {

            // 被移除的通知不做处理
        } else return;

    };

    /**
     * Only logs and defers to the base class.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtil.print(tag, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Same as the one-argument removal callback: the package test has no effect.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {


        if (sbn == null)
            return;

        if (sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqq") || sbn.getPackageName().equalsIgnoreCase("com.tencent" +
                ".mm") || sbn.getPackageName().equalsIgnoreCase("com.sina.weibo") || sbn.getPackageName().equalsIgnoreCase("com.android.mms")
                || sbn.getPackageName().equalsIgnoreCase("com.android.incallui")

                || sbn.getPackageName().equalsIgnoreCase("com.android.phone")

                || sbn.getPackageName().equalsIgnoreCase("com.android.dialer")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.qqlite")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.tim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.eim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibog3")

                || sbn.getPackageName().equalsIgnoreCase("com.weico.international")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibolite")) {

            // 被移除的通知不做处理
        } else return;

    };

    /**
     * Unlike the one-argument version, this one does not start LDDeviceOperatorServices. It also
     * fills content and title before the text filter, but the filter still returns without
     * broadcasting.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {


        if (sbn == null)
            return;

        if (sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqq") || sbn.getPackageName().equalsIgnoreCase("com.tencent" +
                ".mm") || sbn.getPackageName().equalsIgnoreCase("com.sina.weibo") || sbn.getPackageName().equalsIgnoreCase("com.android.mms")

                || sbn.getPackageName().equalsIgnoreCase("com.android.incallui")

                || sbn.getPackageName().equalsIgnoreCase("com.android.phone")

                || sbn.getPackageName().equalsIgnoreCase("com.android.dialer")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.qqlite")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.mobileqqi")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.tim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.eim")

                || sbn.getPackageName().equalsIgnoreCase("com.tencent.minihd.qq")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibog3")

                || sbn.getPackageName().equalsIgnoreCase("com.weico.international")

                || sbn.getPackageName().equalsIgnoreCase("com.sina.weibolite")) {

            Intent intent = new Intent();//自定义广播
            intent.setAction("com.landicorp.android.landibandb3sdk.services.LD_NOTIFICATION_BROADCAST");

            NotificationMessage message = new NotificationMessage();
            message.setPkgName(sbn.getPackageName());//获取到消息的包名
            try {
                String tickerText = sbn.getNotification().extras.getString("android.title");//获取到通知标题
                String text = sbn.getNotification().extras.getString("android.text");//具体消息内容

                message.setContent(text);
                message.setTitle(tickerText);
                // For example, a null text skips the broadcast even though content was already set
                // to null.
                if (text == null ||  text.contains("触摸即可了解详情或停止应用")) return;
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("LD_NOTIFICATION_BROADCAST_STATUS_BAR_NOTIFICATION", message);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        }

    };
}
