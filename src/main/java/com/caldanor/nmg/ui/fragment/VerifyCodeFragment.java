/*
 * Runs a phone verification-code screen whose behaviour depends on an integer pageType taken from
 * the fragment arguments. initData reads those arguments and decides whether to request an SMS
 * code at once (types 3, 6 and 7) or only start the 60-second resend countdown. It also wires the
 * code input and a clipboard paste popup. Each successful send stores the returned token in
 * codeToken, which later requests carry along with the entered code. When the input reports
 * completion, onInputCompleted picks by pageType between SMS login, auth-code verification, mobile
 * change, a password fragment, or a call into the host activity.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.DeviceUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.core.view.CustomInputEditText;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.bean.LoginCAData;
import com.caldanor.nmg.ui.activity.AddCustomActivity;
import com.caldanor.nmg.ui.activity.BindPhoneActivity;
import com.caldanor.nmg.ui.activity.CancellationAccountActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.UserUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the custom input's listener so the input view can call back into onInputChanged and
 * onInputCompleted; all network results are handled on the main thread.
 */
public class VerifyCodeFragment extends BaseFragment implements CustomInputEditText.InputListener {

    @BindView(R.id.tv_regain_verify_code)
    public TextView regainVerifyCodeTv;
    @BindView(R.id.tv_verify_error)
    public TextView verifyErrorInfoTv;
    @BindView(R.id.et_input_verify_code)
    public CustomInputEditText inputVerifyCodeEt;
    @BindView(R.id.tv_phone_no)
    public TextView phoneNoTv;
    @BindView(R.id.tv_top_model)
    public TextView topModelTv;


    @BindView(R.id.tv_middle_text)
    public TextView middleText;

    /**
     * Starts as the token passed in the arguments and is replaced by the token from each
     * successful send. It is sent with login, mobile change, the password fragments and the
     * host-activity calls, so a resend changes which token those requests use.
     */
    private String codeToken;
    /**
     * Read once in initData from the "ownusermobile" preference, with "" as the default, and sent
     * as oldAccount in the change-mobile body.
     */
    private String oldAccount;
    private String phoneNo;
    private String wxCode;
    private CountDownTimer countDownTimer;
    /**
     * Stays 0 when there are no arguments, so a fragment without arguments behaves as the login
     * page; the values handled in this class run from 0 to 7.
     */
    private int pageType;

    /**
     * Built by initPastePopup and reused for every long press; showPastePopup rebuilds it only if
     * it is still null.
     */
    private PopupWindow popupWindow;

    private boolean counting = false;

    /**
     * Handed to AddCustomActivity together with the code and token when pageType is 5.
     */
    public VerifyCallback verifyCallback = new VerifyCodeClickHandler(this);

    public interface VerifyCallback {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_code;
    }

    @Override
    public void onVisible() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Splits the screen height, minus 49dp, into 23 slices and uses one slice as the small
        // size and three as the large one. For example, a 1920px screen at density 3 gives 49dp =
        // 147px, so (1920 - 147) / 23 = 77.08, which becomes 77 and 231.
        int itemHeight = (int) ((MyApplication.getInstance().getScreenHeight() - DeviceUtils.dp2px(getContext(), 49.0F)) / 23.0F);
        inputVerifyCodeEt.setCharacterSizes(itemHeight, itemHeight * 3);
        oldAccount = (String) SpUtils.getDefault("ownusermobile", "");
        Bundle arguments = getArguments();
        if (null != arguments){
            // getInt returns 0 when the key is missing, which routes the screen as SMS login.
            pageType =  arguments.getInt("pageType");
            phoneNo = arguments.getString("phoneNo");
            codeToken = arguments.getString("codeToken");
            // The WeChat code is only read for type 2 and is "" when absent.
            if (pageType == 2) {
                wxCode = arguments.getString("wxCode", "");
            }
        }
        if (!StringUtils.isEmpty(phoneNo)){
            phoneNoTv.setText(phoneNo);
        }
        // Type 3 sends with an empty phone because its endpoint carries no mobile parameter, type
        // 6 sends to the passed number and type 7 uses the account-cancellation endpoint. Every
        // other type only starts the countdown and makes no request here.
        if (pageType == 3) {
            sendVerifyCode("");
        }else if(pageType == 6){
            topModelTv.setText("验证手机号");
            middleText.setText("验证码已发送至注册账号");
            sendVerifyCode(phoneNo);
        }else if(pageType == 7){
            topModelTv.setText("注销账号·验证手机号");
            middleText.setText("验证码已发送至当前登录账号");
            sendVerifyCodeToCurrentAccount();
        }else {
            startCountDown();
        }
        // Built eagerly so the first long press can show it without delay.
        initPastePopup();
        // Returning true consumes the long click, so only this paste popup reacts to a long press
        // on the input.
        inputVerifyCodeEt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPastePopup();
                return true;
            }
        });
        inputVerifyCodeEt.setInputListener(this);
        inputVerifyCodeEt.requestFocus();
        if (inputVerifyCodeEt != null) {
            inputVerifyCodeEt.showSoftInput();
        }
        // A tap on the input brings the keyboard back after it has been dismissed.
        inputVerifyCodeEt.setOnClickListener(view -> {
            inputVerifyCodeEt.showSoftInput();
        });

    }

