/*
 * Displays a health code for the account owner or a linked family member and reacts to
 * member-related events. Launch extras are read in initData, then setupViews sets the title,
 * resolves the name, masked id and relation label from stored preferences, and calls
 * requestHealthCode, whose response decides which code fragment is added to the container. Events
 * can switch the member (code 19), confirm and send a removal (code 5), or reload the code (code
 * 24). Switching goes through saveMemberInfo, which rewrites relationId before any reload so the
 * request targets the new member. A successful removal is broadcast as Result(25).
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.FamilyMemberBean;
import com.caldanor.nmg.bean.RegisterCardBean;
import com.caldanor.nmg.bean.UnbindFamilyMemberBean;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.caldanor.nmg.ui.fragment.ColorHealthCodeFragment;
import com.caldanor.nmg.ui.fragment.HealthCodeFragment;
import com.caldanor.nmg.util.LoadingManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShowCodeActivity extends BaseActivity {
    /**
     * Relation id sent with the code request; an empty value means the owner's own code.
     * saveMemberInfo replaces it when another member is chosen.
     */
    private String relationId;
    /**
     * Label handed to the code fragments; it holds a Chinese relation label after setupViews or
     * saveMemberInfo has run.
     */
    private String relationType;
    private String userName;
    private String userCardId;
    /**
     * When false the activity shows a plain card: the title becomes 我的健康卡, event 24 skips
     * reloading, and the colour tag in the response is ignored.
     */
    private boolean showColor;
    /**
     * Compared with OPEN_TYPE_NORMAL only to pick the title; otherwise it is forwarded unchanged
     * to the API and to each fragment.
     */
    private int openType;
    /**
     * Region code read from config in setupViews and sent with every code request.
     */
    private String addressCode;
    /**
     * Only OPEN_TYPE_NORMAL is tested in this class, so any other value gets the alternate title,
     * including 0 from a missing extra.
     */
    public static int OPEN_TYPE_NORMAL = 1;
    public static int OPEN_TYPE_ALT = 2;
    private String fromSource;//区分来源

    /**
     * Launches with a source tag but no relation extras, so setupViews takes the owner's path.
     */
    public static void start(Context context, boolean isShowColor, int openType,String fromSource) {
        context.startActivity(new Intent(context, ShowCodeActivity.class)
                .putExtra("isShowColor", isShowColor)
                .putExtra("openType", openType)
                .putExtra("fromSource",fromSource));
    }

    /**
     * Launches for a specific member; no fromSource is passed, so the already-claimed toast never
     * appears on this path.
     */
    public static void startWithRelation(Context context, boolean isShowColor, int openType, String relationId, String relationType) {
        Intent intent = new Intent(context, ShowCodeActivity.class);
        intent.putExtra("isShowColor", isShowColor);
        intent.putExtra("openType", openType);
        intent.putExtra("relationId", relationId);
        intent.putExtra("relationType", relationType);
        context.startActivity(intent);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_code;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Absent extras read as defaults of false, 0 or null. For example, an intent from
        // startWithRelation yields a null fromSource, and a missing openType yields 0.
        showColor = bundle.getBoolean("isShowColor");
        openType = bundle.getInt("openType");
        fromSource = bundle.getString("fromSource");
        relationId = bundle.getString("relationId");
        relationType = bundle.getString("relationType");
    }

    @Override
    protected void onEventComing(Result result) {
        super.onEventComing(result);
        if (result == null) return;
        // On a member switch the member is saved first, so relationId, name and card id are
        // current before any reload or navigation.
        if (result.getCode() == 19) {//重新加载码
            FamilyMemberBean bean = (FamilyMemberBean) result.getData();
            saveMemberInfo(bean);
            // sta 0 reloads the code in place; 1 opens CheckAuthenticationActivity with type "1";
            // any other value opens it with type "-1".
            if (bean.getSta() == 0) {
                requestHealthCode();
            } else if (bean.getSta() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                startActivityWithExtras(CheckAuthenticationActivity.class,bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("type", "-1");
                startActivityWithExtras(CheckAuthenticationActivity.class,bundle);
            }
        } else if (result.getCode() == 5) {//解绑
            FamilyMemberBean b = (FamilyMemberBean) result.getData();
            // The removal request is sent only after the user confirms; cancel just closes the
            // dialog.
            CommonDialogFragment.newBuilder()
                    .title("提示")
                    .content("确认要删除" + b.getRen() + "吗？")
                    .leftText("取消")
                    .rightText("确定")
                    .onConfirm(() -> {
                        unbindFamilyMember(b);
                    })
                    .build().showIfActivity(context);

        } else if (result.getCode() == 24) {
            if (showColor) {
                requestHealthCode();
            }
        }
    }

    /**
     * 解绑成员
     */
    private void unbindFamilyMember(FamilyMemberBean b) {
        // Only the member's rid is passed on to the delete request.
        unbindMember(b.getRid());

    }

    /**
     * Copies the chosen member into fields and default preferences. The SELF relation stores an
     * empty relationid, while other members store their rid when present. usertype is always
     * written, with null becoming "". Name, card id and label change only when the relation code
     * is non-empty; otherwise the previous values stay.
     */
    private void saveMemberInfo(FamilyMemberBean bean) {
        // A null rid becomes an empty id, which the code request treats as the owner.
        relationId = bean.getRid() == null ? "" : bean.getRid();
        if ("SELF".equals(bean.getRel())) {
            SpUtils.putDefault("relationid", "");
        } else {
            if (bean.getRid() != null) {
                SpUtils.putDefault("relationid", bean.getRid());
            }
        }
        String usertype = bean.getRel() == null ? "" : bean.getRel();
        SpUtils.putDefault("usertype", usertype);
        if (!StringUtils.isEmpty(bean.getRel())) {
            // Starts from the raw code so an unrecognised code is shown as it is; each matched
            // code is replaced by its Chinese label, e.g. "SON" becomes 儿子.
            relationType = bean.getRel();
            if (bean.getRel().equals("SELF")) {//自己
                relationType = "自己";
            } else if (bean.getRel().equals("HUSBAND")) {//丈夫
                relationType = "丈夫";
            } else if (bean.getRel().equals("WIFE")) {//妻子
                relationType = "妻子";
            } else if (bean.getRel().equals("FATHER")) {//爸爸
                relationType = "爸爸";
            } else if (bean.getRel().equals("MATHER")) {//妈妈
                relationType = "妈妈";
            } else if (bean.getRel().equals("MOTHER")) {//妈妈
                relationType = "妈妈";
            } else if (bean.getRel().equals("SON")) {//儿子
                relationType = "儿子";
            } else if (bean.getRel().equals("DAUGHTER")) {//女儿
                relationType = "女儿";
            } else if (bean.getRel().equals("GRANTFATHER")) {//爷爷
                relationType = "爷爷";
            } else if (bean.getRel().equals("GRANTMATHER")) {//奶奶
                relationType = "奶奶";
            } else if (bean.getRel().equals("GRANDFATHER")) {//爷爷
                relationType = "爷爷";
            } else if (bean.getRel().equals("GRANDMOTHER")) {//奶奶
                relationType = "奶奶";
            } else if (bean.getRel().equals("BROTHER")) {//兄弟
                relationType = "兄弟";
            } else if (bean.getRel().equals("SISTER")) {//姐妹
                relationType = "姐妹";
            } else if (bean.getRel().equals("OTHER")) {//其他
                relationType = "其他";
            }
            userName = bean.getRen();
            userCardId = bean.getIdc();

            // Persisted so that a later setupViews with a non-empty relationId reads this member's
            // name and id back.
            SpUtils.putDefault("user_name", userName);
            SpUtils.putDefault("usercardid", userCardId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The open-type title is set first and then overridden when colour is off, so a false
        // showColor always ends with 我的健康卡 whatever openType is.
        if (openType == OPEN_TYPE_NORMAL) {
            setTitle("");
        } else {
            setTitle("鼠疫防控健康码");
        }

        if (!showColor) {
            setTitle("我的健康卡");
        }

        // The JKMSL source tag only adds a notice; the code is still loaded below.
        if("JKMSL".equals(fromSource)){
            ToastUtils.showToast("您已申领过电子健康码",false);
        }

        // Uses the stored selection, with the literal as fallback when nothing was chosen.
        addressCode = SpUtils.getConfig("selectedAdressCode", "150100").toString();
        // No relation id means the owner: details come from the own-user preferences rather than
        // the member ones written by saveMemberInfo.
        if (StringUtils.isEmpty(relationId)) {
            userName = (String) SpUtils.getDefault("ownusername", "");
            relationType = "自己";
            userCardId = (String) SpUtils.getDefault("ownusercardid", "");
            if (!StringUtils.isEmpty(userCardId)) {
                // Masks the id as the first two characters, twelve stars and the last four, so an
                // 18-character id stays 2 + 12 + 4 = 18 characters long. The substrings need the
                // stored id to have at least four characters.
                String carId = userCardId.substring(0, 2);
                String s = "************";
                String lastF =  userCardId.substring(userCardId.length()-4);
                userCardId = carId + s + lastF;
            } else {
                userCardId = "";
            }

            // The owner's own code is requested with an empty relationId.
            relationId = "";

        } else {
            // Member path: reads back the name and card id that saveMemberInfo stored, with no
            // masking applied here.
            userName = (String) SpUtils.getDefault("user_name", "");
            userCardId = (String) SpUtils.getDefault("usercardid", "");
        }

        // Runs after every field above is set, because the request and the fragments read them.
        requestHealthCode();
    }

    /**
     * Loads the code for the current relationId and addressCode on an IO thread and handles the
     * result on the main thread. Both callbacks dismiss the loading dialog before the finishing
     * check, so it closes even if the activity is going away.
     */
    private void requestHealthCode() {
        LoadingManager.showLoading(this);

        RetrofitManager.getInstance().create(this, ApiService.class)
                .getRegisterCard("api/v2/card/register",  relationId, addressCode, "ZBHH_APP",openType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<RegisterCardBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        LoadingManager.dismissLoading();
                        // Skips UI work once the activity is finishing.
                        if (isFinishing()) return;
                        ToastUtils.showShort(e.msg);
                    }

                    @Override
                    public void onSuccess(BaseResult<RegisterCardBean> bean) {
                        LoadingManager.dismissLoading();
                        if (isFinishing()) return;
                            if(bean == null) {
                                ToastUtils.showShort("加载失败");
                                return;
                            }
                            // A usable code needs response code 0, an item and a non-null
                            // eHealthCode; anything else falls to the plain fragment with an empty
                            // code.
                            if(bean.getCode() ==0 && bean.getItem() !=null&& bean.getItem().getEHealthCode() != null) {

                                if (showColor) {
                                    // 根据颜色判断显示对应fragment
                                    if ("black".equals(bean.getItem().getColrTag())) {
                                        // A black tag shows the plain fragment without colour.
                                        ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                                                HealthCodeFragment.newInstance(relationId, userName, userCardId, relationType, bean.getItem().getEHealthCode(), openType), false);
                                    } else if ("gray".equals(bean.getItem().getColrTag())) {
                                        // A gray tag shows the plain fragment plus a one-button
                                        // dialog saying the health declaration has expired.
                                        ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                                                HealthCodeFragment.newInstance(relationId, userName, userCardId, relationType, bean.getItem().getEHealthCode(), openType), false);
                                        CommonDialogFragment.newBuilder()
                                                .title("提示")
                                                .content("您的健康信息申报已过期，请重新申报")
                                                .rightText("确定")
                                                .rightTextColor(R.color.color_FB942D)
                                                .hideLeftButton(true)
                                                .onConfirm(() -> {
                                                })
                                                .build().showIfActivity(context);
                                    } else {
                                        // Any other tag uses the colour fragment, including a null
                                        // tag, since "gray".equals(null) is false. This fragment
                                        // also receives the tag, tips and res.
                                        ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                                                ColorHealthCodeFragment.newInstance(relationId, userName, userCardId, relationType, bean.getItem().getEHealthCode(), bean.getItem().getColrTag(), bean.getItem().getTips(),bean.getItem().getRes(), openType), false);
                                    }
                                } else {
                                    // 不显示颜色 显示普通码
                                    ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                                            HealthCodeFragment.newInstance(relationId, userName, userCardId, relationType, bean.getItem().getEHealthCode(), openType), false);
                                }

                            }else {//加载普通样式的码 并提示错误原因
                                // The fallback still shows the holder's card, with an empty code,
                                // and toasts the server message.
                                ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                                        HealthCodeFragment.newInstance(relationId, userName, userCardId, relationType, "", openType), false);
                                ToastUtils.showToast(bean.getMessage(),false);
                            }

                    }
                });
    }

    /**
     * 解绑成员
     */
    private void unbindMember(String id) {
        // Sends the delete request for one member id. The server message is toasted whenever a
        // body arrives, but Result(25) is posted only for code 0, so listeners refresh only after
        // an actual removal.
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance().create(this, ApiService.class)
                .unbindFamilyMember("api/v2/user/person/delete", id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UnbindFamilyMemberBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) return;
                        LoadingManager.dismissLoading();
                        ToastUtils.showShort("解绑失败");
                    }

                    @Override
                    public void onSuccess(UnbindFamilyMemberBean bean) {
                        if (isFinishing()) return;
                        LoadingManager.dismissLoading();
                        if (bean != null) {
                            ToastUtils.showShort(bean.getMessage());
                            if (bean.getCode() == 0) {
                                // This class's own onEventComing does not handle code 25; it is
                                // meant for other subscribers.
                                EventBus.getDefault().post(new Result(25));
                            }
                        }
                    }
                });
    }
}
