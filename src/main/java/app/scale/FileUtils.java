package app.scale;

import android.content.Context;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {


    public static boolean isLocalFileReadable(Context context) {
        return canReadFile(new File(getSdkFilePath(context)));
    }

    public static boolean saveToSdkFile(Context context, String sdkStr) {
        return writeFile(sdkStr, getSdkFilePath(context));
    }

    public static boolean canReadFile(File file) {
        return file.exists() && file.canRead();
    }

    public static boolean isAssetUrl(String url) {
        return url != null && url.startsWith("file:///android_asset/");
    }


    /**
     * Creates missing parent directories and the file, then replaces the whole content with the
     * platform-default encoding of the string; true only once the write and close succeed.
     */
    public static boolean writeFile(String content, String fullPath) {
        boolean res = false;
        File file = new File(fullPath);
        FileOutputStream fos;
        try {
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.close();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("写数据到指定的文件异常:" + e.getLocalizedMessage());
        }
        return res;
    }


    /**
     * The files directory plus /qnSDK/sdk.txt, shared by isLocalFileReadable and saveToSdkFile.
     */
    public static String getSdkFilePath(Context context) {
        return context.getFilesDir() + "/qnSDK/sdk.txt";
    }

    /**
     * Missing or unreadable files give null; lines are joined without their line breaks, so "a\nb"
     * reads as "ab".
     */
    public static String readFile(File file) {
        String result = null;
        try {
            if (!file.exists() || !file.canRead()) {
                return null;
            }
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder builder = new StringBuilder();
            String s = "";
            while ((s = br.readLine()) != null) {
                builder.append(s);
            }
            br.close();
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("读取指定地址的文件数据异常:" + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * The asset check runs first; otherwise sdkUrl is tried as a filesystem path.
     */
    public static boolean fileExists(Context context, String sdkUrl) {
        if (assetExists(context, sdkUrl)) return true;
        if (canReadFile(new File(sdkUrl))) return true;
        return false;
    }

    public static boolean assetExists(Context context, String sdkUrl) {
        if (isAssetUrl(sdkUrl)) {
            String assetPath = null;
            String[] split = sdkUrl.split("/");
            assetPath = split[split.length - 1];
            try {
                InputStream inputStream = context.getAssets().open(assetPath);
                if (inputStream != null) {
                    inputStream.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * assetPath is relative to the assets root; line breaks are dropped as in readFile.
     */
    public static String readAsset(Context context, String assetPath) {
        String strRead = null;
        try {
            InputStream inputStream = context.getAssets().open(assetPath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            inputStreamReader.close();
            strRead = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("读取assets目录下文件数据异常:" + e.getLocalizedMessage());
        }
        return strRead;
    }

    /**
     * The asset prefix is removed and the remainder, subfolders included, is opened from assets;
     * any other path is read as a file. A null path makes the File constructor throw, which is
     * caught and gives null.
     */
    public static String readFileOrAsset(Context context, String path) {
        String result = null;
        try {
            if (path != null && path.startsWith("file:///android_asset/")) {
                String assetPath = path.replace("file:///android_asset/", "");
                result = readAsset(context, assetPath);
            } else {
                result = readFile(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("同步读取文件数据异常：" + e.getLocalizedMessage());
        }
        return result;
    }
}
