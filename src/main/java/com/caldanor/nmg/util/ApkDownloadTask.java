/*
 * Downloads a file from the URL passed as the first parameter with OkHttp on a background thread
 * and saves it under a folder named after the app package in external storage. While it downloads,
 * a horizontal progress dialog shows the bytes received. Calls run in this order: onPreExecute
 * shows the dialog, doInBackground fetches the file and hands it to writeResponseToFile, and each
 * publishProgress there drives onProgressUpdate, which reads the shared contentLength field. When
 * the download finishes, an .apk is sent to the package installer and a .pdf to a viewer.
 * onPostExecute dismisses the dialog and, on failure, shows a toast and reopens the update dialog.
 */
package com.caldanor.nmg.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApkDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Used for the single request made in doInBackground.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Result of doInBackground; stays false when the response is missing or not successful.
     */
    private boolean success = false;
    ProgressDialog progressDialog = null;
    /**
     * Set on the background thread before the first progress update, then read in onProgressUpdate
     * as the bar maximum and the total size.
     */
    private long contentLength = 0;
    /**
     * onPostExecute shows the failure toast and update dialog only while this is 0; the field is
     * public, so callers may change it.
     */
    public int retryCount = 0;

    private Context context;

    public ApkDownloadTask(Context context) {
        super();
        this.context = context;

        // Not cancelable, so the user cannot close it mid-download; only onPostExecute dismisses
        // it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载安装包，请稍后");
        progressDialog.setTitle("版本升级");

        retryCount = 0;
    }

    /**
     * Divides by 1048576 to two decimals, rounding up: 1,500,000 bytes gives 1.4305… and so 1.44,
     * while 0 gives 0.00.
     */
    public static float bytesToMb(int bytes) {
        BigDecimal one = new BigDecimal(bytes);
        BigDecimal mb = new BigDecimal(1024 * 1024);
        return one.divide(mb, 2, BigDecimal.ROUND_UP).floatValue();
    }

    /**
     * mkdirs returns false when the folder already exists or cannot be made; createNewFile is then
     * tried on the same path, and the absolute path is returned either way.
     */
    private String getDownloadDir() throws IOException {
        String path = Environment.getExternalStorageDirectory() + "/" + context.getApplicationContext().getPackageName();
        File dir = new File(path);
        if (!dir.mkdirs()) {
            dir.createNewFile();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 将响应内容写入文件，同时统计下载进度，完成后打开文件
     */
    private boolean writeResponseToFile(Response response, String url) {
        FileOutputStream fos = null;
        byte[] buffer = new byte[1024];
        int length = 0;
        long sum = 0;

        try {
            String dirPath = getDownloadDir();
            // The name is the last URL segment, and FileOutputStream overwrites any file already
            // saved with that name.
            File file = new File(dirPath, getFileName(url));
            fos = new FileOutputStream(file);

            InputStream is = response.body().byteStream();

            // Read before the loop so that the first progress update already has the total.
            contentLength = response.body().contentLength();
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                sum += length;
                // Sends the running byte count, cast to int, to onProgressUpdate on the UI thread.
                publishProgress((int) sum);
            }

            // The URL suffix decides what happens next: "a/b/app.apk" goes to installApk, and
            // other suffixes are saved without being opened.
            if (url.endsWith(".apk")) {
                installApk(file);
            } else if (url.endsWith(".pdf")) {
                openPdf(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both paths: it flushes the file and closes the response body.
            try {
                if (fos != null) {
                    fos.flush();
                }
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private String getFileName(String url) {
        // For "a/b/app.apk" this gives "app.apk"; a URL with no '/' is returned whole, since
        // lastIndexOf gives -1 and the substring starts at 0.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private Uri getFileUri(File file) {
        Uri apkUri;
        // From API 24 a content URI from FileProvider is used, and its authority must match a
        // provider declared in the manifest; earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.caldanor.qingcheng.uikit.fileprovider", file);
        } else {
            apkUri = Uri.fromFile(file);
        }

        return apkUri;
    }

    private void installApk(File file) {
        Uri apkUri = getFileUri(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may not be an Activity; the grant flags let the
        // installer read the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(intent);

        // After the installer starts, the calling QuickActivity is closed.
        if (context instanceof QuickActivity) {
            QuickActivity activity = (QuickActivity) context;
            activity.finish();
        }
    }

    private void openPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri = getFileUri(file);

        intent.setDataAndType(apkUri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            // If no app can show PDFs, the user gets a toast and the intent is logged instead of
            // the app crashing.
            if (context != null) {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未找到PDF阅读器，请安装后重试");
            LogUtils.logDebug("URLSpan", "Activity was not found for intent, " + intent.toString());
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Only the first parameter is used.
            String url = params[0];
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                success = writeResponseToFile(response, url);
            }

        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        if (success) {
            progressDialog.dismiss();
        } else {
            progressDialog.dismiss();

            // Failure path: the update dialog is shown again with the version data held by the
            // application, but only if that data is loaded.
            if(retryCount == 0){
                ToastUtils.showShort("更新失败，请稍后再试");

                String dirPath = UpdateDialogUtil.getDirPath(context);
                if (MyApplication.getInstance().version != null) {
                    UpdateDialogUtil.showUpdateDialog(context,
                            MyApplication.getInstance().version.getDescription(),
                            MyApplication.getInstance().version.getPackagePath(),
                            dirPath,
                            "",
                            MyApplication.getInstance().version.isNecessary());
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The maximum is set again on every update, because contentLength is only known once the
        // response arrives.
        progressDialog.setMax((int) contentLength);
        progressDialog.setProgress(values[0]);
        progressDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", bytesToMb(values[0]), bytesToMb((int) contentLength)));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts.
        progressDialog.show();
    }
}
