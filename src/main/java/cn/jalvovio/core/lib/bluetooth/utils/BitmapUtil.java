package cn.jalvovio.core.lib.bluetooth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves what a view shows (the ECG chart) as a PNG file.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * Draws the view (measured at its own size, or its layout size) on a white bitmap and writes
     * it to the app's cache folder. Returns the file path, or "" when nothing could be written.
     */
    public static String viewSaveToImage(Context context, View view) {
        if (context == null || view == null) {
            return "";
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet has size 0. It is measured unconstrained and laid
        // out at its wanted size.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first; otherwise the parts of the view without a background would
        // be saved as transparent pixels.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File dir = new File(context.getCacheDir(), "ecg");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // The name is time-stamped, so each save makes a new file. Nothing here removes older
        // files.
        File file = new File(dir, "ecg_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            BleLog.e(TAG, "viewSaveToImage " + e);
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            // The bitmap is recycled on every path, after the stream is closed. It must not be
            // used after this method returns.
            bitmap.recycle();
        }
    }
}
