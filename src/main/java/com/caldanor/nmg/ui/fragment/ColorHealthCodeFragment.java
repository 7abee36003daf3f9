/*
 * Shows a person's colored health-code card. newInstance packs the person's details, a tips list,
 * a test result and openType into the fragment arguments. initData reads them back, picks one of
 * two card layouts by openType, fills the text views, builds the tips list and draws healthCode as
 * a QR bitmap. applyColorTag turns the tag into the QR foreground color, so it runs before
 * encoding. viewClick sends taps on the card's links to other screens, using the stored
 * relationId, relationType, name, idCard, colorTag and openType.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.barcode.QrCodeEncoder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.HealthTipsListAdapter;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity;
import com.caldanor.nmg.ui.activity.MutualProvinceActivity;
import com.caldanor.nmg.ui.activity.NationCodeActivity;
import com.caldanor.nmg.ui.activity.PlagueCountyListActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;

import java.io.Serializable;
import java.util.List;

public class ColorHealthCodeFragment extends BaseFragment {
    /**
     * tvCardName and tvCardNo take ids from the com.caldanor.qingcheng R class while the other
     * fields use this module's R, and the binding class resolves them the same way.
     */
    @BindView(com.caldanor.qingcheng.R.id.tv_cardName)
    TextView tvCardName;
    @BindView(R.id.tv_cardLocation)
    TextView tvCardLocation;
    @BindView(com.caldanor.qingcheng.R.id.tv_cardNo)
    TextView tvCardNo;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.qr_img)
    ImageView qrImg;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_relation_type)
    TextView tvRelationType;
    @BindView(R.id.tv_change_family)
    TextView tvChangeFamily;
    @BindView(R.id.rl_er_code)
    RelativeLayout rlErCode;
    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.health_tips_recyclerview)
    RecyclerView healthTipsRecyclerView;
    @BindView(R.id.tv_estimate)
    TextView tvEstimate;
    @BindView(R.id.tv_province)
    TextView tvProvince;
    @BindView(R.id.tv_code_link)
    TextView tvCodeLink;
    @BindView(R.id.tv_nation_code)
    TextView tvNationCode;
    @BindView(R.id.tv_nation_note)
    TextView tvNationNote;
    @BindView(R.id.tv_plague_source)
    TextView tvPlagueSource;
    @BindView(R.id.nucleate_check_result_hint)
    TextView nucleateCheckResultHint;
    @BindView(R.id.tv_result_str)
    TextView tvResultStr;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_nucleate_check_result)
    LinearLayout llNucleateCheckResult;
    private String name;
    private String idCard;
    private String relationType;
    private String healthCode;
    private String colorTag;
    /**
     * Stays empty only when the fragment has no arguments at all; a Bundle that lacks the key
     * replaces it with null.
     */
    private String relationId = "";
    private List<String> tips;
    /**
     * QR foreground color written by applyColorTag; it keeps its default of 0 when the tag is null
     * or not one of the three known values.
     */
    private int colorValue;
    private HealthTipsListAdapter tipsAdapter;
    /**
     * 1 selects the national-code layout and links; any other value, including the default 0,
     * selects the plague-control layout.
     */
    private int openType;
    /**
     * Filled from the "res" argument and read only in the openType 1 branch.
     */
    private String nucleateResult;
    @BindView(R.id.nucleate_check_img)
    ImageView nucleateCheckImg;

    /**
     * The tips list is cast to Serializable before it is stored, so a list type that does not
     * implement it, such as one not backed by ArrayList, throws ClassCastException here. The res
     * value is stored under "res" and later read into nucleateResult.
     */
    public static ColorHealthCodeFragment newInstance(String relationId, String name, String idCard, String relationType,
                                                      String healthCode, String colorTag, List<String> tips, String res,
                                                      int openType) {
        ColorHealthCodeFragment fragment = new ColorHealthCodeFragment();
        Bundle args = new Bundle();
        args.putString("relationId", relationId);
        args.putString("name", name);
        args.putString("idCard", idCard);
        args.putString("relationType", relationType);
        args.putString("healthCode", healthCode);
        args.putString("colorTag", colorTag);
        args.putSerializable("tips", (Serializable) tips);
        args.putInt("openType", openType);
        args.putString("res", res);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.healthy_card_view;
    }

    @Override
    protected void initData(Bundle args) {
        // Reads getArguments rather than the parameter. With no arguments, every field keeps its
        // initial value and openType stays 0, which gives the plague-control layout.
        Bundle arg = getArguments();
        if (arg != null) {
            relationId = arg.getString("relationId");
            name = arg.getString("name");
            idCard = arg.getString("idCard");
            relationType = arg.getString("relationType");
            healthCode = arg.getString("healthCode");
            colorTag = arg.getString("colorTag");
            tips = (List<String>) arg.getSerializable("tips");
            openType = arg.getInt("openType");
            nucleateResult = arg.getString("res");
        }
        // The openType 1 layout shows the note and province link and hides the plague-source link.
        // It also makes the code link clickable and shows the test-result block in red styling.
        if (openType == 1) {
            tvNationCode.setText("国家电子健康码");
            tvNationNote.setVisibility(View.VISIBLE);
            tvEstimate.setVisibility(View.VISIBLE);
            tvProvince.setVisibility(View.VISIBLE);

            tvPlagueSource.setVisibility(View.GONE);
            tvCodeLink.setText("已关联省(区、市)和为您生成的国家防疫信息码");
            tvCodeLink.setClickable(true);

            llNucleateCheckResult.setVisibility(View.VISIBLE);
            nucleateCheckResultHint.setVisibility(View.VISIBLE);
            llNucleateCheckResult.setBackgroundResource(R.drawable.round_corner_dashed_line_red_bg);
            nucleateCheckResultHint.setTextColor(getResources().getColor(R.color.color_E02020));
            tvResultStr.setTextColor(getResources().getColor(R.color.color_E02020));
            tvLeft.setTextColor(getResources().getColor(R.color.color_E02020));
            tvRight.setTextColor(getResources().getColor(R.color.color_E02020));

            // A String switch compares with equals. Only these three values change the icon; any
            // other value leaves the image the layout already has.
            switch (nucleateResult) {
                case "NEGATIVE":
                    nucleateCheckImg.setImageResource(R.drawable.nucleate_check_result_negative_icon);
                    break;
                case "POSITIVE":
                    nucleateCheckImg.setImageResource(R.drawable.nucleate_check_result_positive_icon);
                    break;
                case "NONE":
                    nucleateCheckImg.setImageResource(R.drawable.nucleate_check_result_none_icon);
                    break;
                default:
                    break;
            }
        } else {
            // Other openTypes hide the note, the province link and the card location, and show the
            // plague-source link instead.
            tvNationCode.setText("鼠疫防控健康码");
            tvNationNote.setVisibility(View.GONE);
            tvEstimate.setVisibility(View.VISIBLE);
            tvProvince.setVisibility(View.GONE);

            tvPlagueSource.setVisibility(View.VISIBLE);
            tvCodeLink.setText("已发布鼠疫预警地区");
            tvCardLocation.setVisibility(View.GONE);
        }

        tvCardName.setText(name);
        tvCardNo.setText(idCard);
        tvUserName.setText(name);
        tvRelationType.setText(relationType);

        // Must come before the QR encoding below, which reads colorValue.
        applyColorTag(colorTag);

        // The adapter is given the same colorTag, alongside the tips list read from the arguments.
        tipsAdapter = new HealthTipsListAdapter(R.layout.health_tips_list_item,
                tips, colorTag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        healthTipsRecyclerView.setLayoutManager(layoutManager);
        healthTipsRecyclerView.setAdapter(tipsAdapter);

        // 中间的二维码图片
        Bitmap qrCodeBitmap = QrCodeEncoder.encodeQrCode(
                healthCode, 1000, 1000, colorValue);
        // The code is encoded at 1000 by 1000 pixels in colorValue and then loaded into qrImg at
        // 750 dp per side. A null bitmap skips loading and leaves qrImg as it was.
        if (qrCodeBitmap == null)
            return;
        GlideImageLoader.loadBitmap(context, qrCodeBitmap, qrImg,
                DisplayUtils.dpToPx(750.0F), DisplayUtils.dpToPx(750.0F));
    }

    /**
     * A null tag returns early. "red", "green" and "yellow" each set a fixed color, and any other
     * tag leaves colorValue unchanged. Calling this after initData has no effect on the bitmap
     * already shown, because encoding happens only once.
     */
    public void applyColorTag(String colorTag) {
        if (colorTag == null)
            return;
        switch (colorTag) {
            case "red":
                colorValue = Color.parseColor("#B30102");
                break;
            case "green":
                colorValue = Color.parseColor("#258002");
                break;
            case "yellow":
                colorValue = Color.parseColor("#FFA800");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks the action by view id. The binding class forwards clicks from each id listed here to
     * this method.
     */
    @OnClick({R.id.tv_change_family, R.id.tv_estimate, R.id.tv_province, R.id.tv_plague_source,
            R.id.tv_code_link})
    public void viewClick(View view) {
        Intent intent;
        Bundle bundle;
        switch (view.getId()) {
            // ChangeFamilyActivity receives the fixed value 2 together with the current relationId
            // and relationType.
            case R.id.tv_change_family:
                // 切换家人
                ChangeFamilyActivity.start(context, 2, relationId, relationType);
                break;
            case R.id.tv_estimate:
                // 疫情评估
                if (openType == 1) {
                    bundle = new Bundle();
                    bundle.putString("url", "https://health.example/nmg-pass-v2/index" +
                            ".html#/code/healthVerify?from=ihealth&colrTag="+colorTag+"&openType=1");
                    bundle.putBoolean("enableTitle", false);
                    openActivity(WebBrowserActivity.class, bundle);
                } else {
                    bundle = new Bundle();
                    bundle.putString("url", "https://health.example/nmg-pass-v2/index" +
                            ".html#/code/healthVerify?from=ihealth&colrTag="+colorTag+"&openType=2");
                    bundle.putBoolean("enableTitle", false);
                    openActivity(WebBrowserActivity.class, bundle);
                }
                break;
            // Starts MutualProvinceActivity with no extras; this link is visible only in the
            // openType 1 layout.
            case R.id.tv_province:
                intent = new Intent(context, MutualProvinceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_code_link:
                // 康码链接
                if (openType == 1) {
                    Intent nationCodeIntent = new Intent(context, NationCodeActivity.class);
                    Bundle bundles = new Bundle();
                    bundles.putString("name", name);
                    bundles.putString("idCard", idCard);
                    nationCodeIntent.putExtras(bundles);
                    startActivity(nationCodeIntent);
                } else {
                    PlagueCountyListActivity.start(context, "DANGER_EPIDEMIC");
                }
                break;
            case R.id.tv_plague_source:
                // 鼠疫来源
                PlagueCountyListActivity.start(context, "");
                break;
        }
    }
}
