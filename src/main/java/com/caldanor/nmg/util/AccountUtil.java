/*
 * Deletes what lies under the app's internal cache directory, and under the external one when
 * external storage is mounted. It also reports their combined size as text. clearAllCache and the
 * three logout entry points all run deleteDir, which empties a directory depth first but keeps the
 * directory itself. getTotalCacheSize sums file lengths with the recursive getFolderSize and
 * passes the total to formatSize.
 */
package com.caldanor.nmg.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 账号退出时的本地清理与缓存大小统计。偏好数据由调用方先用 SpUtils.clearDefault() 清掉，
 * 这里清掉应用的缓存目录（内部 cache 与外部 cache）。
 */
public class AccountUtil {

    /**
     * 清除应用的全部缓存文件
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache is touched only when external storage is mounted; otherwise only the
        // internal cache is cleared.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 退出登录后的清理
     */
    public static void clearAccount(Context context) {
        clearAllCache(context);
    }

    public static void clearLoginInfo(Context context) {
        clearAllCache(context);
    }

    public static void clearLoginState(Context context) {
        clearAllCache(context);
    }

    /**
     * 缓存总大小的展示文字，如 "0K"、"12.35KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * A null or missing path counts as 0 and a file counts its length. A directory sums its
     * children recursively, and a listing that returns null adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录中的全部内容（目录本身保留）
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A directory is emptied before its delete, since File.delete fails on a non-empty
            // directory.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    /**
     * Divides by 1024 per unit up to GB and keeps the first unit below 1024, rounding half up to
     * two decimals. For example, 12646 bytes is 12.3496… KB and shows as 12.35KB, and anything
     * under 1024 bytes shows as 0K. Double.toString gives BigDecimal the short decimal form of the
     * double rather than its exact binary value.
     */
    static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
