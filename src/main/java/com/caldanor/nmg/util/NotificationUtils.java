/*
 * Registers notification channels, checks whether notifications may be shown, posts notifications
 * and opens the matching system settings screen. createChannels registers the fixed channel ids
 * "chat" and "other" from API 26, and should run before posting, because isChannelEnabled reads
 * the stored channel by id. showNotification first calls isChannelEnabled, which checks the
 * app-wide switch through isNotificationEnabled and then the channel's importance. If either check
 * fails, openNotificationSettings starts a settings screen and nothing is posted.
 * showNotificationWithViews and showChatNotification only fill in defaults and delegate to
 * showNotification.
 */
package com.caldanor.nmg.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.caldanor.nmg.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @des 用于生成通知
 */
public class NotificationUtils {

    /**
     * 创建通知channel
     * Android8.0(API level 26)起，通知需要NotificationChannel
     *
     * @param context
     * @param channelId    通道id, 唯一
     * @param channelName  通道名称
     * @param importance   通道级别
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        // Only id, name and importance vary between calls, so every channel created here gets the
        // same badge, light, vibration, lock screen and Do Not Disturb settings.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        //禁止圆点出现
        notificationChannel.setShowBadge(false);
        //开启指示灯
        notificationChannel.enableLights(true);
        //关闭震动
        notificationChannel.enableVibration(false);
        //锁定屏幕可见
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        //指示灯颜色
        notificationChannel.setLightColor(Color.BLUE);
        //设置是否绕过勿扰模式
        notificationChannel.setBypassDnd(true);

        // Registering an id that already exists updates that channel instead of adding a second
        // one, so repeated createChannels calls still leave one channel per id.
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //把渠道注册到系统中
        notifyManager.createNotificationChannel(notificationChannel);
    }

    /**
     * 判断是否开启了通知权限（整个app的全局通知开关）
     *
     * @param context
     * @return true=启用通知 false=关闭通知
     */
    @RequiresApi(19)
    public static boolean isNotificationEnabled(Context context) {
        // From API 24 the compat call reads the app-wide switch directly. Below that, the code
        // asks AppOpsManager whether the post-notification operation is allowed for this app's uid
        // and package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //areNotificationsEnabled（） 用于检测通知栏开关状态。
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } else {
            //此语句用于获取App的权限管理类
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String pkg = context.getPackageName();
            int uid = applicationInfo.uid;
            Class appOpsClass = null;
            try {
                // 通过反射调用 checkOpNoThrow 检查通知权限
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Both checkOpNoThrow(op, uid, package) and the OP_POST_NOTIFICATION constant are
                // looked up by reflection. The field is static, so the object passed to get is
                // ignored.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returns false.
                return ((int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any reflection failure, such as a missing method or field, ends here, so the app is
            // treated as muted and isChannelEnabled opens the settings page.
            return false;
        }
    }

    /**
     * 检查某个channel通知权限是否可用，不可用时打开对应的设置页面
     * @param context
     * @param notifyManager
     * @param channelId 通道Id
     * @return true:可用；false：不可用
     */
    @RequiresApi(19)
    public static Boolean isChannelEnabled(Context context,NotificationManager notifyManager,String channelId) {
        //如果全局通知权限不可用
        if(!isNotificationEnabled(context)){
            //传null时打开app的通知设置
            openNotificationSettings(context,null);
            // The channel check is skipped while the whole app is muted; the null id made the call
            // above open the app-wide page.
            return false;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 获取当前渠道通道的信息
            NotificationChannel notificationChannel = notifyManager.getNotificationChannel(channelId);
            // getNotificationChannel returns the channel registered under this id, including any
            // importance change the user made, so createChannels must have registered it first.
            int importance = notificationChannel.getImportance();
            // 如果通道的重要程度是不接受，则返回false,并打开对应通道的通知设置
            if(importance == NotificationManager. IMPORTANCE_NONE ) {
                openNotificationSettings(context,notificationChannel.getId());
                return false ;
            }
        }
        return true;
    }

    /**
     * 创建通道
     * Android8.0(API level 26)起，通知需要NotificationChannel
     *
     * @param context
     */
    public static void createChannels(Context context) {

        // Both channels use IMPORTANCE_HIGH, which lets them appear as heads-up notifications.
        // Below API 26 nothing is registered, and the channelId given to showNotification goes
        // unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //参数1相当于渠道id
            //参数2相当于渠道名称显示到通知通道设置界面中
            //参数3为重要程度
            //创建私聊通道：重要程度为high
            createChannel(context, "chat", "\u65b0\u6d88\u606f\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH);
            //创建其他消息通道：重要程度为high
            createChannel(context, "other", "\u5176\u4ed6\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH);

        }
    }

    /**
     * 展示通知栏消息
     *
     * @param context           上下文
     * @param drawableRidLarge  大图标id，0时使用应用图标
     * @param drawableRidSmall  小图标id，0时使用应用图标
     * @param contentTitle      通知标题
     * @param subText           通知的子标题
     * @param contentText       通知内容
     * @param priority          优先级
     * @param ticker            状态栏提示
     * @param remoteViews       远程views
     * @param notificationId    通知id
     * @param channelId         通道id
     * @param destinationClass  目标类Class，不需要跳转就填null
     */
    public static void showNotification(Context context,
                                        int drawableRidLarge,
                                        int drawableRidSmall,
                                        String contentTitle,
                                        String subText,
                                        String contentText,
                                        int priority,
                                        String ticker,
                                        RemoteViews remoteViews,
                                        int notificationId, String channelId,
                                        Class<?> destinationClass) {

        // With no destination the PendingIntent stays null, so both the tap action and the
        // full-screen intent set below are empty.
        PendingIntent pendingIntent = null;
        if (destinationClass != null) {
            Intent intent = new Intent(context, destinationClass);
            // Request code 1 with FLAG_UPDATE_CURRENT makes notifications aimed at the same
            // activity share one PendingIntent, updated to the latest Intent.
            pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean channelEnabled = true;
        // The gate runs only from API 19, the level isNotificationEnabled needs for AppOpsManager.
        // If it fails, the settings page has already been opened and the method returns without
        // posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //先判断相应通知管理权限是否可用
            channelEnabled = isChannelEnabled(context, notificationManager, channelId);
            if (!channelEnabled){
                return;
            }
        }

        NotificationCompat.Builder mBuilder = null;
        // From API 26 a notification needs a channel to be shown, so the channel-id constructor is
        // used; older levels use the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        // Zero icon ids fall back to the launcher icon, empty texts become null so that field is
        // left out, and an empty ticker gets a default text. The same PendingIntent is the tap
        // action and the full-screen intent.
        mBuilder
                //通知的大图标
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawableRidLarge != 0 ? drawableRidLarge : R.mipmap.ic_launcher))
                //通知的小图标
                .setSmallIcon(drawableRidSmall != 0 ? drawableRidSmall : R.mipmap.ic_launcher)
                //通知的内容
                .setContentText(TextUtils.isEmpty(contentText) ? null : contentText)
                //通知的标题
                .setContentTitle(TextUtils.isEmpty(contentTitle) ? null : contentTitle)
                //通知加以文字标题
                .setSubText(TextUtils.isEmpty(subText) ? null : subText)
                .setPriority(priority)
                //状态栏提示
                .setTicker(TextUtils.isEmpty(ticker) ? "\u60a8\u6709\u4e00\u6761\u65b0\u7684\u6d88\u606f" : ticker)
                //自定制RemoteViews
                .setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                //设置默认的提示音
                .setDefaults(Notification.DEFAULT_SOUND)
                //点击消息跳转页面
                .setContentIntent(pendingIntent)
                //悬浮通知
                .setFullScreenIntent(pendingIntent, true);
        Notification notification = mBuilder.build();
        // notify replaces a shown notification with the same id, so callers that reuse an id keep
        // only the latest one visible.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * 显示带自定义样式的通知
     *
     * @param context          上下文
     * @param contentTitle     通知标题
     * @param contentText      通知内容
     * @param remoteViewsParam 远程views
     * @param notificationId   通知id
     * @param channelId        通道id
     * @param destinationClass 目标类Class，不需要跳转就填null
     */
    public static void showNotificationWithViews(Context context,
                                                 String contentTitle,
                                                 String contentText,
                                                 RemoteViews remoteViewsParam,
                                                 int notificationId, String channelId,
                                                 Class<?> destinationClass) {
        // Zero icons select the launcher icon, and a null ticker selects the default ticker text.
        // Priority 0 equals the default priority level.
        showNotification(context, 0, 0,
                contentTitle, null, contentText,
                0, null, remoteViewsParam,
                notificationId, channelId, destinationClass);
    }

    /**
     * 显示普通聊天消息通知
     *
     * @param context          上下文
     * @param contentTitle     通知标题
     * @param contentText      通知内容
     * @param destinationClass 目标类Class
     */
    public static void showChatNotification(Context context,
                                            String contentTitle,
                                            String contentText,
                                            Class<?> destinationClass) {
        // The id is fixed at 0, so each chat notification replaces the previous one on the "chat"
        // channel.
        showNotificationWithViews(context, contentTitle, contentText, null,
                0, "chat", destinationClass);
    }


    /**
     * 打开android系统通知权限设置页面（channelId为空时打开app自身通知权限设置页面）
     * @param context
     * @param channelId 通道id
     */
    public static void openNotificationSettings(Context context,String channelId) {


        // The target depends on the API level. From 26 it opens the app or channel notification
        // page; from 21 to 25 the app page, found by package and uid extras; on exactly 19 the app
        // details page; below that the general settings screen.
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An empty or null id opens the app-wide page, which isChannelEnabled relies on when
            // the global switch is off.
            if (TextUtils.isEmpty(channelId)){
                //8.0以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            }else{
                //8.0以上通道设置
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else {
            //其他版本
            intent.setAction(Settings.ACTION_SETTINGS);
        }

        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application context
        // start the settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
