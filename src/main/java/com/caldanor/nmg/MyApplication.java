/*
 * Runs once per process at start-up. It stores itself as the static instance, initialises the
 * utility singletons, then starts the Miao core. When Miao reports success, registerMiaoUser
 * registers the logged-in user; a failure is only logged. MeasureHelper is initialised right away
 * without waiting for that result.
 */
package com.caldanor.nmg;

import android.app.Application;
import android.util.DisplayMetrics;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.FileUtils;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.bean.PhotoInfo;
import com.caldanor.nmg.bean.VersionBean;

import java.util.ArrayList;

import cn.jalvovio.core.lib.bluetooth.device.xinyun.MeasureHelper;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;

/**
 * 应用入口：初始化本地存储、提示和尺寸工具，以及设备测量核心（Miao）。
 * <p>
 * Miao 开放平台的 appId / secret 是设置项：系统属性 {@code nmg.miaoAppId} / {@code nmg.miaoSecret}，
 * 未设置时 Miao 核心报告初始化失败（只记录日志），其余功能不受影响。
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    public static final String MIAO_APP_ID_PROPERTY = "nmg.miaoAppId";
    public static final String MIAO_SECRET_PROPERTY = "nmg.miaoSecret";

    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    private static MyApplication instance;

    /**
     * 检查到的新版本信息（MainActivity / AboutActivity 写入，下载失败时 ApkDownloadTask 读取以重新提示）
     */
    public VersionBean.Version version;

    /**
     * 选图页面共用的已选照片列表
     */
    private final ArrayList<PhotoInfo> photoList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // SpUtils comes first because registerMiaoUser, reached from the Miao success callback,
        // reads the login state from it.
        SpUtils.init(this);
        ToastUtils.init(this);
        DisplayUtils.init(this);
        FileUtils.init(this);
        // Logging is on only outside release builds.
        LogUtils.setEnabled(!ActivityUtils.isReleaseBuild());

        // Unset properties become empty strings and are passed on as they are.
        MiaoApplication.init(this,
                System.getProperty(MIAO_APP_ID_PROPERTY, ""),
                System.getProperty(MIAO_SECRET_PROPERTY, ""),
                new MiaoInitListener() {
                    @Override
                    public void onSuccess() {
                        LogUtils.logInfo(TAG, "Miao core initialised");
                        registerMiaoUser();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtils.logWarn(TAG, "Miao core init failed: " + errorCode + " " + errorMsg);
                    }
                });
        MeasureHelper.init(this);
    }

    /**
     * 设备平台按用户保存绑定和测量数据：启动时和每次登录后（MainActivity 收到登录事件），已登录时把当前用户
     * （与极光别名相同的 ownuserid，否则 userid）登记到平台。
     */
    void registerMiaoUser() {
        // When not logged in, nothing is registered; the flag is read as a Boolean with false as
        // the default.
        if (!(Boolean) SpUtils.getDefault("isrealogin", false)) {
            return;
        }
        // Falls back to userid when ownuserid is empty; if both are empty, an empty id is sent.
        String userId = SpUtils.getDefault("ownuserid", "").toString();
        if (userId.isEmpty()) {
            userId = SpUtils.getDefault("userid", "").toString();
        }
        MiaoApplication.getMiaoHealthManager().registerUserIdentity(userId, new MiaoRegisterListener() {
            @Override
            public void onSuccess() {
                LogUtils.logInfo(TAG, "Miao user registered");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.logWarn(TAG, "Miao user registration failed: " + errorCode + " " + errorMsg);
            }
        });
    }

    /**
     * 屏幕的横向像素数。名字沿用旧版本：调用方（首页各适配器的 screenWidth 等）都按屏幕宽度使用它
     */
    public int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Returns the live list itself, so changes made by one screen are seen by all the others.
     */
    public ArrayList<PhotoInfo> getPhotoList() {
        return photoList;
    }

    /**
     * 与 getPhotoList 是同一个列表
     */
    public ArrayList<PhotoInfo> getSelectedPhotos() {
        return photoList;
    }
}
