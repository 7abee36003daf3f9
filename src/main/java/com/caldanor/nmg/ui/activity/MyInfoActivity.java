/*
 * Shows and edits the user's profile: portrait, account, nickname, gender, birthday, address and
 * real-name status. Values come from SpUtils preferences: initView reads the fields that do not
 * depend on real-name status, and onResume reads the ones that do. Picker results and the uploaded
 * portrait URL all end in updateUserInfo, which posts one key plus the user id as JSON and, on
 * code 0, updates the matching view and preference so the next load sees the new value. A new
 * portrait goes through two requests: the cropped file is uploaded first, and the returned URL is
 * then saved through updateUserInfo.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.DeviceUtils;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.UploadPicBean;
import com.caldanor.nmg.bean.UserInfoBean;
import com.caldanor.nmg.ui.dialogfragment.SelectPhotoFragment;
import com.caldanor.nmg.ui.fragment.ChangeNickNameFragment;
import com.caldanor.nmg.util.DatePickerHelper;
import com.caldanor.nmg.util.IdCardUtil;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.TextPickerDialog;
import com.caldanor.nmg.util.ValueCallback2;
import com.caldanor.nmg.view.AddressHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

    @BindView(R.id.iv_head_portrait)
    ImageView ivHeadPortrait;
    @BindView(R.id.ll_header_portrait)
    LinearLayout llHeaderPortrait;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.ll_nick_name)
    LinearLayout llNickName;
    @BindView(R.id.tv_real_name)
    TextView tvRealName;
    @BindView(R.id.tv_real_auth)
    TextView tvRealAuth;
    @BindView(R.id.ll_real_auth)
    LinearLayout llRealAuth;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.ll_gender)
    LinearLayout llGender;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.ll_address)
    LinearLayout llAddress;
    @BindView(R.id.iv_gender_arrow)
    ImageView ivGenderArrow;
    @BindView(R.id.iv_birthday_arrow)
    ImageView ivBirthdayArrow;

    private String photoPath;
    private String userId;
    private String nickName;
    private String account;
    private String headPortrait;
    private String realName;
    private String gender;
    private String birthday;
    /**
     * Kept with its dash separators; only the displayed text has them removed.
     */
    private String address;
    private String idCard;
    /**
     * Set in onResume from "isrealauth"; when true, gender and birthday are locked and fall back
     * to values derived from the id card.
     */
    private boolean realAuth;
    private List<String> genderOptions;

    /**
     * Passes the current address to the picker; the chosen value is sent as the "address" key and
     * replaces the field and preference only once the server accepts it.
     */
    private void showAddressPicker() {
        AddressHelper.showAddressPicker(context, address, new ValueCallback2<String>() {
            @Override
            public void onResult(String address) {
                updateUserInfo("address", address);
                LogUtils.logWarn(BaseActivity.TAG, "ADDRESS------" + address);
            }
        });
    }

    /**
     * The picked date string is sent unchanged as "birthDay", the key that updateUserInfo later
     * matches to refresh tvBirthday and the "userbirthday" preference.
     */
    private void showBirthdayPicker() {
        DatePickerHelper.showDatePicker(this, new ValueCallback2<String>() {
            @Override
            public void onResult(String date) {
                updateUserInfo("birthDay", date);
            }
        });
    }

    private void showGenderPicker() {
        TextPickerDialog dialog = new TextPickerDialog(MyInfoActivity.this, new TextPickerDialog.OnTextSelectedListener() {
            @Override
            public void onSelected(String text, int position) {
                // The picker returns display text, so convertGender turns it back into a server
                // code before sending. For example, picking the first option sends "MALE", and on
                // success convertGender maps "MALE" back to display text for tvGender.
                updateUserInfo("gender", convertGender(text));
            }
        }, genderOptions);
        dialog.setLoop(false);
        dialog.show(0);
    }

    /**
     * Builds a one-field update plus the user id; for example, ("nickName", "x") gives
     * {"nickName":"x","id":<userId>}. A JSONException is only printed, and the body is built from
     * whatever was put before it.
     */
    private RequestBody buildUpdateBody(String param, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(param, value);
            json.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /**
     * Chooses the portrait in this order: the stored URL, loaded through GlideImageLoader with
     * R.drawable.head_icon; otherwise, for real-name users, a built-in image picked by the stored
     * "owngender" code; otherwise the current image is left as it is.
     */
    private void loadHeadPortrait() {
        headPortrait = (String) SpUtils.getDefault("userheadportrait", "");
        if (!StringUtils.isEmpty(headPortrait)) {
            GlideImageLoader.loadImage(context, headPortrait, R.drawable.head_icon, ivHeadPortrait);
        } else if (realAuth) {
            String ownGender = (String) SpUtils.getDefault("owngender", "");
            // Only the exact upper-case codes match; any other value, including empty, sets no
            // image.
            if (ownGender.equals("MALE")) {
                ivHeadPortrait.setImageResource(R.drawable.husband);
            } else if (ownGender.equals("FEMALE")) {
                ivHeadPortrait.setImageResource(R.drawable.wife);
            }
        }
    }

    // Maps server gender codes to display text and display text back to server codes
    public String convertGender(String gender) {
        // Both directions go through one chain. "female" or "FEMALE" gives the second display
        // string, that display string gives "FEMALE", and empty, "UNKNOWN" or any other value
        // gives an empty string.
        if (StringUtils.isEmpty(gender)) {
            return "";
        }
        if (gender.equals("MALE") || gender.equals("male")) {
            return "\u7537";
        } else if (gender.equals("FEMALE") || gender.equals("female")) {
            return "\u5973";
        } else if (gender.equals("UNKNOWN")) {
            return "";
        } else if (gender.equals("\u7537")) {
            return "MALE";
        } else if (gender.equals("\u5973")) {
            return "FEMALE";
        }
        return "";
    }

    /**
     * Shows the loading overlay and posts the file to file_service/api/v1/file/upload as a
     * multipart part named "file", with type image/png and its own file name. On code 0 with a
     * non-empty URL in item, the URL is passed to updateUserInfo as "imagePath", which starts a
     * second request with its own overlay. A null reply or an empty URL shows a fixed error toast.
     */
    private void uploadPortrait(String portraitPath) {
        LoadingManager.showLoading(this);
        File file = new File(portraitPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RetrofitManager.getInstance().create(this, ApiService.class).uploadFile("file_service/api/v1/file/upload", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadPicBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToast(e.msg, false);
                    }

                    @Override
                    public void onSuccess(UploadPicBean bean) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                String url = bean.getItem();
                                if (!StringUtils.isEmpty(url)) {
                                    LogUtils.logInfo(BaseActivity.TAG, "upload_portrait----" + url);
                                    updateUserInfo("imagePath", url);
                                } else {
                                    ToastUtils.showToast("\u4e0a\u4f20\u5934\u50cf\u5931\u8d25", false);
                                }
                            }
                        } else {
                            ToastUtils.showToast("\u4e0a\u4f20\u5934\u50cf\u5931\u8d25", false);
                        }
                    }
                });
    }

    /**
     * Sends buildUpdateBody(key, newInfo) and, on code 0, toasts the server message and applies
     * newInfo according to key; any other key changes nothing on screen. A non-zero code toasts
     * the server message as an error, and a null reply shows a fixed error text. Both callbacks
     * return early when the activity is finishing.
     */
    public void updateUserInfo(final String key, final String newInfo) {
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class).updateUserInfo(buildUpdateBody(key, newInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(e.msg);
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(UserInfoBean bean) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                ToastUtils.showToast(bean.getMessage(), true);
                                if (key.equals("imagePath")) {
                                    if (ivHeadPortrait == null) {
                                        return;
                                    }
                                    ivHeadPortrait.setDrawingCacheEnabled(true);
                                    // The current drawable is captured before the load replaces
                                    // it, then passed to loadWithPlaceholder along with the new
                                    // URL.
                                    Drawable oldDrawable = ivHeadPortrait.getDrawable();
                                    ivHeadPortrait.setDrawingCacheEnabled(false);
                                    GlideImageLoader.loadWithPlaceholder(MyInfoActivity.this.context, newInfo, 1.0f, oldDrawable, ivHeadPortrait);
                                    // Caching the URL under "userheadportrait" lets
                                    // loadHeadPortrait show it on the next resume; event code 11
                                    // announces the change.
                                    SpUtils.putDefault("userheadportrait", newInfo);
                                    EventBus.getDefault().post(new Result<>(11));
                                } else if (key.equals("nickName")) {
                                    // onViewClicked adds the nickname editor to R.id.container.
                                    // Here the top back-stack entry is popped, and then the new
                                    // name is shown, cached and announced with event code 18.
                                    ActivityUtils.popFragment(getSupportFragmentManager());
                                    tvNickName.setText(newInfo);
                                    SpUtils.putDefault("usernickname", newInfo);
                                    EventBus.getDefault().post(new Result<>(18));
                                } else if (key.equals("gender")) {
                                    tvGender.setText(convertGender(newInfo));
                                    // Stores the server code, for example "MALE", under "gender" and
                                    // "owngender", the key onResume reads, so this value feeds the next
                                    // resume.
                                    SpUtils.putDefault("gender", newInfo);
                                    SpUtils.putDefault("owngender", newInfo);
                                } else if (key.equals("birthDay")) {
                                    tvBirthday.setText(newInfo);
                                    // Keeping the field in step matters because onResume writes
                                    // birthday back into tvBirthday.
                                    birthday = newInfo;
                                    SpUtils.putDefault("userbirthday", newInfo);
                                } else if (key.equals("address")) {
                                    if (!StringUtils.isEmpty(newInfo)) {
                                        // Dashes are stripped only for display: "A-B-C" shows as
                                        // "ABC", while the field and preference keep "A-B-C" for
                                        // the next picker call.
                                        tvAddress.setText(newInfo.replace("-",""));
                                    }
                                    address = newInfo;
                                    SpUtils.putDefault("useraddress", newInfo);
                                }
                            } else {
                                ToastUtils.showToast(bean.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("\u4fee\u6539\u5931\u8d25", false);
                        }
                    }
                });
    }

    /**
     * One handler serves every editable row. The real-name row opens AuthPassActivity with
     * realName and idCard as extras when realAuth is set, and CheckAuthenticationActivity
     * otherwise. The nickname row passes the current text to the editor fragment.
     */
    @OnClick({R.id.ll_nick_name, R.id.ll_gender, R.id.ll_birthday, R.id.ll_address, R.id.ll_real_auth, R.id.ll_header_portrait})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_nick_name:
                ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                        ChangeNickNameFragment.newInstance(tvNickName.getText().toString()), true);
                break;
            case R.id.ll_gender:
                showGenderPicker();
                break;
            case R.id.ll_birthday:
                showBirthdayPicker();
                break;
            case R.id.ll_address:
                showAddressPicker();
                break;
            case R.id.ll_real_auth:
                if (realAuth){
                    Bundle authInfo=new Bundle();
                    authInfo.putString("realName", realName);
                    authInfo.putString("idCard", idCard);
                    openActivity(AuthPassActivity.class, authInfo);
                } else {
                    openActivity(CheckAuthenticationActivity.class);
                }
                break;
            case R.id.ll_header_portrait:
                SelectPhotoFragment.newInstance().showDialog(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 0 and 1 deliver a picked or captured image to crop, 2 delivers the cropped image
                case 0:
                case 1:
                    // A null intent means the image comes from the camera's URI; otherwise the URI
                    // is taken from the intent's data. The trailing 2 matches the case below that
                    // handles the crop result.
                    CameraUtils.startCrop(MyInfoActivity.this, data == null ? CameraUtils.getCameraImageUri(MyInfoActivity.this) : CameraUtils.getPickedImageUri(MyInfoActivity.this, data), 1, 1, 300, 300, 2);
                    break;
                case 2:
                    // The cropped file is read from the camera temp path rather than from data,
                    // and is then uploaded.
                    photoPath = CameraUtils.getCameraTempPath();
                    uploadPortrait(photoPath);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Real-name data is read again on every resume, so values saved to these preferences while
        // another screen was open show on return. For a real-name user the gender and birthday
        // rows are disabled, their arrows are hidden and the text gets a 22dp right margin;
        // otherwise the rows are editable with a 9dp margin.
        super.onResume();
        realAuth= (boolean) SpUtils.getDefault("isrealauth",false);
        realName= (String) SpUtils.getDefault("ownusername","");
        idCard= (String) SpUtils.getDefault("ownusercardid","");
        gender= (String) SpUtils.getDefault("owngender","");
        // One LayoutParams object is changed and then set on both tvGender and tvBirthday, so the
        // two share the margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvGender.getLayoutParams();
        if (realAuth){
            // A stored "unknown" is treated like an empty value; for example, an empty gender with
            // an id card shows the gender that IdCardUtil derives from the card.
            if(StringUtils.isEmpty(gender)||"unknown".equals(gender)){
                tvGender.setText(IdCardUtil.getGenderByIdCard(idCard));
            }else {
                tvGender.setText(convertGender(gender));
            }
            // birthday comes from initView or from the last successful birthday update; it is not
            // read from a preference here.
            if(StringUtils.isEmpty(birthday)){
                tvBirthday.setText(IdCardUtil.getBirthdayByIdCard(idCard));
            }else {
                tvBirthday.setText(birthday);
            }
            layoutParams.rightMargin = (int) DeviceUtils.dp2px(this, 22.0F);
            tvGender.setLayoutParams(layoutParams);
            tvBirthday.setLayoutParams(layoutParams);
            llGender.setEnabled(false);
            llBirthday.setEnabled(false);
            ivGenderArrow.setVisibility(View.GONE);
            ivBirthdayArrow.setVisibility(View.GONE);
            tvRealName.setText(realName);
            tvRealAuth.setVisibility(View.VISIBLE);
        } else {
            layoutParams.rightMargin = (int) DeviceUtils.dp2px(this, 9.0F);
            tvGender.setLayoutParams(layoutParams);
            tvBirthday.setLayoutParams(layoutParams);
            tvGender.setText(convertGender(gender));
            tvBirthday.setText(birthday);
            llGender.setEnabled(true);
            llBirthday.setEnabled(true);
            ivGenderArrow.setVisibility(View.VISIBLE);
            ivBirthdayArrow.setVisibility(View.VISIBLE);
            tvRealName.setText("");
            tvRealAuth.setVisibility(View.GONE);
        }
        // Called last because it reads the realAuth value set above.
        loadHeadPortrait();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loads once, when the view is created, the values that do not depend on real-name status;
        // onResume handles the rest.
        setTitle("\u6211\u7684\u8d44\u6599");
        userId = (String) SpUtils.getDefault("ownuserid", "");
        account = (String) SpUtils.getDefault("useraccount ", "");
        nickName = (String) SpUtils.getDefault("usernickname", "");
        birthday = (String) SpUtils.getDefault("userbirthday", "");
        address = (String) SpUtils.getDefault("useraddress", "");
        // mask the middle digits of an 11-digit account number
        if (account.length() == 11) {
            // For example, "13812345678" becomes "138****5678": the first three and last four
            // characters are kept. Any other length leaves tvAccount unset.
            account = account.substring(0, 3) + "****" + account.substring(7);
            tvAccount.setText(account);
        }
        tvNickName.setText(nickName);
        if (!StringUtils.isEmpty(address)) {
            tvAddress.setText(address.replace("-",""));
        }
        // convertGender maps each of these display entries back to MALE or FEMALE when the gender
        // picker returns it.
        genderOptions = new ArrayList<>();
        genderOptions.add("\u7537");
        genderOptions.add("\u5973");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }
}
