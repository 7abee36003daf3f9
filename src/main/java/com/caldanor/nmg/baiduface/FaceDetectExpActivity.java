/*
 * Extends the SDK's face detection screen to save the captured face image and report the outcome.
 * On a completed OK detection it decodes the Base64 images and compresses one into the cache
 * directory. Unless the resource extra is "0", it then shows a success dialog; the three timeout
 * statuses show a timeout dialog instead. The resource extra is read in onCreate and steers both
 * the completion branch and the dialog button. A single dialog instance is built lazily and
 * reused.
 */
package com.caldanor.nmg.baiduface;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;


import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.k.Base64Utils;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.caldanor.nmg.baiduface.b.FaceResultDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FaceDetectExpActivity extends FaceDetectActivity {

    private FaceResultDialog resultDialog;
    String userId;
    /**
     * Set by saveFaceImage; stays null when completion arrives without an image map.
     */
    File imageFile;
    String resourceType;


    /**
     * Decodes NO_WRAP Base64 into bytes and then into a Bitmap; BitmapFactory returns null for
     * bytes it cannot decode.
     */
    private static Bitmap decodeImage(String img) {
        byte[] decode = Base64Utils.decode(img, android.util.Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        return bitmap;
    }

    private void saveFaceImage(HashMap<String, String> map) {
        // Each entry is decoded, but only the bitmap from the last entry visited is kept and
        // saved; HashMap gives no iteration order, so which image is saved is not fixed.
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        Bitmap bitmap = null;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            bitmap = decodeImage(entry.getValue());
        }
        imageFile = saveBitmapToFile(bitmap, getCacheDir());
    }


    /**
     * Public overload that writes into the JVM temp directory instead of the app cache directory.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        return saveBitmapToFile(bitmap, new File(System.getProperty("java.io.tmpdir")));
    }

    private static File saveBitmapToFile(Bitmap bitmap, File dir) {
        //设置保存参数到ByteArrayOutputStream中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        //100表示不进行压缩，70表示压缩率为30%
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        //循环判断如果压缩后图片是否大于500kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 500){
            //重置baos
            baos.reset();
            options -= 10;
            //每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //这里压缩options%，把压缩后的数据存放到baos中
            int length = baos.toByteArray().length;
        }
        //设置文件名字--时间
        String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));;
        File imageFile = new File(dir, filename + ".png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //回收bitmap，防止占用过多的内存；
        FaceDetectExpActivity.recycleBitmaps(bitmap);
        return imageFile;
    }

    /**
     * 清理bitmap 防止占用过多的内存
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        // A null array returns at once; null or already recycled elements are skipped, so repeated
        // calls are harmless.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }


    private void showResultDialog(String title, String message) {
        // The dialog is built on the first call only. Later calls redisplay it with the first
        // title, message and button behaviour, since dismiss followed by show just brings the same
        // instance back.
        if (this.resultDialog == null) {
            FaceResultDialog.FaceResultDialogBuilder builder = new FaceResultDialog.FaceResultDialogBuilder(this);
            builder.setTitle(title).setMessage(message)
                    .setButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only a success dialog opened without a resource extra leaves the
                            // screen open on confirm; any other case dismisses it and finishes.
                            if (resourceType == null && "采集成功".equals(message)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("files", imageFile);
                                map.put("userId", userId);
                            } else {
                                resultDialog.dismiss();
                                finish();
                            }
                        }
                    });
            this.resultDialog = builder.create();
            this.resultDialog.setCancelable(true);
        }
        this.resultDialog.dismiss();
        this.resultDialog.show();
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status, message, base64ImageMap);
        // mIsCompletion is checked alongside OK; saving and reporting happen only when both hold.
        if (status == FaceStatusEnum.OK && this.mIsCompletion) {
            if (base64ImageMap != null) {
                saveFaceImage(base64ImageMap);
            }
            if ("0".equals(resourceType)) {
                HashMap<String, Object> parms = new HashMap<>();
                parms.put("file", imageFile);
            } else {
                showResultDialog("人脸图像采集", "采集成功");
            }

        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            showResultDialog("人脸图像采集", "采集超时");
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing, which sends an OK completion to the dialog branch.
        resourceType = this.getIntent().getStringExtra("resource");
    }
}
