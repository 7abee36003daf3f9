/*
 * Shows one family member passed in through the Intent and lets the user unbind that member.
 * initView reads the member bean and fills the name, relation, masked ID number, address and
 * avatar straight from it. The nation name is fetched from the server with RxJava and filled in
 * when the response arrives. The unbind button opens a confirm dialog; on confirm,
 * unbindFamilyMember calls the delete endpoint, and if the server reports success it posts the
 * member id on the default EventBus and closes the screen. Both network callbacks run on the main
 * thread and return early once the activity is finishing.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.CustomResultBean;
import com.caldanor.nmg.bean.NationBean;
import com.caldanor.nmg.bean.NationListBean;
import com.caldanor.nmg.bean.UnbindFamilyMemberBean;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class FamilyMemberInfoActivity extends BaseActivity {

    @BindView(R.id.tv_centerTitle)
    public TextView title;
    /**
     * This id comes from a different R class than the other bindings, which matches the R class
     * the binding class imports.
     */
    @BindView(com.caldanor.qingcheng.R.id.back)
    public ImageButton backBtn;
    @BindView(R.id.family_member_name_tv)
    public TextView familyMemberNameTv;
    @BindView(R.id.family_member_id_card_tv)
    public TextView familyMemberIdCardTv;
    @BindView(R.id.tv_relation)
    public TextView familyMemberRelation;
    @BindView(R.id.family_member_nation_tv)
    public TextView familyMemberNationTv;
    @BindView(R.id.family_member_address_tv)
    public TextView familyMemberAddressTv;
    @BindView(R.id.unbind_btn)
    public TextView unbindBtn;
    @BindView(R.id.iv_family_head)
    public ImageView ivFamilyHead;
    @BindView(R.id.ll_adress)
    public LinearLayout addAdress;
    /**
     * Read from the "familyMemberBean" Intent extra in initView. It stays null when the extra is
     * absent, and in that case every display field keeps its layout content.
     */
    private CustomResultBean.ItemBean familyMemberBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_member_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backBtn.setImageResource(R.drawable.back2_light);
        // The method reference works because closeActivity takes a single View, just as
        // OnClickListener.onClick does.
        backBtn.setOnClickListener(this::closeActivity);
        title.setText("家人信息");
        Intent intent = getIntent();
        if (intent != null) {
            familyMemberBean = (CustomResultBean.ItemBean) intent.getSerializableExtra("familyMemberBean");
        }
        // Each field below is written only when the bean holds a non-empty value, so missing
        // values leave the layout's default text in place.
        if (familyMemberBean != null) {
            if (!StringUtils.isEmpty(familyMemberBean.getRealName())) {
                familyMemberNameTv.setText(familyMemberBean.getRealName());
            }
            // Matching is exact and case-sensitive. Both MATHER and MOTHER, and both the GRANT and
            // GRAND spellings, map to the same labels. Any unlisted value leaves the relation text
            // unchanged.
            if (!StringUtils.isEmpty(familyMemberBean.getRelationType())) {
                if (familyMemberBean.getRelationType().equals("HUSBAND")) {
                    familyMemberRelation.setText("丈夫");
                } else if (familyMemberBean.getRelationType().equals("WIFE")) {
                    familyMemberRelation.setText("妻子");
                } else if (familyMemberBean.getRelationType().equals("FATHER")) {
                    familyMemberRelation.setText("爸爸");
                } else if (familyMemberBean.getRelationType().equals("MATHER")) {
                    familyMemberRelation.setText("妈妈");
                } else if (familyMemberBean.getRelationType().equals("MOTHER")) {
                    familyMemberRelation.setText("妈妈");
                } else if (familyMemberBean.getRelationType().equals("SON")) {
                    familyMemberRelation.setText("儿子");
                } else if (familyMemberBean.getRelationType().equals("DAUGHTER")) {
                    familyMemberRelation.setText("女儿");
                } else if (familyMemberBean.getRelationType().equals("GRANTFATHER")) {
                    familyMemberRelation.setText("爷爷");
                } else if (familyMemberBean.getRelationType().equals("GRANTMATHER")) {
                    familyMemberRelation.setText("奶奶");
                } else if (familyMemberBean.getRelationType().equals("GRANDFATHER")) {
                    familyMemberRelation.setText("爷爷");
                } else if (familyMemberBean.getRelationType().equals("GRANDMOTHER")) {
                    familyMemberRelation.setText("奶奶");
                } else if (familyMemberBean.getRelationType().equals("BROTHER")) {
                    familyMemberRelation.setText("兄弟");
                } else if (familyMemberBean.getRelationType().equals("SISTER")) {
                    familyMemberRelation.setText("姐妹");
                } else if (familyMemberBean.getRelationType().equals("OTHER")) {
                    familyMemberRelation.setText("其他");
                }
            }
            // Masking keeps the first two and last two characters and always puts exactly fourteen
            // asterisks between them, whatever the length. An 18-character number comes out 18
            // characters long, while a 15-character one grows to 18. The substring calls need at
            // least two characters.
            if (!StringUtils.isEmpty(familyMemberBean.getIdCard())) {
                familyMemberIdCardTv.setText(familyMemberBean.getIdCard().substring(0, 2) + "**************" + familyMemberBean.getIdCard().substring(familyMemberBean.getIdCard().length() - 2));
            }
            // Only this field is filled asynchronously; it stays at its layout text until
            // loadNation's success callback sets it.
            if (!StringUtils.isEmpty(familyMemberBean.getNationId())) {
                loadNation(familyMemberBean.getNationId());
            }
            // With no address, the whole address row is hidden rather than shown empty.
            if (!StringUtils.isEmpty(familyMemberBean.getAddress())) {
                familyMemberAddressTv.setText(familyMemberBean.getAddress());
            } else {
                addAdress.setVisibility(View.GONE);
            }
            // The avatar is chosen from the age type and gender together, e.g. CHILDREN with
            // FEMALE gives the daughter drawable. Any other pair keeps the layout's image.
            if (!StringUtils.isEmpty(familyMemberBean.getAgeType()) && !StringUtils.isEmpty(familyMemberBean.getGender())) {
                if (familyMemberBean.getAgeType().equals("CHILDREN") && familyMemberBean.getGender().equals("MALE")) {
                    ivFamilyHead.setImageResource(R.drawable.son);
                } else if (familyMemberBean.getAgeType().equals("CHILDREN") && familyMemberBean.getGender().equals("FEMALE")) {
                    ivFamilyHead.setImageResource(R.drawable.daughter);
                } else if (familyMemberBean.getAgeType().equals("ADULT") && familyMemberBean.getGender().equals("MALE")) {
                    ivFamilyHead.setImageResource(R.drawable.husband);
                } else if (familyMemberBean.getAgeType().equals("ADULT") && familyMemberBean.getGender().equals("FEMALE")) {
                    ivFamilyHead.setImageResource(R.drawable.wife);
                } else if (familyMemberBean.getAgeType().equals("OLDER") && familyMemberBean.getGender().equals("MALE")) {
                    ivFamilyHead.setImageResource(R.drawable.grantfather);
                } else if (familyMemberBean.getAgeType().equals("OLDER") && familyMemberBean.getGender().equals("FEMALE")) {
                    ivFamilyHead.setImageResource(R.drawable.grantmother);
                }
            }
        }
        // The listener is installed even when no bean was passed in.
        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogFragment.newInstance().setTitle("解除绑定？")
                        .setContent("解绑后无法用就诊人身份使用服务")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setOnConfirmListener(() -> {
                            unbind();

                        })
                        .create().showDialog(context);
            }

            // Reads the id from familyMemberBean at confirm time, not when the listener is
            // created.
            private void unbind() {
                unbindFamilyMember(familyMemberBean.getId());
            }
        });
    }

    /**
     * Shows the loading indicator, then requests the nation by id on the io scheduler and handles
     * the reply on the main thread.
     */
    private void loadNation(String nationId) {
        LoadingManager.showLoading(this);
        // The id is appended to the path, so nationId "12" requests
        // user_service/api/v1/nation/locate/12.
        RetrofitManager.getInstance().create(this, ApiService.class).getNationInfo("user_service/api/v1/nation/locate/" + nationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NationBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // If the activity is finishing, the callback returns at once and skips the
                        // view and loading updates below.
                        if (FamilyMemberInfoActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(NationBean bean) {
                        if (FamilyMemberInfoActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // Only a non-null reply with code 0 and a non-empty name updates the
                        // nation text; any other reply just dismisses the loading indicator.
                        if (bean != null && bean.getCode() == 0) {
                            NationListBean.ItemsBean nationBean = bean.getItem();
                            if (nationBean != null && !StringUtils.isEmpty(nationBean.getName())) {
                                familyMemberNationTv.setText(nationBean.getName());
                            }
                        }
                    }
                });
    }

    private void closeActivity(View v) {
        finish();
    }

    /**
     * Public and takes the id directly; inside the screen it is reached through the confirm
     * dialog.
     */
    public void unbindFamilyMember(String id) {
        LoadingManager.showLoading(this);
        // The endpoint path is fixed and the member id is passed as a separate argument.
        RetrofitManager.getInstance().create(this, ApiService.class).unbindFamilyMember("api/v2/user/person/delete", id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UnbindFamilyMemberBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (FamilyMemberInfoActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // A failed request shows a fixed failure toast, with no detail from the
                        // exception.
                        ToastUtils.showShort("解绑失败");
                    }

                    @Override
                    public void onSuccess(UnbindFamilyMemberBean bean) {
                        if (FamilyMemberInfoActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // Any non-empty server message is shown whatever the code, so a rejected
                        // unbind still shows the server's text.
                        if (bean != null) {
                            String msg = bean.getMessage();
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtils.showShort(msg);
                            }
                            if (bean.getCode() == 0) {
                                // The event carries the removed member's id and is posted before
                                // finish, so subscribers get it while this screen is closing.
                                EventBus.getDefault().post(new Result<>(5, id));
                                finish();
                            }
                        }
                    }
                });
    }
}