// url: /api/v2/user/auth/code/verify
    private void verifyAuthCode() {
        // Used for page type 6. An empty code shows a prompt and returns before the loading dialog
        // or any request.
        String inputStr = inputVerifyCodeEt.getInputStr();
        if (CommonUtil.isEmpty(inputStr)) {
            ToastUtils.showShortResText(R.string.write_code);
            return;
        }
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).getBooleanResultByMot("api/v2/user/auth/code/verify",inputStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Results arrive asynchronously and may land after the fragment has left
                        // its host, so UI work is skipped in that case.
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToast(e.msg, false);
                    }

                    @Override
                    public void onSuccess(BaseResult<Boolean> result) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (result != null) {
                            // The code counts as verified only when the code is 0 and the Boolean
                            // item is true.
                            if (result.getCode() == 0 && result.getItem()) {
                                // Moves on to the health-password fragment with the entered code,
                                // the phone and 2. The final false keeps it off the back stack, so
                                // back does not return to this screen.
                                ActivityUtils.replaceFragment(R.id.container, getHostFragmentManager(),
                                        SetHealthPwdFragment.newInstance(inputStr
                                                ,phoneNo,2), false
                                );
                            } else {
                                // Only this exact server message for a wrong SMS code clears the
                                // boxes for retyping; any other failure keeps what the user
                                // entered.
                                if ("短信验证码错误,请重试".equals(result.getMessage())){
                                    clearInput();
                                }
                                ToastUtils.showToast(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("验证失败", false);
                        }
                    }
                });
    }

    /**
     * 显示粘贴弹窗
     */
    private void showPastePopup() {
        // No popup appears unless the clipboard holds non-empty plain text.
        String clipboardText = getClipboardText();
        if (TextUtils.isEmpty(clipboardText)) {
            return;
        }
        if (popupWindow == null) {
            initPastePopup();
        }
        // Anchored under the code input and shifted 20px down.
        popupWindow.showAsDropDown(inputVerifyCodeEt, 0, 20);
    }

    private void initPastePopup() {
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView view = new TextView(context);
        view.setText("粘贴");
        view.setTextSize(14);
        view.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.vciv_paste_bg);
        view.setPadding(30, 10, 30, 10);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard is read again at click time, so the text pasted is whatever is
                // there when "paste" is tapped.
                inputVerifyCodeEt.setCode(getClipboardText());
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // With focus, outside touches and a non-null background all set, a tap outside the popup
        // closes it. ColorDrawable(0) is fully transparent.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
    }

    private String getClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String clipboardText = null;
        // Returns null when there is no clip, when the clip is not text/plain, or when its first
        // item has empty text; only item 0 is ever read.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            if (item != null && !TextUtils.isEmpty(item.getText())) {
                clipboardText = item.getText().toString();
            }
        }
        return clipboardText;
    }

    /**
     * Packs the three values under the keys that initData reads back.
     */
    public static VerifyCodeFragment newInstance(int pageType, String phoneNo, String codeToken) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putString("phoneNo", phoneNo);
        args.putString("codeToken", codeToken);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but also stores wxCode, which initData reads only when pageType is 2.
     */
    public static VerifyCodeFragment newWxInstance(int pageType, String phoneNo, String wxCode, String codeToken) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putString("phoneNo", phoneNo);
        args.putString("wxCode", wxCode);
        args.putString("codeToken", codeToken);
        fragment.setArguments(args);
        return fragment;
    }

    //区分页面 更改手机号 重置密码 注册
    public void sendVerifyCode(String phone) {
        String str = "";
        // Each page type maps to its own SMS endpoint and "typ" value. Type 2 and unknown types
        // fall through with an empty path, and no request is issued for them.
        switch (pageType) {
            case 0:
                // Types 0, 1, 4 and 5 put the phone and a purpose value in the query string. Types
                // 3, 6 and 7 use fixed paths and ignore the phone argument.
                str = "api/v2/user/sms/token/noAuth?mob=" + phone + "&typ=LOGIN";
                break;
            case 1:
                str = "api/v2/user/sms/token/noAuth?mob=" + phone + "&typ=CHANGE_PASSWORD"; //重置密码,无权限
                break;
            case 3:
                str = "api/v2/user/sms/token/change";
                break;
            case 4://我的-手机号重置
                str = "api/v2/user/sms/token/third?mob=" + phone + "&typ=RESET";
                break;
            case 5://添加关联用户
                str = "api/v2/user/sms/token/third?mob=" + phone + "&typ=ADD_RELATION";
                break;
            case 6://初次验证手机号
                str = "api/v2/user/auth/code/sms";
                break;
            case 7://注销账户
                str = "api/v2/user/user/cancel";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast("验证码发送失败", false);
            return;
        }
        // The countdown starts before the request returns, so the resend button stays disabled for
        // 60 seconds even if sending fails.
        startCountDown();
        RetrofitManager.getInstance().create(context, ApiService.class).getDynamicRaw(str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        ToastUtils.showToast("验证码发送失败", false);
                    }

                    @Override
                    public void onSuccess(BaseResult result) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // The item's string form becomes the new codeToken. An empty
                                // string is treated as a failure and shows the server message
                                // instead.
                                Object obj = result.getItem();
                                String str = obj.toString();
                                if (!StringUtils.isEmpty(str)) {
                                    codeToken = str;
                                    ToastUtils.showToast("验证码发送成功", true);
                                } else {
                                    ToastUtils.showToast(result.getMessage(), false);
                                }
                            } else {
                                ToastUtils.showToast(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("验证码发送失败", false);
                        }
                    }
                });
    }

    public void sendVerifyCodeToCurrentAccount() {
        // Resend path for page type 7. It handles the result like sendVerifyCode, except the item
        // is already typed as a String.
        startCountDown();
        RetrofitManager.getInstance().create(context, ApiService.class).cancelSmsToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        ToastUtils.showToast("验证码发送失败", false);
                    }

                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        if (result != null) {
                            if (result.getCode() == 0) {
                                String str = result.getItem();
                                if (!StringUtils.isEmpty(str)) {
                                    codeToken = str;
                                    ToastUtils.showToast("验证码发送成功", true);
                                } else {
                                    ToastUtils.showToast(result.getMessage(), false);
                                }
                            } else {
                                ToastUtils.showToast(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("验证码发送失败", false);
                        }
                    }
                });
    }

    public void startCountDown() {
        // The timer counts 60 seconds in 1-second ticks. Integer division truncates, so 59,400 ms
        // remaining shows as 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                regainVerifyCodeTv.setText(millisUntilFinished / 1000 + "s后可重新获取");
                regainVerifyCodeTv.setTextColor(getResources().getColor(R.color.color_333333));
                regainVerifyCodeTv.setAlpha(0.5f);
            }

            @Override
            public void onFinish() {
                counting = false;
                regainVerifyCodeTv.setEnabled(true);
                regainVerifyCodeTv.setText("重新获取");
                // Restores full opacity and the accent colour so the resend text reads as tappable
                // again.
                regainVerifyCodeTv.setTextColor(getActivity().getResources().getColor(R.color.color_FB942D));
                regainVerifyCodeTv.setAlpha(1f);
            }
        };
        counting = true;
        // A disabled view delivers no clicks to viewClick, so no resend can start until onFinish
        // enables it again.
        regainVerifyCodeTv.setEnabled(false);
        countDownTimer.start();
    }

    //pageType： 0.登录 1.忘记密码 2. 第三方登录 绑定手机号 3. 注册
    @Override
    public void onInputCompleted() {
        // Type 6 hides the keyboard before verifying. Types 1 and 3 push the password fragment
        // onto the back stack, so back returns here. Types 5 and 7 only act when the host activity
        // is of the expected class; otherwise completing the input does nothing.
        switch (pageType) {
            case 0:
                loginWithSmsCode();
                break;
            case 2:
                handleWxBind();
                break;
            case 6:
                inputVerifyCodeEt.hideSoftInput();
                verifyAuthCode();
                break;
            case 1:
            case 3:
                ActivityUtils.replaceFragment(R.id.container, getHostFragmentManager(),
                        SetPwdFragment.newInstance(pageType, phoneNo, inputVerifyCodeEt.getInputStr(), codeToken), true
                );
                break;
            case 4:
                changeMobile();
                break;
            case 5://添加关联成员
                if (context != null && context instanceof AddCustomActivity) {
                    ((AddCustomActivity) context).submitWithVerifyCode(phoneNo, inputVerifyCodeEt.getInputStr(), codeToken, verifyCallback);
                }
                break;
            case 7:
                if (context != null && context instanceof CancellationAccountActivity) {
                    ((CancellationAccountActivity) context).cancelAccount(inputVerifyCodeEt.getInputStr(),codeToken);
                }
                break;
            default:
                break;
        }
    }

    private void handleWxBind() {
    }

    /**
     * 更改手机号
     */
    private void changeMobile() {
        // The loading dialog stays up until a callback runs. On failure it is only dismissed and
        // no toast is shown.
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).postDynamicSuccess("api/v2/user/user/mobile/change",buildChangeMobileBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseResult<Boolean> result) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (result != null) {
                            // Success requires code 0 and a true item; only then are the
                            // preferences updated through saveNewPhone.
                            if (result.getCode() == 0 && result.getItem()) {
                                ToastUtils.showToast(result.getMessage(), true);
                                saveNewPhone(phoneNo);
                            } else {
                                // Only this exact wrong-code message clears the input; other
                                // failures keep the entry.
                                if ("验证码错误".equals(result.getMessage())) {
                                    clearInput();
                                }
                                ToastUtils.showToast(result.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showToast("修改失败", false);
                        }
                    }
                });
    }

    //如果修改的是自己的手机号,则保存用户名和自己的手机号
    private void saveNewPhone(String phone) {
        // Both preferences default to "". For example, if userphone and ownusermobile are both A,
        // both become the new number; if userphone is B, only ownusermobile changes.
        String userPhone = (String) SpUtils.getDefault("userphone", "");
        String ownUserPhone = (String) SpUtils.getDefault("ownusermobile", "");

        if (userPhone.equals(ownUserPhone)) {
            SpUtils.putDefault("userphone", phone);
            SpUtils.putDefault("ownusermobile", phone);
        } else {
            SpUtils.putDefault("ownusermobile", phone);
        }
        SpUtils.putDefault("useraccount ", phone);

        // Posts a Result with code 10 and the new number to subscribers, then closes the host only
        // if it is a BindPhoneActivity.
        EventBus.getDefault().post(new Result<>(10, phone));
        if (context != null && context instanceof BindPhoneActivity) {
            ((BindPhoneActivity) context).finish();
        }
    }

    /**
     * 【验证码登录】
     */
    private void loginWithSmsCode() {
        // First of three chained requests: this one, then loginByBn, then handleLoginResult. The
        // loading dialog shown here stays up until the chain ends or a step fails.
        String inputStr = inputVerifyCodeEt.getInputStr();
        if (CommonUtil.isEmpty(inputStr)) {
            ToastUtils.showShortResText(R.string.write_code);
            return;
        }
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(context, ApiService.class).postLoginCa("api/v2/user/cas/login/sms",buildLoginBody(inputStr))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginCAData>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        ToastUtils.showToast(e.msg, false);
                    }

                    @Override
                    public void onSuccess(LoginCAData data) {
                        // On success, the st and cat values from the item go to the next step and
                        // the loading dialog stays visible.
                        if (data.getCode() == 0 && data.getItem() != null) {
                            loginByBn(data.getItem().getSt(), data.getItem().getCat());
                        } else {
                            LoadingManager.dismissLoading();
                            ToastUtils.showToast(data.getMessage(), false);
                        }
                    }
                });
    }

    /**
     * Second step: exchanges st and cat at the bn login endpoint and saves the returned item as
     * "h_token" before starting the final authToken request.
     */
    void loginByBn(String st, String cat) {
        String token = (String) SpUtils.getDefault("h_token", "");
        RetrofitManager.getInstance().create(context, ApiService.class).
                getServiceString("api/v2/user/bn/login","https://login-server.example/api/v2/user/bn/login", st, cat)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<String>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (context == null || isDetached()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToast(e.msg, false);

                    }

                    @Override
                    public void onSuccess(BaseResult<String> data) {
                        SpUtils.putDefault("h_token", data.getItem());
                        handleLoginResult();
                    }
                });
    }


    /**
     * Final step. Code 0 saves the login, marks last_login_type as 1 and posts Result(1). Code 103
     * opens the password fragment on the back stack with the current code and token. Any other
     * code, or a null result, shows an error and clears the saved login.
     */
    private void handleLoginResult() {
        RetrofitManager.getInstance().create(context,ApiService.class).authToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if(context == null || isDetached()){
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showToast(e.msg ,false);
                        UserUtil.clearLoginInfo();
                    }

                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        if(context == null || isDetached()){
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // This default stays only when loginBean is null; otherwise the server
                        // message replaces it, and an empty message falls back to the same text at
                        // the toast.
                        String msg = "验证失败";
                        if (loginBean != null){
                            msg = loginBean.getMessage();
                            if (loginBean.getCode() == 0){
                                String message = loginBean.getMessage();
                                ToastUtils.showToast(StringUtils.isEmpty(message)  ? "登录成功": message,true);
                                UserUtil.saveLoginInfo(loginBean,context);
                                SpUtils.putDefault("last_login_type",1);
                                EventBus.getDefault().post(new Result<>(1));
                                // Read after the login info is saved, with false as the default.
                                // True hands off to the face-login host, while false replaces this
                                // screen with ID-card authentication off the back stack.
                                boolean isrealauth = (Boolean) SpUtils.getDefault("isrealauth", Boolean.FALSE);
                                if (isrealauth) {
                                    notifyFacePhoneLogin();
                                } else {
                                    ActivityUtils.replaceFragment(
                                        R.id.container,
                                        getHostFragmentManager(),
                                        IdcardAuthFragment.newInstance(),
                                        false);
                                }
                            }else if (loginBean.getCode() == 103){
                                //跳转到设置新密码
                                ActivityUtils.replaceFragment(
                                    R.id.container,
                                    getHostFragmentManager(),
                                    SetPwdFragment.newInstance(pageType,phoneNo,inputVerifyCodeEt.getInputStr(),codeToken),
                                    true
                                );
                            }else{
                                ToastUtils.showToast(StringUtils.isEmpty(msg)  ? "验证失败": msg,false);
                                UserUtil.clearLoginInfo();
                            }
                        }else{
                            ToastUtils.showToast("验证失败",false);
                            UserUtil.clearLoginInfo();
                        }
                    }
                });
    }

    /**
     * Has an effect only when the host is a FacePhoneLoginActivity; with any other host the login
     * finishes without further navigation.
     */
    private void notifyFacePhoneLogin() {
        if (context != null && context instanceof FacePhoneLoginActivity) {
            ((FacePhoneLoginActivity) context).onLoginSuccess();
        }
    }

    /**
     * 【登录】
     *
     * @return okhttp3.RequestBody
     */
    private RequestBody buildLoginBody(String code) {
        // JSONObject.put with a null value removes the key, so a null phone or token leaves that
        // field out of the body instead of sending JSON null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("mobile", phoneNo);
            jsonObject.put("service", "https://login-server.example/api/v2/user/cas/login/pwd");
            jsonObject.put("token", codeToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialises the object to a string and sends it as an application/json body.
        return RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
    }

    private RequestBody buildChangeMobileBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The new number goes in account and the number read at init goes in oldAccount, so
            // the server receives both sides of the change.
            jsonObject.put("account", phoneNo);
            jsonObject.put("code", inputVerifyCodeEt.getInputStr());
            jsonObject.put("oldAccount", oldAccount);
            jsonObject.put("token", codeToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
    }


    /**
     * Guarded because it can be called from network callbacks.
     */
    private void clearInput() {
        if (inputVerifyCodeEt != null) {
            inputVerifyCodeEt.setInputStr("");
        }
    }

    @Override
    public void onInputChanged() {
        // Clears the error text and the input's error styling on the first edit after an error was
        // shown.
        if (verifyErrorInfoTv.getVisibility() == View.VISIBLE) {
            verifyErrorInfoTv.setVisibility(View.INVISIBLE);
            inputVerifyCodeEt.setInputError(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from touching views after the view hierarchy is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Resend uses the cancellation endpoint for type 7 and sendVerifyCode with the stored phone
     * for all other types.
     */
    @OnClick({R.id.tv_regain_verify_code, R.id.iv_back})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_regain_verify_code:
                if(pageType == 7){
                    sendVerifyCodeToCurrentAccount();
                }else {
                    sendVerifyCode(phoneNo);
                }
                break;
            case R.id.iv_back:
                // Types 6 and 3 close the whole host activity, while the other types pop back to
                // the previous fragment in the container.
                if (pageType == 6 || pageType == 3) {
                    ((BaseActivity)context).finish();
                } else {
                    ActivityUtils.popBackFragment(getHostFragmentManager());
                }
                break;
            default:
                break;
        }
    }


}
