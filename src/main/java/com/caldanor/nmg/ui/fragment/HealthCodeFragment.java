/*
 * Shows a person's name, ID number and relation beside a QR image drawn in black from the
 * health-code string, plus three action buttons. initViewAndData copies the six arguments into
 * fields and fills the text views, using empty text for missing values. It encodes the code once
 * at 1000 by 1000 pixels and puts it into both the small and the enlarged image views; the
 * enlarged one starts hidden. viewClick uses the same fields to open the add-member, member-switch
 * or health-status application screen.
 */
package com.caldanor.nmg.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.core.barcode.QrCodeEncoder;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.ui.activity.AddFamilyMemberActivity;
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity;
import com.caldanor.nmg.ui.activity.PersonHealthStatusApplyActivity;

/**
 * Plain (uncoloured) health code of the owner or of one family member, shown by ShowCodeActivity
 * when colours are off, for the "black"/"gray" tags, or with an empty code when loading failed.
 * Tapping the code shows it enlarged; tapping the enlarged code hides it again. Arguments (see
 * {@link #newInstance}): relationId, name, idCard, relationType, healthCode, openType.
 */
public class HealthCodeFragment extends BaseFragment {

    TextView tvName;
    TextView tvIdcard;
    ImageView ivHealthCode;
    TextView tvShowName;
    TextView tvRelationType;
    TextView tvAddFamily;
    TextView tvShowFamily;
    TextView tvHealthInfoApply;
    ImageView expandedImageView;
    FrameLayout container;
    RelativeLayout rvLayoutBg;

    /**
     * Filled from the arguments in initViewAndData and read again by viewClick, so the actions
     * refer to the person currently shown.
     */
    private String relationId;
    private String name;
    private String idCard;
    private String relationType;
    private String healthCode;
    private int openType;

    public static HealthCodeFragment newInstance(String relationId, String name, String idCard,
                                                 String relationType, String healthCode, int openType) {
        HealthCodeFragment fragment = new HealthCodeFragment();
        Bundle args = new Bundle();
        args.putString("relationId", relationId);
        args.putString("name", name);
        args.putString("idCard", idCard);
        args.putString("relationType", relationType);
        args.putString("healthCode", healthCode);
        args.putInt("openType", openType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_code;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            relationId = args.getString("relationId");
            name = args.getString("name");
            idCard = args.getString("idCard");
            relationType = args.getString("relationType");
            healthCode = args.getString("healthCode");
            openType = args.getInt("openType");
        }
        // Missing values show as empty text.
        tvName.setText(StringUtils.isEmpty(name) ? "" : name);
        tvShowName.setText(StringUtils.isEmpty(name) ? "" : name);
        tvIdcard.setText(StringUtils.isEmpty(idCard) ? "" : idCard);
        tvRelationType.setText(StringUtils.isEmpty(relationType) ? "" : relationType);
        // Starts hidden, so only the small code shows on first display.
        expandedImageView.setVisibility(View.GONE);

        // An empty code (the request failed) leaves the image view with its layout content.
        Bitmap qrCode = QrCodeEncoder.encodeQrCode(healthCode, 1000, 1000, Color.BLACK);
        // A null bitmap skips both images and both click listeners, so taps on the code then do
        // nothing.
        if (qrCode != null) {
            // One 1000-pixel bitmap serves both sizes, so enlarging needs no second encode.
            ivHealthCode.setImageBitmap(qrCode);
            expandedImageView.setImageBitmap(qrCode);
            ivHealthCode.setOnClickListener(v -> expandedImageView.setVisibility(View.VISIBLE));
            expandedImageView.setOnClickListener(v -> expandedImageView.setVisibility(View.GONE));
        }
    }

    /**
     * Dispatches by view id; ids not listed fall to default and do nothing.
     */
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_family:
                // Adding a member needs no data about the person shown.
                startActivity(new Intent(getActivity(), AddFamilyMemberActivity.class));
                break;
            case R.id.tv_show_family:
                // Type 2 is the health code's member switch, as in ColorHealthCodeFragment.
                ChangeFamilyActivity.start(getActivity(), 2, relationId, relationType);
                break;
            case R.id.tv_health_info_apply:
                // The application screen receives the person's name, the ID number under the key
                // cardId, the relation id and the relation type, all from the fields set in
                // initViewAndData.
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("cardId", idCard);
                bundle.putString("relationId", relationId);
                bundle.putString("relationType", relationType);
                Intent intent = new Intent(getActivity(), PersonHealthStatusApplyActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
