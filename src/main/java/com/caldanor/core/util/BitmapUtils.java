/*
 * Turns image files and bitmaps into JPEG or PNG bytes, Base64 text or cache files, and saves
 * bitmaps to the gallery. Decoding reads each file twice with BitmapFactory. A bounds-only pass
 * fills in the original size, calculateInSampleSize turns that into a whole sample factor, and a
 * second pass decodes the reduced bitmap. compressToFile then re-encodes until the output is under
 * a size limit. saveBitmapToGallery writes a file and hands it to CameraUtils for the media store.
 */
package com.caldanor.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */

public class BitmapUtils {
    /**
     * Encodes at JPEG quality 100 into memory; a null bitmap throws NullPointerException.
     */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 图片压缩成base64
     */
    public static String compressToBase64(String imgUrl, int width, int height) {
        // Sampling only divides by a whole factor, so the bitmap can stay larger than width by
        // height; a 3000 by 2000 file with a 700 by 700 request gets factor 3.
        Bitmap bitmap = decodeSampledFile(imgUrl, width, height);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 调整压缩质量，70按需求调整
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
        byte[] bytes = baos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line; the result has no data: prefix, so
        // isBase64ImageUri does not accept it.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


    /**
     * Size is read first, then the pixels with the factor derived from that size; returns null
     * when BitmapFactory cannot decode the path.
     */
    private static Bitmap decodeSampledFile(String imgUrl, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        //如果设置为true，不获取图片，不分配内存，但可以获取图片的原始宽高
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgUrl, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        //对于inJustDecodeBounds必须要重新设置字段为false，不然是获取不到图片的
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgUrl, options);
    }

    /**
     * Uses the smaller rounded ratio so the less oversized side is not shrunk much below its
     * request. A 4000 tall, 3000 wide image with 700 by 700 gives round(5.71)=6 and round(4.29)=4,
     * so 4. An image within both limits keeps 1. When only one side is over, the other ratio can
     * round to 0, which BitmapFactory treats like 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;
        if (originHeight > reqHeight || originWidth > reqWidth) {
            int heightRatio = Math.round((float) originHeight / (float) reqHeight);
            int widthRatio = Math.round((float) originWidth / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }



    /**
     * Writes to the cache directory under the MD5 of the path, so one path always maps to one
     * file, overwritten each call. The limit is under 1024 KB when isBig, else under 512 KB. The
     * File is returned even when decoding fails, and then nothing is written to it.
     */
    public static File compressToFile(String imgUrl, boolean isBig) {

        File file = new File(FileUtils.getInstance().getCacheDir().getAbsolutePath() + File.separator + Md5Utils.md5(imgUrl) + ".png");
        FileOutputStream fos = null;
        try {
            Bitmap bitmap = decodeFileDownsampled(imgUrl);
            if (null != bitmap) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The first attempt is PNG; if it is already under the limit, those PNG bytes are
                // written unchanged.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                int quality = 100;

                int maxSize = isBig ? 1024 : 512;
                int curSize;
                while (true) {
                    // Kilobytes come from integer division, so 600000 bytes count as 585, over the
                    // 512 limit. Each retry replaces the buffer with JPEG at quality 100, then 96,
                    // 92 and so on.
                    curSize = baos.toByteArray().length / 1024;
                    if (curSize < maxSize) {
                        break;
                    }

                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 4;
                }

                fos = new FileOutputStream(file);
                baos.writeTo(fos);
                if (bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    /**
     * Decodes the file at the given path into an Android {@link Bitmap}, downsampled towards
     * an edge length of 700 pixels and using the RGB_565 config.
     *
     * @param path file path
     * @return Android {@link Bitmap}, or null if decoding failed
     */
    private static Bitmap decodeFileDownsampled(String path) {
        // Attempt to downsample image
        Bitmap boundsBitmap = null;
        try {
            // Read the image dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            boundsBitmap = BitmapFactory.decodeFile(path, options);

            // The same value is passed for both limits, so the factor is set by the shorter side.
            final int MAX_BITMAP_EDGE_LENGTH = 700;
            options.inSampleSize = calculateInSampleSize(options, MAX_BITMAP_EDGE_LENGTH,
                    MAX_BITMAP_EDGE_LENGTH);

            // Downsample image
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (boundsBitmap != null && boundsBitmap.isRecycled()) {
                boundsBitmap.recycle();
            }
        }
    }

    /**
     * Only the png, "*" and jpg prefixes match; "data:image/jpeg;base64,..." returns false, as do
     * strings StringUtils.isEmpty rejects.
     */
    public static boolean isBase64ImageUri(String uri) {
        boolean flag = false;
        if (!StringUtils.isEmpty(uri)) {
            if (uri.startsWith("data:image/png;base64,")
                    || uri.startsWith("data:image/*;base64,")
                    || uri.startsWith("data:image/jpg;base64,")
                    ) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * A null bitmap or a failed write shows the failure toast; on success the toast comes before
     * the gallery insert.
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String imageName, boolean isBig) {
        if (null != bitmap) {
            File image = FileUtils.getInstance().getFile(imageName);
            byte[] data = BitmapUtils.toJpegBytes(bitmap);
            try {
                FileUtils.writeBytes(image, data, 0, data.length);
                ToastUtils.showToast("保存图片成功", true);
                CameraUtils.insertImageToGallery(context, image);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("保存图片失败", false);
            }
        } else {
            ToastUtils.showToast("保存图片失败", false);
        }
    }

}
