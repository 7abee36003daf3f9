/*
 * Copies the fields of a login response into default shared preferences through SpUtils. When the
 * user id is non-empty it also fetches an IM signature from the backend, logs into TUIKit with it,
 * and sets a JPush alias. The stored "usertype" preference decides the keys. "SELF", the default,
 * writes both the current-user and own-user keys, and any other value writes only the own-user
 * keys. clearLoginInfo resets only the login flag and the token.
 */
package com.caldanor.nmg.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.bean.UserSigBean;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserUtil {
    /**
     * 获取腾讯云userSig
     *
     * @param userId
     */
    private static void fetchUserSig(String userId, Context context) {
        // The request runs on the IO scheduler and the result arrives on the main thread. Success
        // chains into imLogin with the returned item as the signature. Failure is ignored, so the
        // IM login simply does not happen.
        RetrofitManager.getInstance().create(context, ApiService.class)
                .generateUserSig(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserSigBean>() {
                    @Override
                    public void onSuccess(UserSigBean resultData) {
                        imLogin(userId, resultData.getItem());
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }

    /**
     * 腾讯云im登录
     *
     * @param userId
     * @param userSig
     */
    private static void imLogin(String userId, String userSig) {
        // Both outcomes are only logged; the caller gets no result and nothing retries.
        TUIKit.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.logWarn("imlogin", "腾讯云登录成功");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.logWarn("imlogin",errMsg);
            }
        });
    }

    /**
     * 存储用户信息
     *
     * @param bean
     */
    public static void saveLoginInfo(LoginBean bean, Context context) {

        // Logs the whole bean serialized as JSON.
        LogUtils.logInfo("UserUtil", "loginBean===>" + new Gson().toJson(bean));
        // Read once per call. A value other than "SELF" sends the phone, gender and id only to the
        // own* keys and leaves userphone, gender and userid as they were.
        String userType = (String) SpUtils.getDefault("usertype", "SELF");
        LoginBean.ItemBean item = bean.getItem();
        // With a null item nothing is stored except the login flag, which is still set to true at
        // the end.
        if (item != null) {
            LoginBean.ItemBean.DetailBean detail = item.getDetail();
            if (detail != null) {
                // Each field is written only when non-empty or non-null, so a missing field keeps
                // the previously stored value rather than clearing it.
                if (!CommonUtil.isEmpty(detail.getNickName())) {
                    SpUtils.putDefault("usernickname", detail.getNickName());
                }
                if (!CommonUtil.isEmpty(detail.getMobile())) {
                    // For example, with usertype "SELF" a mobile is written to both userphone and
                    // ownusermobile; with any other type only ownusermobile changes.
                    if (userType.equals("SELF")){
                        SpUtils.putDefault("userphone", detail.getMobile());
                        SpUtils.putDefault("ownusermobile", detail.getMobile());
                    }else {
                        SpUtils.putDefault("ownusermobile", detail.getMobile());
                    }
                }
                if (!CommonUtil.isEmpty(detail.getGender())) {
                    if (userType.equals("SELF")){
                        SpUtils.putDefault("gender", detail.getGender());
                        SpUtils.putDefault("owngender", detail.getGender());
                    }else {
                        SpUtils.putDefault("owngender", detail.getGender());
                    }
                }
                if (detail.getRealAuth() != null) {
                    SpUtils.putDefault("isrealauth", detail.getRealAuth());
                }
                if (!CommonUtil.isEmpty(detail.getAccount())) {
                    SpUtils.putDefault("useraccount ", detail.getAccount());
                }
                if (detail.getIfFaceUser() != null) {
                    SpUtils.putDefault("ifFaceUser", detail.getIfFaceUser());
                }
                if (!CommonUtil.isEmpty(detail.getImagePath())) {
                    SpUtils.putDefault("userheadportrait", detail.getImagePath());
                }
                if (!CommonUtil.isEmpty(detail.getBirthDay())) {
                    SpUtils.putDefault("userbirthday", detail.getBirthDay());
                }
                if (!CommonUtil.isEmpty(detail.getAddress())) {
                    SpUtils.putDefault("useraddress", detail.getAddress());
                }
                // Only true is ever written here; a false flag leaves any earlier stored value in
                // place.
                if (detail.isIfWechat()) {
                    SpUtils.putDefault("userifwechat", detail.isIfWechat());
                }
            }

            // The id also gates the side effects that follow: the user-signature request and
            // TUIKit login, and the JPush alias set with sequence 0. An empty id skips both.
            if (!CommonUtil.isEmpty(item.getId())) {
                if (userType.equals("SELF")){
                    SpUtils.putDefault("userid", item.getId());
                    SpUtils.putDefault("ownuserid", item.getId());
                }else {
                    SpUtils.putDefault("ownuserid", item.getId());
                }
                // 登录腾讯云im
                fetchUserSig(item.getId(), context);
                // 注册极光
                JPushInterface.setAlias(context, 0, item.getId());
            }
            // Stored under "h_token", the same key clearLoginInfo blanks.
            if (!CommonUtil.isEmpty(item.getToken())) {
                SpUtils.putDefault("h_token", item.getToken());
            }
        }


        // 已登录
        SpUtils.putDefault("isrealogin", true);
    }

    /**
     * 清除用户信息
     */
    public static void clearLoginInfo() {
        // Nickname, ids, phone and the other stored fields stay in preferences after this call.
        SpUtils.putDefault("isrealogin", false);
        SpUtils.putDefault("h_token", "");
    }
}
