/*
 * Shows the outcome of a real-name identity check, for the user or for a family member, as either
 * a "verifying" panel or a "failed" panel, chosen by three boolean arguments set in newInstance.
 * initView reads those arguments and calls updateStatusView, which fills the chosen panel and,
 * while verifying, starts polling with requestFamilyAuthResult or requestOcrConfirm. Each poll
 * repeats itself every 2 seconds while the server reports "in progress". On success it posts an
 * EventBus Result and finishes the host activity when that is a BaseActivity; on failure it swaps
 * the loading panel for the fail panel. viewClick handles the back, dial and retry taps of both
 * panels.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.RegisterCardBean;
import com.caldanor.nmg.ui.activity.FamilyIdcardAuthActivity;
import com.caldanor.nmg.ui.activity.ShowCodeActivity;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShowStatusFragment extends BaseFragment {

    @BindView(R.id.ll_loading_status)
    public RelativeLayout llLoading;
    @BindView(R.id.ll_fail_status)
    public RelativeLayout llFail;
    @BindView(R.id.tv_status_title)
    public TextView tvLoadingTitle;
    @BindView(R.id.tv_status_content)
    public TextView tvLoadingContent;
    @BindView(R.id.tv_loading_back)
    public TextView tvLoadingBack;
    @BindView(R.id.tv_fail_title)
    public TextView tvFailTitle;
    @BindView(R.id.tv_fail_content)
    public TextView tvFailContent;
    @BindView(R.id.tv_fail_back)
    public TextView tvFailBack;
    @BindView(R.id.tv_fail_return)
    public TextView tvFailReturn;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    /**
     * These flags are filled only from the arguments in initView; with no arguments all stay
     * false, which shows the user's own fail panel with the back icon hidden.
     */
    private boolean loading = false;
    private boolean family = false;
    private boolean showBack = false;//是否显示返回按钮
    /**
     * Read once in initView and sent by registerCard as the area parameter.
     */
    String areaCode;

    /**
     * Polls the family callback endpoint: code 0 is success, code 1 means still verifying and
     * schedules another call 2000 ms later, and any other code shows the fail panel. The chain
     * continues until the server stops returning 1, or until the guard below sees the fragment
     * gone and drops the result.
     */
    private void requestFamilyAuthResult() {
        RetrofitManager.getInstance().create(mContext, ApiService.class).postUrlPath("api/v2/user/real/auth/two/callback")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // The response arrives asynchronously, so the fragment may already be
                        // detached; touching its views then would act on a stale layout.
                        if (mContext == null || isDetached()) {
                            return;
                        }
                        ToastUtils.showShort(e.msg);
                        llFail.setVisibility(View.VISIBLE);
                        llLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(BaseResult<Boolean> result) {
                        if (mContext == null || isDetached()) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            ToastUtils.showShort(result.getMessage());
                            // Code 4 carries the server item; onEventReceived reacts to the same
                            // code by finishing the host, so any subscribed screen closes too.
                            EventBus.getDefault().post(new Result<>(4, result.getItem()));
                            if (mContext != null && mContext instanceof BaseActivity)
                                ((BaseActivity) mContext).finish();
                        } else if (result.getCode() == 1) {
                            LogUtils.logInfo("家人实名认证结果", "认证中");
                            // The Handler binds to the current looper, which is the main thread
                            // because of observeOn(mainThread), so the retry runs there as well.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestFamilyAuthResult();
                                }
                            }, 2000);
                        } else {
                            // Code 26 is posted only on this final failure path, not on network
                            // errors or "still verifying".
                            EventBus.getDefault().post(new Result<>(26));//真正失败
                            ToastUtils.showShort(result.getMessage());
                            llFail.setVisibility(View.VISIBLE);
                            llLoading.setVisibility(View.GONE);
                            // Only the content text is replaced here; the fail title keeps
                            // whatever the layout sets, because updateStatusView fills it only on
                            // the non-loading paths.
                            tvFailContent.setText(mContext.getString(R.string.family_fail_content));
                        }
                    }
                });
    }

    /**
     * Every listed id is wired to this method by the binding class, through a debouncing listener.
     */
    @OnClick({R.id.tv_fail_return, R.id.ll_fail_call, R.id.ll_loading_call,R.id.tv_fail_back,R.id.tv_loading_back,R.id.iv_back})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
            case R.id.tv_fail_back:
            case R.id.tv_loading_back:
                // The host activity finishes only when ActivityUtils.handleBack returns true for
                // the host fragment manager.
                if (ActivityUtils.handleBack(getHostFragmentManager())) {
                    getActivity().finish();
                }
                break;
            case R.id.ll_fail_call://电话
            case R.id.ll_loading_call:
                // ACTION_DIAL opens the dialer with the number filled in and places no call, so it
                // needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "400-000-0000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_fail_return:
                // Retry goes to a separate activity for family checks; for the user's own check it
                // swaps IdcardAuthFragment into R.id.container without adding it to the back stack
                // (last argument false).
                if (family) {
                    startActivity(new Intent(mContext, FamilyIdcardAuthActivity.class));
                } else {
                    ActivityUtils.switchFragment(R.id.container, getHostFragmentManager(), IdcardAuthFragment.newInstance(), false);
                }
                break;
        }
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so state must
     * travel in the arguments Bundle, not in constructor parameters.
     */
    public ShowStatusFragment() {
    }

    /**
     * @param isLoading 是否正在认证
     * @param isFamily  是否正在家人认证
     * @param isBack    是否显示返回
     */
    public static ShowStatusFragment newInstance(boolean isLoading, boolean isFamily, boolean isBack) {
        // The keys stored here must match the ones initView reads; arguments survive recreation,
        // unlike plain fields.
        ShowStatusFragment fragment = new ShowStatusFragment();
        Bundle args = new Bundle();
        args.putBoolean("isLoading", isLoading);
        args.putBoolean("isFamily", isFamily);
        args.putBoolean("showBack", isBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_status;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing key reads as false, so an absent flag means "not loading", "not family" or "no
        // back icon".
        Bundle bundle = getArguments();
        if (bundle != null) {
            loading = bundle.getBoolean("isLoading");
            family = bundle.getBoolean("isFamily");
            showBack = bundle.getBoolean("showBack");
        }
        // When no area has been saved, the config default "150100" is used.
        areaCode = SpUtils.getConfig("selectedAdressCode", "150100").toString();
        updateStatusView();
    }

    /**
     * 更新视图
     */
    private void updateStatusView() {
        // The four branches cover every combination of family and loading, so exactly one runs.
        // Example: newInstance(true, false, true) takes the third branch, showing the family fail
        // texts with the back icon visible.
        if (family && loading) {
            //家人实名认证 ...认证中
            llLoading.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
            tvLoadingTitle.setText(mContext.getString(R.string.family_loading_title));
            tvLoadingContent.setText(mContext.getString(R.string.family_loading_content));
            //查询家人认证接口
            requestFamilyAuthResult();
        } else if (!family && loading) {
            //非家人实名认证...认证中
            llLoading.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
            tvLoadingTitle.setText(mContext.getString(R.string.auth_loading_title));
            tvLoadingContent.setText(mContext.getString(R.string.auth_loading_content));
            //查询是否认证通过
            requestOcrConfirm();
        } else if (family && !loading) {
            //家人认证失败了
            llFail.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            tvFailTitle.setText(mContext.getString(R.string.family_fail_title));
            tvFailContent.setText(mContext.getString(R.string.family_fail_content));
        } else if (!family && !loading) {
            //非家人认证失败了
            llFail.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
            tvFailTitle.setText(mContext.getString(R.string.auth_fail_title));
            tvFailContent.setText(mContext.getString(R.string.auth_fail_content));
        }
        // The back icon depends only on showBack, whichever panel is shown.
        if (showBack) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onEventReceived(Result event) {
        super.onEventReceived(event);
        // Any code-4 event, including the one requestFamilyAuthResult posts, finishes the host
        // while the fragment is still attached.
        if (event.getCode() == 4 && mContext != null && !isDetached()) {
            if (mContext != null && mContext instanceof BaseActivity)
                ((BaseActivity) mContext).finish();
        }


    }

    /**
     * 查询是否认证通过
     */
    private void requestOcrConfirm() {
        // Polls the OCR confirmation endpoint and reads the item as a status: 1 is verified, 0 is
        // still verifying and retries after 2000 ms, and any other value shows the fail panel. A
        // non-zero result code or a null result also shows the fail panel and stores isrealauth as
        // false.
        RetrofitManager.getInstance().create(mContext, ApiService.class).getCount("api/v2/user/real/ocr/confirm")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Integer>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (mContext == null || isDetached()) {
                            return;
                        }
                        // On a request error only a toast is shown; the loading panel stays up and
                        // no retry is scheduled.
                        ToastUtils.showToast("认证失败", false);
                    }

                    @Override
                    public void onSuccess(BaseResult<Integer> result) {
                        if (mContext == null || isDetached()) {
                            return;
                        }
                        if (result != null) {
                            if (result.getCode() == 0) {
                                int status = (int) result.getItem();
                                if (status == 1) {
                                    //认证成功
                                    registerCard("", ShowCodeActivity.OPEN_TYPE_NORMAL);
                                    ToastUtils.showToast(result.getMessage(), true);
                                    // Code 16 is posted only on verified status; other subscribers
                                    // decide what it triggers.
                                    EventBus.getDefault().post(new Result<>(16));
                                    if (mContext != null && mContext instanceof BaseActivity)
                                        ((BaseActivity) mContext).finish();

                                } else if (status == 0) {
                                    //认证中 2秒后再查询一次
                                    LogUtils.logInfo("lihua", "认证中");
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestOcrConfirm();
                                        }
                                    }, 2000);
                                } else {
                                    // An unknown status shows the fail panel but leaves the
                                    // isrealauth setting untouched, unlike the two branches below.
                                    ToastUtils.showToast(result.getMessage(), false);
                                    llFail.setVisibility(View.VISIBLE);
                                    llLoading.setVisibility(View.GONE);
                                }
                            } else {
                                ToastUtils.showToast(result.getMessage(), false);
                                SpUtils.putDefault("isrealauth", false);
                                llFail.setVisibility(View.VISIBLE);
                                llLoading.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast("认证失败", false);
                            llFail.setVisibility(View.VISIBLE);
                            llLoading.setVisibility(View.GONE);
                            SpUtils.putDefault("isrealauth", false);

                        }

                    }
                });
    }

    /**
     * 场景卡绑定
     *
     * @param userAid
     */
    private void registerCard(final String userAid, int sence) {
        // Sends the user id, the stored area code, a fixed channel literal and the scene value.
        // Both callbacks only run the detach guard, so the response never changes this screen.
        RetrofitManager.getInstance().create(mContext, ApiService.class).getRegisterCard("api/v2/card/register", userAid, areaCode, "ZBHH_APP", sence)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<RegisterCardBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (mContext == null || isDetached()) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(BaseResult<RegisterCardBean> result) {
                        if (mContext == null || isDetached()) {
                            return;
                        }
                    }
                });

    }
}
