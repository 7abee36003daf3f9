/*
 * Resolves the app's storage directories, persists objects and converts Uris to file paths.
 * Instance methods depend on the static context stored by init, and requireContext throws
 * IllegalStateException until init has run; this also applies to deleteCacheFiles, which goes
 * through getInstance. The singleton holds no state of its own, and the static download, byte and
 * Uri helpers need no init.
 */
package com.caldanor.core.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 应用文件目录工具。init(Context) 在 Application.onCreate 中调用一次。
 * <p>
 * 文件放在应用的外部私有目录（不可用时为内部目录），缓存放在对应的 cache 目录；
 * saveObject / readObject 以 Java 序列化读写该目录下的对象文件。
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Holds the application context, so this static reference keeps no Activity alive.
     */
    private static Context appContext;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile FileUtils instance;

    private FileUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    private static Context requireContext() {
        if (appContext == null) {
            throw new IllegalStateException("FileUtils.init(Context) has not been called");
        }
        return appContext;
    }

    /**
     * 应用文件根目录
     */
    public File getRootDir() {
        Context context = requireContext();
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal storage.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 应用缓存目录
     */
    public File getCacheDir() {
        Context context = requireContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 根目录下名为 name 的文件（不会自动创建）
     */
    public File getFile(String name) {
        // Calling getRootDir here creates the root directory, but never the file or any
        // subdirectory named in name.
        return new File(getRootDir(), name);
    }

    /**
     * 把可序列化对象写入根目录下的文件 name，成功返回 true
     */
    public boolean saveObject(String name, Object object) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream replaces any existing file of that name.
            out = new ObjectOutputStream(new FileOutputStream(getFile(name)));
            // An object that is not Serializable raises NotSerializableException, which is an
            // IOException, so the method returns false.
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            LogUtils.logError(TAG, "saveObject " + name + ": " + e.getMessage());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 读取 saveObject 写入的对象，文件不存在或读取失败时返回 null
     */
    public Object readObject(String name) {
        File file = getFile(name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller casts the result to the type that was saved. A class that is missing or
            // has changed since saving surfaces as ClassNotFoundException or
            // InvalidClassException, and the method returns null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.logError(TAG, "readObject " + name + ": " + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 删除缓存目录下的全部文件
     */
    public static void deleteCacheFiles() {
        // Removes everything inside the cache directory but keeps the directory itself.
        deleteChildren(getInstance().getCacheDir());
    }

    static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, which is treated as nothing to delete.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete cannot remove a non-empty
                // directory.
                deleteChildren(child);
            }
            child.delete();
        }
    }

    /**
     * 公共下载目录 Download/ihealthy 下名为 name 的文件（与网页下载保存的位置一致）
     */
    public static File getDownloadFile(String name) {
        // Built under the public Downloads directory; neither the subdirectory nor the file is
        // created here.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ihealthy");
        return new File(dir, name);
    }

    public static void writeBytes(File file, byte[] data, int offset, int length) throws IOException {
        File parent = file.getParentFile();
        // Missing parent directories are created first. The file itself is overwritten, and offset
        // and length must lie within data or write throws IndexOutOfBoundsException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data, offset, length);
            out.flush();
        } finally {
            // Closing in finally releases the file handle even when write fails; the IOException
            // still reaches the caller.
            out.close();
        }
    }

    /**
     * 由 file:// 或 content:// 地址得到文件的绝对路径，得不到时返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id such as primary:Download/a.txt maps to the external storage root
                // plus /Download/a.txt; ids on other volumes fall through to null.
                String[] split = docId.split(":");
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id carries the file path itself after the four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Otherwise the id must be numeric. It is appended to the public downloads
                    // content Uri, whose data column is then queried; a non-numeric id gives null.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Ids look like type:number. For example, image:42 selects row _id 42 of the
                // external images table; other types give null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        }
        // Content Uris that are not documents are queried directly for their data column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the data column is requested; a provider that does not expose it leaves index
            // at -1 or throws, and both end in null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "query path of " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
