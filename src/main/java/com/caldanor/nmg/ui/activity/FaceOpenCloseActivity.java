/*
 * Settings screen with one switch that turns face login on or off. Turning it on starts
 * FaceLivenessExpActivity with resource "1". Turning it off while the stored ifFaceUser flag is
 * true opens a confirmation dialog, and onOk then calls the face-off endpoint for the stored
 * userid. onResume resyncs the switch from ifFaceUser each time the screen returns, and an event
 * with code 3 finishes the activity.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.baiduface.FaceLivenessExpActivity;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.OkCancelDialog;
import com.suke.widget.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 人脸识别登录界面   主要设置是否打开人脸识别
 */
public class FaceOpenCloseActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener, OkCancelDialog.OkCancelListener {

    @BindView(R.id.sb_open_face)
    SwitchButton sbOpenFace;
    @BindView(R.id.title)
    RelativeLayout title;


    /**
     * Null until onResume reads ifFaceUser; onCheckedChanged unboxes it when the switch turns off.
     * The stored value must be a Boolean for the cast in onResume.
     */
    Boolean faceUser;
    OkCancelDialog closeDialog;
    /**
     * onCancel sets this to true, and only a successful face-off request sets it back to false.
     * While it is true, turning the switch on does not start FaceLivenessExpActivity.
     */
    Boolean switchCancelled = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_open_close;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setTitle("人脸识别登录");
        // This activity is both the switch listener and the dialog listener, so its onOk and
        // onCancel handle the dialog's buttons.
        sbOpenFace.setOnCheckedChangeListener(this);
        closeDialog = new OkCancelDialog(this);
        closeDialog.setTitle("关闭人脸识别登录");
        closeDialog.setListener(this);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.sb_open_face:
                if (isChecked) {
                    if (!switchCancelled) {
                        Bundle bundle = new Bundle();
                        bundle.putString("resource", "1");
                        startActivityWithExtras(FaceLivenessExpActivity.class, bundle);
                    }
                } else {
                    // Turning off only prompts when face login is stored as on; otherwise nothing
                    // is sent.
                    if (faceUser){
                        closeDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public void onOk() {
        // The stored userid is appended to the face-off path. For example, userid "42" requests
        // .../face/off/42.
        String userId = SpUtils.getDefault("userid", "").toString();
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance()
                .create(this, ApiService.class)
                .fetchLogin("user_service/api/v1/real/auth/face/off/" + userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(LoginBean response) {
                        if(isFinishing()){
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // On code 0 the flag is cleared and switchCancelled is reset, so the next
                        // switch-on starts the liveness screen again. Any other code only shows
                        // the server message.
                        if(response != null && response.getCode() == 0){
                            ToastUtils.showShort(response.getMessage());
                            SpUtils.putDefault("ifFaceUser", false);
                            switchCancelled = false;
                        }else {
                            ToastUtils.showShort(response.getMessage());

                        }
                    }
                });
    }

    @Override
    public void onCancel() {
        // Puts the switch back on before recording the cancellation.
        sbOpenFace.setChecked(true);
        switchCancelled = true;
    }

    @Override
    protected void onEventComing(com.caldanor.core.result.Result obj) {
        super.onEventComing(obj);
        if (obj == null) {
            return;
        }
        if (obj.getCode() == 3){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the flag on every resume keeps the switch matching the stored value each time
        // the screen comes back, including after FaceLivenessExpActivity.
        faceUser= (Boolean) SpUtils.getDefault("ifFaceUser", false);
        if (faceUser){
            sbOpenFace.setChecked(true);
        }else {
            sbOpenFace.setChecked(false);
        }
    }

    @Override
    protected QuickActivity.TransitionMode getTransitionMode() {
        return QuickActivity.TransitionMode.BOTTOM;
    }

    @Override
    protected boolean hasTransitionAnimation() {
        return true;
    }
}
