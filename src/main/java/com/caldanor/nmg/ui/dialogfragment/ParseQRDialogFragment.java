/*
 * Shows a bottom dialog of actions for a QR image: it decodes the image on a background thread
 * and, once text is found, reveals the recognize and share rows and grows the dialog. The decode
 * reads qrBitmap, or loads it from imagePath when sourceType is 1, and posts message 0 (text
 * found) or 1 (nothing found or load failed) to a main-looper handler, which alone touches the
 * views. The save action asks for storage permission with pendingRequestCode set to 1002, and a
 * grant leads to saveQrImage through onAllPermissionsGranted. The recognize action opens the
 * decoded text in a web view only when it is an http or https URL and the network is up.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.caldanor.core.barcode.BarcodeScanner;
import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.permission.EasyPermissions;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.BitmapUtils;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.ui.activity.MyInfoActivity;
import com.caldanor.nmg.ui.activity.WebViewActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ParseQRDialogFragment extends BaseDialogFragment implements QuickActivity.PermissionResultCallback {

    public static final String TAG = ParseQRDialogFragment.class.getSimpleName();
    @BindView(R.id.tv_album_choice)
    public TextView albumChoiceTv;
    @BindView(R.id.tv_take_photos)
    public TextView takePhotosTv;
    @BindView(R.id.tv_cancel)
    public TextView cancelTv;
    @BindView(R.id.divider_line_top)
    ImageView dividerLineTop;
    @BindView(R.id.tv_btn_3)
    TextView btn3;
    @BindView(R.id.divider_line_3)
    ImageView dividerLine3;

    //源文件路径
    private String imagePath;
    //源类型
    private int sourceType;

    /**
     * Which action is waiting on a permission result: 1002 is save, and 1000 and 1001 route to
     * camera and album; the permission callbacks switch on this field rather than on any request
     * code passed to them.
     */
    private int pendingRequestCode;

    /**
     * Bound to the main looper so results posted from the background decode are handled on the UI
     * thread by handleDecodeMessage.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this::handleDecodeMessage);

    /**
     * Decoded text; empty means no code has been found yet, which keeps the dialog short and the
     * extra rows hidden.
     */
    private String qrResult;

    /**
     * Image that is decoded and, on save, written to the gallery; it is kept across onDestroyView
     * while a save is waiting for permission.
     */
    private Bitmap qrBitmap;

    @Override
    public int getWidthDp() {
        return 0;
    }

    @Override
    public int getHeightDp() {
        // 92 dp fits the two rows shown before a decode succeeds; 138 dp fits the extra rows shown
        // after it, and handleDecodeMessage reads this again once qrResult is set.
        if (StringUtils.isEmpty(qrResult)) {
            return 92;
        } else {
            return 138;
        }
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_parse_qrcode_bitmap;
    }

    /**
     * Starts the gallery picker with request code 1, only when the host is a BaseActivity.
     */
    public void openAlbum() {
        if (context instanceof BaseActivity) {
            CameraUtils.startGalleryPick((MyInfoActivity) context, 1);
        }
    }

    /**
     * Starts the camera with request code 0, only when the host is a BaseActivity.
     */
    public void openCamera() {
        if (context instanceof BaseActivity) {
            CameraUtils.startCamera((BaseActivity) context, 0);
        }
    }

    @Override
    public void onPermissionsResult(List<String> permissions, List<String> deniedPermissions, Boolean alwaysDeniedPermissions) {
        // Permanently denied permissions get a message pointing the user to system settings; a
        // plain denial gets a shorter "disabled" message.
        if (alwaysDeniedPermissions) {
            switch (pendingRequestCode) {
                case 1000:
                    // For 1000 the message is chosen by how many permissions are in the list: one
                    // gives the camera or storage text, two give the combined text, and any other
                    // count shows nothing.
                    int size = permissions.size();
                    if (size == 1) {
                        if (permissions.contains(Manifest.permission.CAMERA)) {
                            ToastUtils.showToast("摄像头权限未开启，请前往系统设置中开启摄像头权限", false);
                        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ToastUtils.showToast("存储权限未开启，请前往系统设置中开启存储权限", false);
                        }
                    } else if (size == 2) {
                        ToastUtils.showToast("摄像头、存储权限未开启，请前往系统设置中开启摄像头、存储权限", false);
                    }
                    break;
                // In this branch 1001 and 1002 share the storage text; only the plain-denial
                // branch below has a save-specific message for 1002.
                case 1001:
                case 1002:
                    ToastUtils.showToast("存储权限未开启，请前往系统设置中开启存储权限", false);
                    break;
            }

        } else {
            switch (pendingRequestCode) {
                case 1000:
                    int size = permissions.size();
                    if (size == 1) {
                        if (permissions.contains(Manifest.permission.CAMERA)) {
                            ToastUtils.showToast("摄像头权限 被禁用", false);
                        } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ToastUtils.showToast("存储权限 被禁用", false);
                        }
                    } else if (size == 2) {
                        ToastUtils.showToast("摄像头、存储权限 被禁用", false);
                    }
                    break;
                case 1001:
                    ToastUtils.showToast("存储权限 被禁用", false);
                    break;
                case 1002:
                    ToastUtils.showToast("保存图片失败，存储权限 被禁用", false);
                    break;
            }
        }
    }

    /**
     * The decode result is cleared, the bitmap too unless a save is waiting on the storage
     * request, and pending handler messages are dropped, so a background decode finishing late
     * does not post into a view that is gone.
     */
    @Override
    public void onDestroyView() {
        qrResult = "";
        if (pendingRequestCode != 1002) {
            qrBitmap = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @OnClick({R.id.tv_album_choice, R.id.tv_take_photos, R.id.tv_cancel, R.id.tv_btn_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;

            case R.id.tv_album_choice:
                // Each action dismisses first; the work after that runs through the host activity
                // and the saved context.
                dismissAllowingStateLoss();
                if (context instanceof BaseActivity) {
                    // Set before the request so onAllPermissionsGranted sends the grant to
                    // saveQrImage and onDestroyView keeps qrBitmap alive until then.
                    pendingRequestCode = 1002;
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ((BaseActivity)context).requestPermissionsWithCallback(1, 2000, perms, this);
                }
                break;

            case R.id.tv_take_photos:
                dismissAllowingStateLoss();
                // The network check comes before the URL check, so with no network the user sees
                // the network error even when the decoded text is not a link.
                if (!CaldanorNetUtil.isNetworkAvailable(context)) {
                    ToastUtils.showResToast(R.string.network_error, false);
                    return;
                }
                String resultUrl = qrResult;
                if (StringUtils.isEmpty(resultUrl) || !URLUtil.isNetworkUrl(resultUrl)) {
                    ToastUtils.showToast("识别失败", false);
                    return;
                }
                WebViewActivity.start(context, "识别结果", resultUrl);
                break;

            default:
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared layout's rows are relabeled here as save to album, recognize QR code and
        // share QR code.
        albumChoiceTv.setText("保存到相册");
        takePhotosTv.setText("识别二维码");
        btn3.setText("分享二维码");
        // Until a decode succeeds, only save and cancel are visible, matching the 92 dp height;
        // handleDecodeMessage shows these rows again.
        if (StringUtils.isEmpty(qrResult)) {
            takePhotosTv.setVisibility(View.GONE);
            dividerLineTop.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            dividerLine3.setVisibility(View.GONE);
        }

        // Runs off the main thread because the Glide submit().get() in decodeQrCode blocks until
        // the image is loaded.
        ActivityUtils.runInBackground(() -> {
            decodeQrCode();
        });
    }

    private void decodeQrCode() {
        try {
            // For sourceType 1 the image at imagePath is loaded and fitted to 480x480 before
            // decoding; for any other type the qrBitmap already held is decoded.
            if (sourceType == 1) {
                qrBitmap = Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .submit(480, 480).get();
            }
            if (qrBitmap == null) {
                // With no bitmap no message is sent, so the dialog stays in its short form.
                return;
            }
            qrResult = BarcodeScanner.getInstance().decode(qrBitmap);
            if (!StringUtils.isEmpty(qrResult)) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onRationaleDialogResult(int requestCode, EasyPermissions.RationaleDialogConfig rationaleDialogConfig) {
        // Only request 1, the save request from onViewClicked, lets the rationale dialog go on to
        // the system prompt.
        if (requestCode == 1 && rationaleDialogConfig != null) {
            rationaleDialogConfig.proceed();
        }
    }

    @Override
    public void onAllPermissionsGranted(List<String> permissions) {
        switch (pendingRequestCode) {
            case 1002:
                saveQrImage();
                break;
            case 1000:
                openCamera();
                break;
            case 1001:
                openAlbum();
                break;
            default:
                break;
        }
    }

    private boolean handleDecodeMessage(Message msg) {
        // Failures (message 1) change nothing, and a result arriving after the view is destroyed
        // is dropped because the bound views are no longer valid.
        if (msg.what != 0 || getView() == null) {
            return true;
        }
        takePhotosTv.setVisibility(View.VISIBLE);
        dividerLineTop.setVisibility(View.VISIBLE);
        btn3.setVisibility(View.VISIBLE);
        dividerLine3.setVisibility(View.VISIBLE);
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // Converts the dp height to pixels: at density 3.0, 138 dp becomes 414 px, and at 2.75
            // the 379.5 is truncated to 379.
            lp.height = (int) (getHeightDp() * getResources().getDisplayMetrics().density);
            getDialog().getWindow().setAttributes(lp);
        }
        return true;
    }

    private void saveQrImage() {
        // The millisecond timestamp gives each save its own file name; ".png" is appended at the
        // call.
        String fileName = "ihealthy_export_img_" + System.currentTimeMillis();
        // After the dismiss the fragment is detached and its context gone, so the app's is used.
        BitmapUtils.saveBitmapToGallery(context != null ? context : MyApplication.getInstance(), qrBitmap, fileName + ".png", true);
    }
}
