/*
 * Displays a completed real-name authentication, with a masked ID number and the real name, and
 * offers to revoke it. initViews takes the name, ID and relation from the Intent. For SELF, which
 * is also used when the relation is empty, it replaces them with the cached values in preferences.
 * If both cached values are empty, it fetches them with loadAuthInfo, which caches them and calls
 * refreshInfo again. Revoking goes through a confirmation dialog to revokeRealAuth. On success,
 * that method clears the cached identity keys, posts an EventBus event and closes the screen.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.SpanUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AuthBean;
import com.caldanor.nmg.bean.BaseOldResult;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证已通过
 */
public class AuthPassActivity extends BaseActivity {

    @BindView(R.id.tv_real_name)
    TextView tvRealName;
    @BindView(R.id.tv_id_card)
    TextView tvIdCard;

    @BindView(R.id.tv_tel)
    TextView tvTel;

    @BindView(R.id.tv_revoke_real_auth)
    TextView tvRevokeRealAuth;

    /**
     * realName and idCard come from the Intent, from preferences or from the server, and
     * refreshInfo renders them. relationType falls back to SELF.
     */
    private String realName;
    private String idCard;
    private String relationType;


    /**
     * 获取实名认证信息
     */
    private void loadAuthInfo() {
        // With no cached user id, no request is sent, and the screen keeps whatever refreshInfo
        // already showed.
        if (StringUtils.isEmpty((String) SpUtils.getDefault("ownuserid", ""))) {
            return;
        }
        RetrofitManager.getInstance().create(this, ApiService.class)
                .getAuthInfo("user_service/api/v2/real/auth/locate/user")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseOldResult<AuthBean>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(BaseOldResult<AuthBean> authBeanBaseResult) {
                        // The isFinishing checks skip all handling once the screen is closing, so
                        // no views are updated on a dying activity.
                        if (isFinishing()) {
                            return;
                        }
                        if (authBeanBaseResult.getCode() == 0) {
                            AuthBean authBean = authBeanBaseResult.getItem();
                            if (authBean != null) {
                                idCard = authBean.getIdCard();
                                realName = authBean.getRealName();
                                // Both values must be non-empty before they are cached.
                                // refreshInfo still runs either way and shows whichever value is
                                // present.
                                if (!StringUtils.isEmpty(idCard) && !StringUtils.isEmpty(realName)) {
                                    SpUtils.putDefault("ownusercardid", idCard);
                                    SpUtils.putDefault("ownusername", realName);
                                }
                                refreshInfo();
                            }
                        }
                    }
                });
    }

    /**
     * 撤销实名认证
     */
    private void revokeRealAuth() {
        // Connectivity is checked first, so an offline user gets a toast instead of a request.
        if (!CaldanorNetUtil.isNetworkConnected(this)) {
            ToastUtils.showShortResText(R.string.network_error);
            return;
        }
        RetrofitManager.getInstance().create(this, ApiService.class)
                .realUserOff()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(BaseResult<Boolean> authBeanBaseResult) {
                        if (isFinishing()) {
                            return;
                        }
                        if (authBeanBaseResult.getCode() == 0) {
                            boolean isSucc = authBeanBaseResult.getItem();
                            // The fallback text replaces only an empty server message, and a
                            // message is shown only when isSucc is false.
                            String msg = authBeanBaseResult.getMessage();
                            if (StringUtils.isEmpty(msg)) {
                                msg = "撤销实名认证失败";
                            }
                            if (isSucc) {
                                // Clears the cached identity and the auth flags. Setting
                                // isrealauth to false makes AuthHealthInfoActivity open in its
                                // unauthenticated state 0.
                                SpUtils.putDefault("ownusercardid", "");
                                SpUtils.putDefault("ownusername", "");
                                SpUtils.putDefault("user_name", "");
                                SpUtils.putDefault("usercardid", "");
                                SpUtils.putDefault("isrealauth", false);
                                SpUtils.putDefault("isHealthPwd", false);


                                ToastUtils.showToast("撤销实名认证成功", true);
                                // 通知其他页面
                                EventBus.getDefault().post(new Result<>(16));


                                finish();
                            } else {
                                ToastUtils.showToast(msg, false);
                            }
                        }
                    }
                });
    }

    public void refreshInfo() {
        // 身份证号
        if (!StringUtils.isEmpty(idCard)) {
            // Keeps the first two and last two characters around a fixed run of twelve asterisks,
            // whatever the length. For example, "abcdefgh" becomes "ab************gh".
            String idCardFirst = idCard.substring(0, 2);
            //截取最后两位
            String idCardLast = idCard.substring(idCard.length() - 2);
            tvIdCard.setText(idCardFirst + "************" + idCardLast);
        }
        // 真实姓名
        if (!StringUtils.isEmpty(realName)) {
            tvRealName.setText(realName);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            // Values from the Intent are used as-is only for relations other than SELF.
            realName = intent.getStringExtra("realName");
            idCard = intent.getStringExtra("idCard");
            relationType = intent.getStringExtra("relationType");
        }
        if (StringUtils.isEmpty(relationType))
            relationType = "SELF";

        // For SELF, the Intent's name and ID are replaced by the cached ones. A network load
        // starts only when both cached values are empty.
        if (relationType.equals("SELF")) {
            //自己
            realName = (String) SpUtils.getDefault("ownusername", "");
            idCard = (String) SpUtils.getDefault("ownusercardid", "");
            if (StringUtils.isEmpty(realName) && StringUtils.isEmpty(idCard)) {
                loadAuthInfo();
            }
        }

        setTitle("实名认证");
        // Renders whatever values are known at this point. loadAuthInfo calls refreshInfo again
        // once its response arrives.
        refreshInfo();

        // 提醒文字
        SpanUtils.setClickableSpan(tvTel,
                "用户实名认证后将不能修改，如有问题请联系客服\n客服电话:400-123-4567",
                new ClickableSpan() {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:400-123-4567");
                        intent.setData(data);
                        startActivity(intent);
                    }
                }, getResources().getColor(R.color.color_F18110), "4", "7");

        // 撤销实名认证入口
        SpanUtils.highlightText(
                tvRevokeRealAuth,
                getString(R.string.revoke_real_auth_str),
                getString(R.string.revoke_real_auth_str),
                true,
                new ClickableSpan() {

                    // 二次确认
                    private void confirmRevoke(){
                        // 撤销实名认证
                        revokeRealAuth();
                    }

                    // The revoke request is reached only through the dialog's confirm listener,
                    // which calls confirmRevoke.
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 显示二次确认弹窗
                        CommonDialogFragment.builder()
                                .setHighlightContent(true, getString(R.string.revoke_real_auth_desc), getString(R.string.revoke_real_auth_desc_high_light_str))
                                .setShowCancel(true)
                                .setContentGravity(3)
                                .setTitle(getString(R.string.revoke_real_auth_str) + "?")
                                .setConfirmText(getString(R.string.confirm_revoke_str)).setCancelText(getString(R.string.i_think_str))
                                .setOnConfirmListener(() ->
                                                confirmRevoke()
                                )
                                .build().show(AuthPassActivity.this);
                    }
                }, getResources().getColor(R.color.color_666666));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_pass;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
