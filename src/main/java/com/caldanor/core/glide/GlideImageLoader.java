/*
 * Wraps Glide so that each load reaching Glide first passes the lifecycle check in with. Most
 * public overloads then funnel into into, which attaches optional RequestOptions and starts the
 * request on the view. The overloads differ only in the options they build: placeholders, size
 * multiplier, rounded corners, a fixed decode size or no transformation. loadGif, loadRoundedImage
 * and loadAndSave build their own requests so they can switch to GIF decoding or attach a
 * RequestListener. loadAndSave also writes the delivered bitmap to a file on a ThreadUtils worker.
 */
package com.caldanor.core.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.caldanor.core.util.BitmapUtils;
import com.caldanor.core.util.FileUtils;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.ThreadUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片加载（Glide 4）。模型可以是网址（含 data:image/...;base64 地址）、本地文件、资源 id、Drawable 或 Bitmap。
 * 宿主 Activity 已销毁时不发起加载。
 */
public class GlideImageLoader {

    private static final String TAG = "GlideImageLoader";

    /**
     * 加载结果回调（可能在非主线程调用）
     */
    public interface ImageLoadCallback {
        /**
         * Only loadRoundedImage reports to this callback; the other loads take none.
         */
        void onLoadFailed();

        void onLoadSucceeded();
    }

