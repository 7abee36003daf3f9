/*
 * Handles two download-manager broadcasts. When a download finishes, it looks up the file's MIME
 * type and content Uri by download id, turns that Uri into a file path, wraps the path in a new
 * Uri through CameraUtils and asks CameraUtils to open it with the type. When the download
 * notification is tapped, it opens the system downloads list instead.
 */
package com.caldanor.nmg.Receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.FileUtils;
import com.caldanor.core.util.LogUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    private final String tag = DownloadCompleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        if ((DownloadManager.ACTION_DOWNLOAD_COMPLETE).equals(intent.getAction())) {
            // -1 is the fallback id when the broadcast carries no download id extra.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtils.logInfo(tag,"downloadId:" + downloadId);
            DownloadManager downloadManager= (DownloadManager) context.getSystemService(Context
                    .DOWNLOAD_SERVICE);
            String type = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            LogUtils.logInfo(tag,"getMimeTypeForDownloadedFile:" + type);
            if(TextUtils.isEmpty(type)){
                type = "*/*";
            }
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

            // The download manager returns no Uri when the download did not finish successfully,
            // so nothing is opened in that case.
            if(uri==null){
                return;
            }
            LogUtils.logInfo(tag,"UriForDownloadedFile:" + uri);
            String path=FileUtils.getPathFromUri(context,uri);
            LogUtils.logInfo(tag,"path:" + path);
            Uri uri_=CameraUtils.getFileUri(context,new File(path));
            if(uri_!=null ){
                CameraUtils.openFile(context,uri_,type);
            }
        }else if(intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
            Intent viewDownloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewDownloadIntent);
        }
    }
}
