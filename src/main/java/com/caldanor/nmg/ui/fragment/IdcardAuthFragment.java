/*
 * Runs the ID-card identity check screen. The user enters a real name and an ID number and
 * supplies front and back photos of the card. The confirm button is enabled only while both text
 * fields are non-empty. The photos come back as Base64 strings, either through an event with code
 * 23 or through the camera, gallery and crop results in onActivityResult; photoType, set when the
 * user taps a photo slot, decides whether the image fills the front or the back. submitIdcardAuth
 * checks the inputs and posts a JSON body to the OCR endpoint, then on success opens a status
 * fragment in the container.
 */
package com.caldanor.nmg.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.BitmapUtils;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.DeviceUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.SpanUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.ui.dialogfragment.SelectPhotoFragment;
import com.caldanor.nmg.util.IdCardUtil;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class IdcardAuthFragment extends BaseFragment {

    @BindView(R.id.sv_idcard)
    public ScrollView svIdcard;
    @BindView(R.id.et_real_name)
    public EditText realNameEt;
    @BindView(R.id.et_idcard)
    public EditText idCardEt;
    @BindView(R.id.tv_confirm)
    public TextView confirmAndSubmit;
    @BindView(R.id.tv_auth_service_desc_1)
    public TextView tvAuthServiceDesc1;
    @BindView(R.id.tv_auth_service_desc_2)
    public TextView tvAuthServiceDesc2;
    @BindView(R.id.tv_two_color)
    public TextView tvTwoColor;

    @BindView(R.id.iv_idcard_front)
    ImageView ivIdcardFront;
    @BindView(R.id.iv_idcard_verso)
    ImageView ivIdcardVerso;


    private int selectedPhotoIndex = -1;
    private int maxImageCount = 10;
    /**
     * Filled by onEventReceived or by the crop result; submit refuses to post while this or
     * backImageBase64 is empty.
     */
    private String frontImageBase64;
    private String backImageBase64;
    private int photoType;//100 front, 101 verso
    private GifDrawable loadingGif = null;
    /**
     * Together with idCardEmpty, this tracks whether each text field has content, so that each
     * watcher can decide whether to enable the button without reading the other field.
     */
    private boolean realNameEmpty = true;
    private boolean idCardEmpty = true;

    /**
     * 提交保存
     */
    private void submitIdcardAuth() {
        // The number is trimmed only for these checks; buildAuthBody reads the field again as
        // typed.
        String certNo = idCardEt.getText().toString().trim();
        if (StringUtils.isEmpty(certNo)) {
            ToastUtils.showShort("身份证号不能为空！");
            return;
        }
        // IdCardUtil.validate returns the string "1" for a number it accepts, and any other value
        // is rejected here.
        if (!"1".equals(IdCardUtil.validate(certNo))) {
            ToastUtils.showShort("请输入合法的身份证号！");
            return;
        }
        // Both sides are needed; a single missing photo stops the submit before the loading
        // indicator is shown.
        if (StringUtils.isEmpty(frontImageBase64) || StringUtils.isEmpty(backImageBase64)) {
            ToastUtils.showShort("必须上传身份证正反面照片！");
            return;
        }
        LoadingManager.showLoading(context);
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // observer can touch views and toasts directly.
        RetrofitManager.getInstance().create(context, ApiService.class).postDynamicUpdate("api/v2/user/real/ocr/asyn", buildAuthBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Once the fragment has no context or has been detached, the callback
                        // returns before any UI work, including dismissing the loading indicator.
                        if (context == null || isDetached()) return;
                        LoadingManager.dismissLoading();
                        ToastUtils.showToast("认证失败", false);
                    }

                    @Override
                    public void onSuccess(BaseResult<Boolean> result) {
                        if (context == null || isDetached()) return;
                        LoadingManager.dismissLoading();
                        if (result != null) {
                            // Code 0 with item true adds a ShowStatusFragment to R.id.container;
                            // code 0 with item false only shows the server message. Any other
                            // code, or a null result, shows a message and stores "isrealauth" as
                            // false.
                            if (result.getCode() == 0) {
                                boolean res = result.getItem();
                                if (res) {
                                    ActivityUtils.addFragment(R.id.container,
                                            getHostFragmentManager(),
                                            ShowStatusFragment.newInstance(true, false, false),
                                            false);
                                } else {
                                    ToastUtils.showToast(result.getMessage(), true);
                                }
                            } else {
                                ToastUtils.showToast(result.getMessage(), false);
                                SpUtils.putDefault("isrealauth", Boolean.FALSE);
                            }
                        } else {
                            ToastUtils.showToast("认证失败", false);
                            SpUtils.putDefault("isrealauth", Boolean.FALSE);
                        }
                    }
                });
    }


    /**
     * 构建请求body
     */
    private RequestBody buildAuthBody() {
        // A JSONException from put is only printed, so the body is still built from whatever keys
        // were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("realName", realNameEt.getText().toString());
            jsonObject.put("idCard", idCardEt.getText().toString());
            jsonObject.put("backSide", backImageBase64);
            jsonObject.put("frontSide", frontImageBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is sent as an application/json body to the endpoint path passed to
        // postDynamicUpdate.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        return body;
    }

    public static IdcardAuthFragment newInstance() {
        return new IdcardAuthFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The button starts disabled, and only the two text watchers below turn it on.
        confirmAndSubmit.setEnabled(false);
        realNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing a name first sets realNameEmpty to false, but idCardEmpty is
                // still true, so the button stays off; the first ID digit then finds realNameEmpty
                // false and enables it. Clearing either field disables it again.
                if (s != null && !s.equals("") && s.toString().length() > 0) {
                    realNameEmpty = false;
                    if (!idCardEmpty) {
                        confirmAndSubmit.setEnabled(true);
                    } else {
                        confirmAndSubmit.setEnabled(false);
                    }
                } else {
                    realNameEmpty = true;
                    confirmAndSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        idCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !s.equals("") && s.toString().length() > 0) {
                    idCardEmpty = false;
                    if (!realNameEmpty) {
                        confirmAndSubmit.setEnabled(true);
                    } else {
                        confirmAndSubmit.setEnabled(false);
                    }
                } else {
                    idCardEmpty = true;
                    confirmAndSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvAuthServiceDesc1.setText(getString(R.string.auth_service_desc_1));
        // The second description is indented through SpanUtils with the arguments 0 and 10.
        SpanUtils.setIndent(tvAuthServiceDesc2, getString(R.string.auth_service_desc_2), 0, 10);
        String ask = getString(R.string.idcard_ask);
        SpannableStringBuilder builder = new SpannableStringBuilder(ask);
        // Colors the text from 15 characters before the end up to, but not including, the last
        // character. For example, a 40-character string gets indices 25 to 38 colored. The string
        // must be at least 15 characters long, or setSpan throws.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2A8BFF")), ask.length() - 15, ask.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTwoColor.setText(builder);
    }

    @Override
    protected void onEventReceived(Result event) {
        // 23: compressed image data from the photo picker
        if (event.getCode() == 23) {
            if (photoType == 100) {
                frontImageBase64 = event.getData().toString();
                // The Base64 text is shown through a data URI so that Glide can decode it without
                // writing a file.
                GlideImageLoader.loadImage(context, "data:image/png;base64," + frontImageBase64, ivIdcardFront);
            } else if (photoType == 101) {
                backImageBase64 = event.getData().toString();
                GlideImageLoader.loadImage(context, "data:image/png;base64," + backImageBase64, ivIdcardVerso);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_idcard_front,
            R.id.iv_idcard_verso, R.id.tv_confirm})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Closes the whole host activity, not just this fragment, and only when the
                // context is a BaseActivity.
                if (context != null && context instanceof BaseActivity) {
                    ((BaseActivity) context).finish();
                }
                break;
            case R.id.iv_idcard_front:
                // photoType must be set before the picker opens, because every later result path
                // reads it to choose front or back.
                photoType = 100;
                SelectPhotoFragment.newInstance().showDialog(getHostFragmentManager());
                break;
            case R.id.iv_idcard_verso:
                photoType = 101;
                SelectPhotoFragment.newInstance().showDialog(getHostFragmentManager());
                break;
            case R.id.tv_confirm:
                submitIdcardAuth();
                break;

            default:
                break;

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_idcard_auth;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled or failed results are ignored, so a photo slot keeps its previous image.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // camera or gallery result: crop it first
            case 0:
            case 1:
                // When the intent has no data the image is taken to be the camera's output URI;
                // otherwise it is read from the gallery pick.
                Uri cameraUri = data == null ? CameraUtils.getCameraImageUri(context) : CameraUtils.getPickedImageUri(context, data);
                // Opens the cropper at 154 by 133 dp with request code 2, so its result comes back
                // to the case below.
                CameraUtils.startCrop((BaseActivity) context, cameraUri,
                        (int) DeviceUtils.dp2px(context, 154.0F),
                        (int) DeviceUtils.dp2px(context, 133.0F),
                        0, 0, 2);
                break;
            // cropped image
            case 2:
                // The cropped image is read from the camera temp path, so the crop must write
                // there.
                String path = CameraUtils.getCameraTempPath();
                if (photoType == 100) {
                    // Compresses to Base64 with the sizes 483 and 417; the same value feeds both
                    // the preview and the later request body.
                    frontImageBase64 = BitmapUtils.compressToBase64(path, 483, 417);
                    GlideImageLoader.loadImage(context, "data:image/png;base64," + frontImageBase64, ivIdcardFront);
                } else if (photoType == 101) {
                    backImageBase64 = BitmapUtils.compressToBase64(path, 483, 417);
                    GlideImageLoader.loadImage(context, "data:image/png;base64," + backImageBase64, ivIdcardVerso);
                }

                break;
        }

    }

    @Override
    public void onDestroy() {
        // loadingGif is stopped and, if not yet recycled, recycled before super.onDestroy; this is
        // skipped while it is null.
        if (loadingGif != null) {
            loadingGif.stop();
            if (!loadingGif.isRecycled()) {
                loadingGif.recycle();
            }
        }
        super.onDestroy();
    }
}