    /**
     * 宿主已销毁时返回 null
     */
    @Nullable
    private static RequestManager with(Context context, View view) {
        // With no context the view's own context is used, and when both are null nothing loads. A
        // finishing or destroyed Activity yields null because Glide will not start a request for a
        // destroyed activity, so a late load into a closed page is dropped silently. Contexts that
        // are not an Activity go straight to Glide.with.
        if (context == null) {
            if (view == null) {
                return null;
            }
            context = view.getContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(context);
    }

    /**
     * A null view or an unavailable manager makes the call a no-op. Options are applied only when
     * given, so the plain overloads load with Glide's defaults.
     */
    private static void into(Context context, Object model, RequestOptions options, ImageView view) {
        if (view == null) {
            return;
        }
        RequestManager manager = with(context, view);
        if (manager == null) {
            return;
        }
        RequestBuilder<Drawable> builder = manager.load(model);
        if (options != null) {
            builder = builder.apply(options);
        }
        builder.into(view);
    }

    // ---------------------------------------------------------------- plain loads

    public static void load(Context context, String url, ImageView imageView) {
        into(context, url, null, imageView);
    }

    public static void load(Context context, File file, ImageView imageView) {
        into(context, file, null, imageView);
    }

    public static void load(Context context, File file, View view) {
        // Views that are not an ImageView are ignored without any load.
        if (view instanceof ImageView) {
            load(context, file, (ImageView) view);
        }
    }

    public static void load(Context context, Drawable drawable, ImageView imageView) {
        into(context, drawable, null, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        into(context, url, null, imageView);
    }

    public static void loadImage(Context context, String url, View view) {
        if (view instanceof ImageView) {
            loadImage(context, url, (ImageView) view);
        }
    }

    /**
     * display and loadResourceImage below are only other names that forward their arguments
     * unchanged.
     */
    public static void display(Context context, String url, View view) {
        loadImage(context, url, view);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        into(context, resId, null, imageView);
    }

    public static void loadResourceImage(Context context, int resId, ImageView imageView) {
        loadResource(context, resId, imageView);
    }

    public static void loadPhoto(Context context, String url, ImageView photoView) {
        // dontTransform drops every transformation, including the crop Glide would otherwise
        // derive from the ImageView scale type, so the whole image is decoded.
        into(context, url, new RequestOptions().dontTransform(), photoView);
    }

    public static void loadGif(Context context, int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        RequestManager manager = with(context, imageView);
        if (manager != null) {
            // asGif expects GIF data. DiskCacheStrategy.RESOURCE caches the processed resource on
            // disk rather than the original data.
            manager.asGif().load(resId).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        }
    }

    // ---------------------------------------------------------------- with placeholder

    /**
     * 加载中与失败时显示 placeholderRes；url 为空时直接显示 placeholderRes
     */
    public static void loadImage(Context context, String url, int placeholderRes, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes);
        // An empty URL is turned into null so Glide shows the fallback drawable without attempting
        // a load. Because placeholder, error and fallback are all placeholderRes, a missing URL
        // and a failed one look the same.
        into(context, url == null || url.length() == 0 ? null : url, options, imageView);
    }

    /**
     * This overload and the next two are other names that forward to loadImage with the same
     * arguments.
     */
    public static void load(Context context, String url, int placeholderRes, ImageView imageView) {
        loadImage(context, url, placeholderRes, imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, int placeholderRes, ImageView imageView) {
        loadImage(context, url, placeholderRes, imageView);
    }

    public static void loadImageWithPlaceholder(Context context, String url, int placeholderRes, ImageView imageView) {
        loadImage(context, url, placeholderRes, imageView);
    }

    /**
     * 加载资源图片 resId，失败时显示 placeholderRes
     */
    public static void loadImage(Context context, int resId, int placeholderRes, ImageView imageView) {
        // Unlike the URL variant no fallback is set, since an int model can never be null.
        into(context, resId, new RequestOptions().placeholder(placeholderRes).error(placeholderRes), imageView);
    }

    public static void loadDrawable(Context context, int resId, int placeholderRes, ImageView imageView) {
        loadImage(context, resId, placeholderRes, imageView);
    }

    /**
     * 以当前显示的图片 placeholder 作占位（换图时不闪白），sizeMultiplier 为解码尺寸相对控件尺寸的比例
     */
    public static void loadImage(Context context, Object model, float sizeMultiplier, Drawable placeholder, ImageView imageView) {
        // Example: a sizeMultiplier of 0.5 on a 400x400 px view decodes at about 200x200. Glide
        // rejects values outside 0 to 1. The same drawable fills the placeholder, error and
        // fallback slots.
        RequestOptions options = new RequestOptions().sizeMultiplier(sizeMultiplier)
                .placeholder(placeholder).error(placeholder).fallback(placeholder);
        into(context, model, options, imageView);
    }

    public static void loadWithPlaceholder(Context context, String url, float sizeMultiplier, Drawable placeholder, ImageView imageView) {
        loadImage(context, url, sizeMultiplier, placeholder, imageView);
    }

    public static void loadImageWithPlaceholder(Context context, Object model, float sizeMultiplier, Drawable placeholder, ImageView imageView) {
        loadImage(context, model, sizeMultiplier, placeholder, imageView);
    }

    /**
     * 圆角图片：居中裁剪后切 radiusDp 的圆角
     */
    public static void loadWithOptions(Context context, String url, float sizeMultiplier, int placeholderRes,
                                       ImageView imageView, int radiusDp) {
        // CenterCrop runs first, so the corners are cut from the cropped image. The radius is
        // converted with dp and clamped to at least 1 px because RoundedCorners rejects a radius
        // of 0 or less. imageView must be non-null here, since dp reads its resources before into
        // checks it.
        RequestOptions options = new RequestOptions().sizeMultiplier(sizeMultiplier)
                .placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, dp(imageView, radiusDp))));
        into(context, url, options, imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int placeholderRes,
                                        int radiusDp, final ImageLoadCallback callback) {
        if (imageView == null) {
            return;
        }
        RequestManager manager = with(context, imageView);
        if (manager == null) {
            return;
        }
        // The transforms are the same as in loadWithOptions but with no size multiplier or
        // fallback, so a null url shows the error drawable.
        manager.load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)
                        .transform(new CenterCrop(), new RoundedCorners(Math.max(1, dp(imageView, radiusDp)))))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        // Returning false lets Glide go on to set the error drawable after the
                        // callback runs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadSucceeded();
                        }
                        // Returning false lets Glide still put the drawable into the view.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 显示已生成的位图（如二维码），按 width x height 像素解码
     */
    public static void loadBitmap(Context context, Bitmap bitmap, ImageView imageView, int width, int height) {
        // override fixes the decode size in pixels regardless of the view's size.
        // DiskCacheStrategy.NONE skips the disk cache because the bitmap model is already in
        // memory.
        into(context, bitmap, new RequestOptions().override(width, height).diskCacheStrategy(DiskCacheStrategy.NONE), imageView);
    }

    // ---------------------------------------------------------------- load and keep a copy

    /**
     * 显示图片，并把显示的图片另存为应用目录下的 fileName（供分享使用）
     */
    public static void loadImage(Context context, String url, String fileName, ImageView imageView) {
        // The file is written only after a successful load that delivers a BitmapDrawable. GIFs
        // and other drawable types are shown but never saved.
        loadAndSave(context, url, fileName, imageView);
    }

    public static void loadImage(Context context, int resId, String fileName, ImageView imageView) {
        loadAndSave(context, resId, fileName, imageView);
    }

    private static void loadAndSave(Context context, Object model, final String fileName, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        RequestManager manager = with(context, imageView);
        if (manager == null) {
            return;
        }
        manager.load(model).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object m, Target<Drawable> target, boolean isFirstResource) {
                // On failure nothing is saved, and Glide handles the error display.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object m, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // JPEG encoding and the file write run on a ThreadUtils worker, off the thread
                // that delivered the resource. The target file comes from
                // FileUtils.getInstance().getFile(fileName). A failure is only logged; the caller
                // is never told.
                if (resource instanceof BitmapDrawable) {
                    final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    ThreadUtils.execute(() -> {
                        try {
                            byte[] data = BitmapUtils.toJpegBytes(bitmap);
                            FileUtils.writeBytes(FileUtils.getInstance().getFile(fileName), data, 0, data.length);
                        } catch (IOException | RuntimeException e) {
                            LogUtils.logWarn(TAG, "save " + fileName + " failed: " + e.getMessage());
                        }
                    });
                }
                return false;
            }
        }).into(imageView);
    }

    private static int dp(View view, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
