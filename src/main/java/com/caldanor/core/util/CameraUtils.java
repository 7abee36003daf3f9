/*
 * Launches camera capture, gallery picking, cropping and file viewing through system intents, and
 * builds Uris for the files involved. Capture and crop share one FileUtils file named camera.png:
 * startCamera has the camera write into it, startCrop writes its result back into it, and
 * getCameraImageUri and getCameraTempPath read it afterwards. Uris come from the app's
 * FileProvider authority or are plain file Uris. ActivityUtils checks decide between them, except
 * in getFileUri, which goes by API level. Results reach the caller's onActivityResult under the
 * request code passed in.
 */
package com.caldanor.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CameraUtils {

    /**
     * Points the camera at tempImg through EXTRA_OUTPUT. When ActivityUtils reports that a grant
     * is needed, the file is shared as a content Uri with read and write permission; otherwise a
     * file Uri is passed.
     */
    private static Intent createCaptureIntent(Context context, File tempImg) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (ActivityUtils.isGrantUriPermissionNeeded()) {
            Uri uri = FileProvider.getUriForFile(context, "com.caldanor.qingcheng.uikit.fileprovider", tempImg);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImg));
        }
        return intent;
    }

    public static void startCrop(Activity activity, Uri uri, int width, int height,
                                 int imgWidth, int imgHeight, int requestWhat) {
        if (uri == null) {
            return;
        }
        // The crop output goes to camera.png, the same file startCamera uses, so cropping a
        // captured photo replaces it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri resUri = Uri.fromFile(FileUtils.getInstance().getFile("camera.png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // Only square requests on Huawei devices take the special pair; every other case passes
        // width and height unchanged.
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei") && width == height) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
        }
        //设置截取输出宽高（像素值）
        if (imgWidth != 0 && imgHeight != 0) {
            intent.putExtra("outputX", imgWidth);
            intent.putExtra("outputY", imgHeight);
        }

        // With return-data false the result is expected in the EXTRA_OUTPUT file rather than as a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("circleCrop", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        activity.startActivityForResult(intent, requestWhat);
    }

    public static String getCameraTempPath() {
        return FileUtils.getInstance().getFile("camera.png").getAbsolutePath();
    }

    /**
     * Resolves the picked item to a path with FileUtils.getPathFromUri. Returns null when the
     * intent is null or the file does not exist; otherwise it wraps the file as a FileProvider or
     * file Uri, as ActivityUtils decides.
     */
    public static Uri getPickedImageUri(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        String path = FileUtils.getPathFromUri(context, data.getData());
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            return null;
        } else if (ActivityUtils.isFileProviderUriNeeded()) {
            return FileProvider.getUriForFile(context, "com.caldanor.qingcheng.uikit.fileprovider", imgFile);
        } else {
            return Uri.fromFile(imgFile);
        }
    }


    /**
     * startCamera creates an empty camera.png before launching, so after a cancelled capture this
     * can still return a Uri to a file with no image.
     */
    public static Uri getCameraImageUri(Context context) {
        File imgFile = FileUtils.getInstance().getFile("camera.png");
        if (!imgFile.exists()) {
            return null;
        } else if (ActivityUtils.isFileProviderUriNeeded()) {
            return FileProvider.getUriForFile(context, "com.caldanor.qingcheng.uikit.fileprovider", imgFile);
        } else {
            return Uri.fromFile(imgFile);
        }
    }

    public static Uri getFileUri(Context context, File file) {
        // Uses the FileProvider from API 24 upward and a file Uri below it, independent of the
        // ActivityUtils checks used elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context.getApplicationContext(), "com.caldanor.qingcheng.uikit.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }

    /**
     * NEW_TASK lets a non-Activity context start the viewer. A null context does nothing. When no
     * app handles the type, a PDF gets a short toast and every type is logged through LogUtils.
     */
    public static void openFile(Context context, Uri fileUri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (context != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (type.equals("application/pdf")) {
                    ToastUtils.showShort("未找到PDF阅读器，请安装后重试");
                }
                LogUtils.logDebug("URLSpan", "Activity was not found for intent, " + intent.toString());
            }
        }
    }

    /**
     * Returns true once the capture intent is sent, not when a photo is taken. A failed
     * createNewFile is only logged and the launch goes on. Any exception while building or
     * starting the intent returns false, such as a FileProvider path outside its configured roots.
     */
    public static boolean startCamera(AppCompatActivity activity, int requestWhat) {
        try {
            File tempImg = FileUtils.getInstance().getFile("camera.png");
            if (!tempImg.exists()) {
                try {
                    tempImg.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            Intent intent = createCaptureIntent(activity, tempImg);
            activity.startActivityForResult(intent, requestWhat);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Picks one image from external media storage; URI grant flags are added only when
     * ActivityUtils says they are needed.
     */
    public static void startGalleryPick(AppCompatActivity activity, int requestWhat) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        if (ActivityUtils.isGrantUriPermissionNeeded()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestWhat);
    }

    /**
     * Copies the image into the media store under the file's name, then broadcasts a scan of the
     * original file; the broadcast is sent even when the insert throws FileNotFoundException.
     */
    public static void insertImageToGallery(Context context, File imageFile) {
        try {
            android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
    }
}
