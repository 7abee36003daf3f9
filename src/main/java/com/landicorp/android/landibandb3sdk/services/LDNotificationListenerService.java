/*
 * Accessibility service that reads notification events from the same fifteen packages used by the
 * notification listener. It broadcasts each non-empty text item of an event as a
 * NotificationMessage to this app. onServiceConnected sets up the event subscription and the
 * package filter.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.landicorp.android.landibandb3sdk.services.bean.NotificationMessage;
import com.landicorp.android.landibandb3sdk.utils.LogUtil;

import java.util.List;

public class LDNotificationListenerService extends AccessibilityService {


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {


        if (event==null)return;
        // Only notification state changes are handled, even though onServiceConnected subscribes
        // to every event type.
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {


            List<CharSequence> texts = event.getText();


            // Each text item of one event is broadcast on its own. A return inside the loop also
            // drops any later items of that event.
            for (CharSequence t : texts) {


                String text = t.toString();


                // Empty or null items are skipped without ending the loop.
                if (!TextUtils.isEmpty(text)) {

                    // 这里监听指定应用的通知
                    if (event.getPackageName().toString().equalsIgnoreCase("com.tencent.mobileqq") || event.getPackageName()
                            .toString().equalsIgnoreCase(
                                    "com.tencent.mm") || event.getPackageName().toString().equalsIgnoreCase("com.sina.weibo") || event.getPackageName().toString().equalsIgnoreCase("com.android.mms")
                            || event.getPackageName().toString().equalsIgnoreCase("com.android.incallui")

                            || event.getPackageName().toString().equalsIgnoreCase("com.android.phone")

                            || event.getPackageName().toString().equalsIgnoreCase("com.android.dialer")

                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.qqlite")

                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.mobileqqi")

                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.tim")

                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.eim")

                            || event.getPackageName().toString().equalsIgnoreCase("com.tencent.minihd.qq")

                            || event.getPackageName().toString().equalsIgnoreCase("com.sina.weibog3")

                            || event.getPackageName().toString().equalsIgnoreCase("com.weico.international")

                            || event.getPackageName().toString().equalsIgnoreCase("com.sina.weibolite")) {


                        // 剔除微博客户端多次重复的通知内容
                        if (text.equals("加载中....") && event.getPackageName().toString().equals("com.sina.weibo"))
                            return;
                        // Any text containing this fixed phrase ends handling of the event.
                        if (text.contains("触摸即可了解详情或停止应用"))return;

                        Intent intent = new Intent();
                        intent.setAction("com.landicorp.android.landibandb3sdk.services.LD_NOTIFICATION_BROADCAST");
                        NotificationMessage notification = new NotificationMessage();
                        // Concatenating with "" turns the CharSequence package name into a String.
                        notification.setPkgName("" + event.getPackageName());
                        notification.setContent(text);
                        // Accessibility events carry no separate title, so the same text fills
                        // both title and content.
                        notification.setTitle(text);
                        intent.putExtra("LD_NOTIFICATION_BROADCAST_STATUS_BAR_NOTIFICATION", notification);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    } else {
                        // 非指定应用不解析通知
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void onInterrupt() {
        // Shown when the system interrupts the service.
        Toast.makeText(this, "消息提醒功能已关闭", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo config1;


        // Starts from the service's current info and overwrites its fields.
        config1 = getServiceInfo();
        // 监听所有事件类型
        config1.eventTypes =  -1;

        // 设置反馈信息类型
        config1.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        // 设置监听的延时
        config1.notificationTimeout = 100;
        // The first apply carries no package filter; the second apply below adds one.
        this.setServiceInfo(config1);

        // 设置监听的包名
        config1.packageNames = new String[]{"com.tencent.mobileqq", "com.tencent.mm"
                , "com.sina.weibo",
                "com.tencent.minihd.qq",
                "com.tencent.mobileqqi",
                "com.tencent.eim",
                "com.tencent.tim",

                "com.sina.weibog3",
                "com.weico.international",
                "com.sina.weibolite",
                "com.android.mms",
                "com.android.incallui",
                "com.android.phone",
                "com.android.dialer",
                "com.tencent.qqlite"

        };
        setServiceInfo(config1);
        super.onServiceConnected();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs and defers to the base class.
        LogUtil.print("LDNotificationervice", "START");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.print("LDNotificationervice","CREATE");
    }
}
