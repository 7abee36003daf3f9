/*
 * Gives the directory for downloaded installers and shows an update prompt. showUpdateDialog
 * builds a VersionUpdateDialogFragment from the title and description, and only its confirm
 * callback starts ApkDownloadTask with packagePath. getDirPath, getDownloadPath and showUpdate
 * just delegate.
 */
package com.caldanor.nmg.util;

import android.content.Context;
import android.os.Environment;

import com.caldanor.nmg.ui.dialogfragment.VersionUpdateDialogFragment;

import java.io.File;

/**
 * 版本更新提示：显示更新说明，确认后由 ApkDownloadTask 下载安装包并安装。
 */
public class UpdateDialogUtil {

    /**
     * 安装包的下载目录：外部存储下以包名命名的目录（与 ApkDownloadTask 写入的位置相同）
     */
    public static String getDownloadDir(Context context) {
        // Joins the external storage root and the application's package name with the platform
        // separator.
        return Environment.getExternalStorageDirectory() + File.separator + context.getApplicationContext().getPackageName();
    }

    public static String getDirPath(Context context) {
        return getDownloadDir(context);
    }

    public static String getDownloadPath(Context context) {
        return getDownloadDir(context);
    }

    /**
     * @param description 更新说明
     * @param packagePath 安装包地址
     * @param saveDir     下载目录
     * @param title       标题，为空时用布局中的默认标题
     * @param isNecessary 是否强制更新：强制时不显示关闭按钮
     */
    public static void showUpdateDialog(final Context context, String description, final String packagePath,
                                        String saveDir, String title, boolean isNecessary) {
        // isNecessary is passed unchanged to setCancelable.
        VersionUpdateDialogFragment.newBuilder()
                .setTitle(title)
                .setContent(description)
                .setCancelable(isNecessary)
                .setOnConfirmListener(() -> new ApkDownloadTask(context).execute(packagePath))
                .build()
                .show2(context);
    }

    public static void showUpdate(Context context, String description, String packagePath,
                                  String saveDir, String title, boolean isNecessary) {
        showUpdateDialog(context, description, packagePath, saveDir, title, isNecessary);
    }
}
