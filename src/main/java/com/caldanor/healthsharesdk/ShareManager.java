/*
 * A process-wide singleton: setShareParams stores the share fields and shareToPlatform reads them,
 * so the calls go in that order. All callers share those fields, so the last parameters set are
 * the ones shared. Sharing builds a plain-text ACTION_SEND intent and aims it at WeChat or QQ when
 * that app is installed. Otherwise, or if launching fails, it shows the system chooser.
 * loginWeChat only opens WeChat's launch activity.
 */
package com.caldanor.healthsharesdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 分享与微信登录入口。
 * <p>
 * 平台编码（setShareParams 的 platform）：1 微信朋友圈、2 微信好友、3 微信收藏、4 QQ 空间、5 QQ。
 * 本工程不带微信 / QQ 的开放平台 SDK，分享通过系统分享 Intent 交给对应的已安装应用（未安装时交给系统选择器）；
 * 微信登录只能拉起微信，不能取得授权结果。
 */
public class ShareManager {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ShareManager instance;

    /**
     * Only the application context is kept, so the singleton holds no reference to the Context
     * passed in.
     */
    private final Context appContext;

    private int shareType;
    private int platform;
    private String title;
    private String content;
    private String link;
    private String imageUrl;
    private String extra;
    private int iconRes;
    private int scene;

    private ShareManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance; contexts passed later are ignored.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isWeChatInstalled() {
        return isInstalled(WECHAT_PACKAGE);
    }

    public boolean isQqInstalled() {
        return isInstalled(QQ_PACKAGE);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot see, which counts as not
     * installed.
     */
    private boolean isInstalled(String packageName) {
        try {
            appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设置下一次 shareToPlatform 的内容
     *
     * @param shareType 分享类型（0 为分享应用本身）
     * @param platform  平台编码，见类说明
     * @param scene     微信场景：0 好友、1 朋友圈、2 收藏
     */
    public void setShareParams(int shareType, int platform, String title, String content, String link,
                               String imageUrl, String extra, int iconRes, int scene) {
        this.shareType = shareType;
        this.platform = platform;
        this.title = title;
        this.content = content;
        this.link = link;
        this.imageUrl = imageUrl;
        this.extra = extra;
        this.iconRes = iconRes;
        this.scene = scene;
    }

    /**
     * 按已设置的内容分享：文字为标题、内容和链接（无链接时为图片地址）
     */
    public void shareToPlatform(Context context) {
        StringBuilder text = new StringBuilder();
        appendLine(text, title);
        appendLine(text, content);
        // The link takes precedence; the image address is used only when link is null or empty.
        appendLine(text, !TextUtils.isEmpty(link) ? link : imageUrl);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());

        // Codes 4 and above go to QQ; everything else, including 0, goes to WeChat.
        String target = platform >= 4 ? QQ_PACKAGE : WECHAT_PACKAGE;
        Intent launch;
        if (isInstalled(target)) {
            intent.setPackage(target);
            launch = intent;
        } else {
            // Without the target app, the chooser lets the user pick any app that accepts the
            // text.
            launch = Intent.createChooser(intent, title);
        }
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(launch);
        } catch (ActivityNotFoundException e) {
            // Reached when the targeted app has no matching activity. setPackage(null) clears the
            // target and returns the same intent, which is then wrapped in a chooser.
            Intent chooser = Intent.createChooser(intent.setPackage(null), title);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }

    private static void appendLine(StringBuilder sb, String value) {
        if (!TextUtils.isEmpty(value)) {
            // A newline goes only between non-empty parts, so title "A" with no content and link
            // "L" gives "A\nL".
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(value);
        }
    }

    /**
     * 拉起微信（没有微信开放平台 SDK，无法取得授权码）
     */
    public void loginWeChat() {
        // Returns null when WeChat is not installed, and then nothing happens.
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent != null) {
            // Needed because the application context, not an Activity, starts the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * QQ 分享 / 登录结果回到宿主 Activity 时转交到这里；未接入 QQ SDK，没有待处理的回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
