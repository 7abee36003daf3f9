/*
 * Full-screen camera screen that scans a barcode with a ZBarView and returns the text to the
 * caller through setResult. The activity is the view's delegate: a successful decode or a camera
 * failure each finishes it with a result_type of 1 or 2 and a result_string extra. The camera
 * preview runs between onStart and onStop, and the view is released in onDestroy. The photo button
 * asks for storage permission with request code 1. Once granted, the gallery opens with code 1,
 * and the same view decodes the picked image, so that result also arrives through
 * onScanQRCodeSuccess.
 */
package com.caldanor.core.barcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.R;
import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.permission.EasyPermissions;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.FileUtils;
import com.caldanor.core.util.ToastUtils;

import java.util.List;

public class ScanCameraActivity extends QuickActivity implements QRCodeView.Delegate, QuickActivity.PermissionResultCallback, View.OnClickListener {
    ZBarView zbarView;
    ImageView closeButton;
    ImageView flashButton;
    TextView flashLabel;
    ImageView photoButton;
    /**
     * Mirrors the torch state so the flash button can toggle it; starts false.
     */
    private boolean flashOn = false;
    private String imagePath;

    /**
     * A camera failure still ends with RESULT_OK; callers tell it apart from a scan by result_type
     * 2 and the empty result_string.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 2);
        bundle.putString("result_string", "");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * result_type 1 marks a decoded value, whether it came from the live camera or a gallery
     * image.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 1);
        bundle.putString("result_string", result);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds the darkness hint to the scan box tip at most once while it is dark, and removes it
     * when light returns. The removal cuts the tip at the hint's first occurrence, so any text
     * after the hint is dropped too.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = zbarView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zbarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zbarView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    protected boolean hasTransitionAnimation() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.scan_camera_activity;
    }

    @Override
    protected QuickActivity.TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
    @Override
    public void onPermissionsResult(List<String> granted, List<String> denied, Boolean hasPermanentlyDenied) {
        // Called when the storage request is refused; a permanent denial gets a message asking the
        // user to enable the permission by hand.
        if (hasPermanentlyDenied) {
            ToastUtils.showShort("请手动开启存储权限，否则将不能下载文件");
        } else {
            ToastUtils.showShort("存储权限被禁用");
        }
    }

    @Override
    protected void onEventComing(Result result) {

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Spotting restarts on every return, whatever the result, so the live scan resumes once
        // the gallery closes.
        zbarView.startSpot();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 1 is the gallery pick started in onAllPermissionsGranted; the URI is
                // resolved to a file path and the image is decoded from disk.
                case 1://图片选择
                    imagePath = FileUtils.getPathFromUri(this, data.getData());
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    zbarView.decodeQRCode(bitmap);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == R.id.iv_flash_light) {
            // The stored state and the torch flip together, so the label always names the next
            // action.
            if (flashOn) {
                flashOn = false;
                zbarView.closeFlashlight();
                flashLabel.setText("轻点打开");
            } else {
                flashOn = true;
                zbarView.openFlashlight();
                flashLabel.setText("轻点关闭");
            }
        } else if (view.getId() == R.id.iv_photo) {
            // Request code 1 ties this request to onRationaleDialogResult and
            // onAllPermissionsGranted.
            requestPermissionsWithCallback(1,
                    2000, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
    @Override
    protected void onDestroy() {
        // The scanner view is released before the activity's own teardown.
        zbarView.onDestroy();
        super.onDestroy();
    }
    @Override
    protected View getStatusView() {
        return null;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // 打开摄像头并开始预览
        zbarView.startCamera();
        // 显示扫描框并开始识别
        zbarView.startSpotAndShowRect();
    }
    @Override
    protected void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        zbarView.stopCamera();
        super.onStop();
    }

    @Override
    public void onRationaleDialogResult(int requestCode, EasyPermissions.RationaleDialogConfig config) {
        // Only the photo button's storage request goes ahead after its rationale dialog.
        if (requestCode == 1 && config != null) {
            config.proceed();
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        zbarView = findViewById(R.id.zbarview);
        closeButton = findViewById(R.id.iv_close);
        photoButton = findViewById(R.id.iv_photo);
        flashButton = findViewById(R.id.iv_flash_light);
        flashLabel = findViewById(R.id.tv_flash_light);

        closeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);

        zbarView.setDelegate(this);

        // The scan box is two thirds of the screen width tall and centered vertically. On a 1080
        // by 2340 screen the height is 720, the top offset is (2340-720)/2 = 810 and the tip
        // margin is 180.
        int cardWidth = DisplayUtils.getScreenWidth();
        int cardHeight = DisplayUtils.getScreenHeight();
        int height = cardWidth * 2 / 3;
        int top = (cardHeight - height) / 2;

        zbarView.getScanBoxView().setBarcodeRectHeight(height);
        zbarView.getScanBoxView().setTopOffset(top);
        zbarView.getScanBoxView().setTipTextMargin(height / 4);
        ImmersionBar.with(this).statusBarColor(R.color.transparent)
                .autoNavigationBarDarkModeEnable(true)
                .navigationBarColor(R.color.black)
                .init();
    }

    @Override
    protected void initView(Context context) {
    }

    @Override
    public void onAllPermissionsGranted(List<String> permissions) {
        // Request code 1 routes the picked image back to onActivityResult.
        CameraUtils.startGalleryPick(this,1);
    }
}
