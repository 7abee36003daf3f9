/*
 * Runs a scan-authorization screen with three display states held in viewState. initViews reads
 * the isrealauth flag from preferences. Without the flag, state 0 asks the user to authenticate.
 * With it, the scanCode extra is URL-encoded and sent to getThirdInfo, and the response selects
 * state 2 (family data found) or state 1 (no data). refreshView draws the current state and
 * rewires the bottom button. In state 2 that button calls authorize, which sends the same encoded
 * code to confirmThirdToken. encodedScanCode is shared by the two requests, so authorize depends
 * on queryScanInfo having already set it.
 */
package com.caldanor.nmg.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.ScanCodeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AuthHealthInfoActivity extends BaseActivity {
    @BindView(com.caldanor.qingcheng.R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_healthy_card)
    TextView tvHealthyCard;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.iv_note)
    TextView ivNote;
    @BindView(R.id.ll_scan_success)
    LinearLayout llScanSuccess;
    @BindView(R.id.iv_family_header)
    ImageView ivFamilyHeader;
    @BindView(R.id.tv_family_name)
    TextView tvFamilyName;
    @BindView(R.id.tv_family_idcard)
    TextView tvFamilyIdcard;
    @BindView(R.id.tv_family_type)
    TextView tvFamilyType;
    @BindView(R.id.tv_family_gender)
    TextView tvFamilyGender;

    /**
     * 扫码内容
     */
    String scanCode;
    /**
     * URL-encoded form of scanCode. It is set in queryScanInfo and reused by authorize.
     */
    String encodedScanCode;
    /**
     * Starts as an empty bean so that refreshView always has an object to read. It is replaced by
     * the response item when state 2 is entered.
     */
    ScanCodeBean.ItemFamilyDataBean familyData = new ScanCodeBean.ItemFamilyDataBean();


    /**
     * 页面状态 0:未实名认证，1:查询无数据，2:查询到数据
     * <p>
     * 默认是未实名认证
     */
    int viewState;

    /**
     * Sends encodedScanCode to confirmThirdToken on an io thread and handles the reply on the main
     * thread. Only a result code of 0 sets RESULT_OK and closes the screen. Any other code, or a
     * failure, leaves the screen as it is.
     */
    private void authorize() {
        RetrofitManager.getInstance().create(mContext, ApiService.class)
                .confirmThirdToken(encodedScanCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ScanCodeBean>() {
                    @Override
                    public void onSuccess(ScanCodeBean result) {
                        if (result.getCode() == 0) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * 解析性别
     *
     * @param genderText 性别字符串(MALE FEMALE)
     * @return 中文性别（男、女）
     */
    private String genderText(String genderText) {
        // Any input other than MALE or FEMALE returns an empty string, including the empty string
        // the caller passes in place of null. A switch on a null String would throw, which is why
        // the caller substitutes "" first.
        String gender = "";
        switch (genderText) {
            case "MALE":
                gender = "男";
                break;
            case "FEMALE":
                gender = "女";
                break;
        }
        return gender;
    }

    /**
     * Returns the Chinese label for a relation code. As a side effect it loads the matching avatar
     * into ivFamilyHeader. SELF sets only the label, and an unknown code returns "" without
     * touching the avatar. GRANTFATHER and GRANDFATHER share one drawable, and GRANTMOTHER and
     * GRANDMOTHER share another. The argument must not be null.
     */
    private String relationText(String relationText) {
        String relation = "";
        switch (relationText) {
            case "SELF":
                relation = "自己";
                break;
            case "GRANTFATHER":
                loadHeaderIcon(R.drawable.grantfather);
                relation = "外公";
                break;
            case "GRANTMOTHER":
                loadHeaderIcon(R.drawable.grantmother);
                relation = "外婆";
                break;
            case "GRANDFATHER":
                loadHeaderIcon(R.drawable.grantfather);
                relation = "爷爷";
                break;
            case "GRANDMOTHER":
                loadHeaderIcon(R.drawable.grantmother);
                relation = "奶奶";
                break;
            case "SON":
                loadHeaderIcon(R.drawable.son);
                relation = "儿子";
                break;
            case "BROTHER":
                loadHeaderIcon(R.drawable.husband);
                relation = "兄弟";
                break;
            case "HUSBAND":
                loadHeaderIcon(R.drawable.husband);
                relation = "丈夫";
                break;
            case "WIFE":
                loadHeaderIcon(R.drawable.wife);
                relation = "妻子";
                break;
            case "FATHER":
                loadHeaderIcon(R.drawable.husband);
                relation = "爸爸";
                break;
            case "DAUGHTER":
                loadHeaderIcon(R.drawable.daughter);
                relation = "女儿";
                break;
            case "MOTHER":
                loadHeaderIcon(R.drawable.wife);
                relation = "妈妈";
                break;
            case "SISTER":
                loadHeaderIcon(R.drawable.wife);
                relation = "姐妹";
                break;
            case "OTHER":
                loadHeaderIcon(R.drawable.husband);
                relation = "其他";
                break;
        }
        return relation;
    }

    private void queryScanInfo() {
        try {
            // Encodes the scanned text so it can travel as a request parameter. For example, a
            // space becomes "+". The catch block only covers an unknown charset name.
            encodedScanCode = URLEncoder.encode(scanCode, "UTF-8");
            RetrofitManager.getInstance().create(mContext, ApiService.class)
                    .getThirdInfo(encodedScanCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ScanCodeBean>() {
                        @Override
                        public void onSuccess(ScanCodeBean result) {
                            // A null result or a missing item is handled the same way as an empty
                            // one, by showing state 1.
                            if (result != null && result.getItem() != null) {
                                viewState = 2;
                                familyData = result.getItem();
                                // 刷新页面
                                refreshView();
                            } else {
                                viewState = 1;
                                refreshView();
                            }
                        }

                        // Network or server errors show the "no data" layout (state 1).
                        @Override
                        public void onFailure(ApiException e) {
                            viewState = 1;
                            refreshView();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a local drawable into the avatar view through GlideImageLoader, passing default_head
     * as the second image resource.
     */
    private void loadHeaderIcon(int resIcon) {
        GlideImageLoader.loadImage(mContext, resIcon,
                R.drawable.default_head, ivFamilyHeader);
    }

    /***
     * 刷新页面
     *  未实名认证 - 状态为0
     *  查询无数据 - 状态为1
     *  查询有数据 - 状态为2
     *
     */
    public void refreshView() {
        // States 0 and 1 use the same layout: the success block is hidden and the card text and
        // note icon are shown. They differ only in the note text, the icon and the button action.
        // Each branch sets a new click listener on tvAuth, which replaces the previous one.
        if (viewState == 0) {
            // 未实名认证，提示实名认证
            llScanSuccess.setVisibility(View.GONE);
            tvHealthyCard.setVisibility(View.VISIBLE);
            ivNote.setVisibility(View.VISIBLE);

            tvNote.setText(getResources().getString(R.string.go_to_auth));
            // setCompoundDrawables draws nothing without bounds. setBounds sizes the icon to its
            // minimum dimensions, and passing it in the second slot places it above the note text.
            Drawable drawable = getResources().getDrawable(R.drawable.icon_auth);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ivNote.setCompoundDrawables(null, drawable, null, null);

            tvAuth.setText("前往实名认证");
            tvAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the authentication screen and finishes this one, so returning from
                    // that screen does not come back here.
                    openActivity(CheckAuthenticationActivity.class);
                    finish();
                }
            });
        } else if (viewState == 1) {
            // 实名认证了，但是查询无数据
            llScanSuccess.setVisibility(View.GONE);
            tvHealthyCard.setVisibility(View.VISIBLE);
            ivNote.setVisibility(View.VISIBLE);

            tvNote.setText(getResources().getString(R.string.healthy_nodata));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_scan_nodata);
            drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            ivNote.setCompoundDrawables(null, drawable, null, null);

            tvAuth.setText("返回首页");
            tvAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (viewState == 2) {
            // 实名认证了，且查询到数据

            llScanSuccess.setVisibility(View.VISIBLE);
            tvHealthyCard.setVisibility(View.GONE);
            ivNote.setVisibility(View.GONE);

            tvNote.setText("申请获取您或家人的身份信息用于授权个人电子病历健康档案调阅");
            tvAuth.setText("健康青城授权登录");

            // Name and ID are shown exactly as returned. The gender line joins the translated
            // gender with getNan, so gen "FEMALE" with nan "x" displays "女 | x".
            tvFamilyName.setText(familyData.getRen());
            tvFamilyIdcard.setText(familyData.getIdc());
            // Besides setting the label, relationText also swaps the avatar image as a side
            // effect.
            tvFamilyType.setText(relationText(familyData.getRel() == null ? "" : familyData.getRel()));
            tvFamilyGender.setText(genderText(familyData.getGen() == null ? "" : familyData.getGen()) + " | " + familyData.getNan());

            tvAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authorize();
                }
            });
        }

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("扫码授权");
        // SpUtils.getDefault returns an Object, hence the cast. A missing key defaults to false,
        // which selects state 0 with no network request.
        boolean isrealauth = (boolean)SpUtils.getDefault("isrealauth", false);
        if (!isrealauth) {
            // 未实名认证
            viewState = 0;
            refreshView();
        } else {
            // 实名认证了
            // 获取扫码内容
            Bundle bundle = getIntent().getExtras();
            // scanCode is read from the launching Intent only on the authenticated path. State 0
            // never needs it.
            scanCode = bundle.getString("scanCode");
            // 请求扫码信息
            queryScanInfo();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_healthinfo;
    }


}
