/*
 * Stores request data as files in a fixed folder on external storage and reads them back. saveUrl
 * names a file by timestamp and request kind, and writeStringToFile resolves that name under
 * getCacheDirectory and creates the file through getFile. getUrlFileName lists the saved files by
 * suffix, and readStringFromFile returns one file's text. Every path starts from
 * getCacheDirectory, which returns "" when storage is unmounted or not writable. The read, list
 * and write methods return empty or false results on failure instead of throwing.
 */
package cn.jalvovio.core.lib.cache;

import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据管理类
 */
public class FileManager{

    private final String TAG = getClass().getSimpleName();
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static FileManager fileManager;
    /**
     * Relative to the external storage root; getExternalCacheDir joins the two with separators on
     * both sides.
     */
    private static final String DEFAULT_CACHE_DIR = "cn.jalvovio.lib/cache/urls";

    /**
     * File name endings that mark saved POST and GET entries; getUrlFileName filters on them.
     */
    public static final String POST_SUFFIX = "_POST.dat";
    public static final String GET_SUFFIX = "_GET.dat";

    private FileManager() {

    }

    public static FileManager getInstance() {
        if (fileManager == null) fileManager = new FileManager();
        return fileManager;
    }
    /**
     * 删除目录(包括：目录里的所有文件)
     *
     * @param dirPath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String dirPath) {
        // The added trailing separator is dropped again when File normalizes the path, so the
        // checks below see the same location.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dir = new File(dirPath);
        // 如果dir对应的文件不存在，则退出
        if (!dir.exists())
            return false;
        // A path that names a plain file is deleted directly rather than treated as a failure.
        if (!dir.isDirectory())//如果是文件
            return dir.delete();
        boolean flag= true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dir.listFiles();
        // Children are removed depth first. The first failure stops the loop and the directory
        // itself is kept, so a partial delete returns false.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        return dir.delete();
    }
    /**
     * 删除单个文件
     * @param   filePath    被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only an existing regular file is deleted; a directory or a missing path gives false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
    /**
     * 获取外部存储卡的路径
     */
    public String getCacheDirectory() {
        String status = Environment.getExternalStorageState();
        // The folder path is returned only when storage is mounted and its root is writable;
        // otherwise callers get "".
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File sdCard = Environment.getExternalStorageDirectory();
            File externalPath = new File(sdCard.getAbsolutePath());
            if (externalPath.canWrite()) {
                return getExternalCacheDir();
            }
        }
        return "";
    }
    public String getExternalCacheDir() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + DEFAULT_CACHE_DIR + File.separator;
    }
    /**
     * 获取文件的类
     *
     */
    public File getFile(String path) throws IOException {
        // An empty path is an error here, whereas readStringFromFile returns "" for one.
        if (TextUtils.isEmpty(path)) throw new IOException("文件路径为空");

        File getFile = new File(path);
        // Missing parent folders and an empty file are created, so callers can open the returned
        // File for writing.
        if (!getFile.getParentFile().exists()) {
            getFile.getParentFile().mkdirs();
        }
        if (!getFile.exists()) {
            getFile.createNewFile();
        }
        return getFile;
    }
    //获取缓存失败的url文件的文件名称
    public List<String> getUrlFileName () {
        // With "" the File has no listing. The resulting null array throws inside the try, and the
        // method returns the empty list.
        String path = getCacheDirectory();
        List<String> fileNames = new ArrayList<>();
        File[] files = null;
        try {
            File f = new File(path);
            files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    // Full paths are collected, not bare names, so they can go straight to
                    // readStringFromFile or deleteFile.
                    String name = files[i].getPath();
                    if (name.trim().endsWith(POST_SUFFIX) || name.trim().endsWith(GET_SUFFIX)) {
                        fileNames.add(name);
                    }
                }
            }
        } catch (Exception e) {
            return fileNames;
        }
        return fileNames;
    }
    public String readStringFromFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        FileReader reader = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {

                // Reads in chunks of 1024 chars until read returns -1. FileReader decodes the
                // bytes with the platform default charset.
                StringBuffer buffer = new StringBuffer();
                int read = 0;
                char[] cbuf = new char[1024];
                reader = new FileReader(file);
                while ((read = reader.read(cbuf)) != -1) {
                    buffer.append(cbuf, 0, read);
                }
                reader.close();
                return buffer.toString();
            }
        } catch (Exception e) {
            // A missing file, an empty path or any read error all give "", so callers can't tell
            // an empty file from a failure.
            return "";
        } finally {
            closeQuietly(reader);
        }
        return "";
    }
    /**
     * 关闭流
     *
     * @param closeable 可关闭的类
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
    /**
     保存url到文件
     */
    public void saveUrl (String param,String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        String fileName =suffix;
        // "POST" or "GET" becomes a name like <millis>_POST.dat; any other non-empty suffix is
        // used unchanged as the file name.
        if (suffix.equals("POST")){
            fileName=System.currentTimeMillis()+POST_SUFFIX;
        }else if (suffix.equals("GET")){
            fileName=System.currentTimeMillis()+GET_SUFFIX;
        }
        // append is false, so a file with the same name is overwritten.
        FileManager.getInstance().writeStringToFile(param, fileName,false);
    }
    /**
     * 将字符串写入文件中
     *
     * @param data 要存入文件中的字符串
     * @param fileName 要写入的文件的文件名
     * @param append 是否追加写入
     * @return 写成功则返回true,否则返回fasle
     */
    public boolean writeStringToFile(String data, String fileName, boolean append) {
        // The name is appended straight after the cache folder, which already ends with a
        // separator.
        String filePath=getCacheDirectory()+fileName;
        // filePath is empty only when both the folder and the name are empty. Empty data returns
        // false before any file is created.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(data)) {
            return false;
        }

        FileWriter writer = null;
        try {
            File file = getFile(filePath);
            if (file.exists()) {
                // append chooses between adding to the end of the file and replacing its contents.
                writer = new FileWriter(file, append);
                writer.write(data);
                writer.flush();
                writer.close();
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
        return false;
    }
}
