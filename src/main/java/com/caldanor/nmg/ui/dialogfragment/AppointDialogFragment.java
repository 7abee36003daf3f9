package com.caldanor.nmg.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.fragment.CloudOfficeDoctorFilterFragment;

/**
 * Notice shown before booking at a maternal and child health institution (妇幼) in the cloud
 * clinic (CloudOfficeRegistrationFragment): such clinics only serve pregnant women, mothers and
 * children. "继续预约" opens the institution's doctor list in the host's R.id.container, as the
 * hospital list does for other institutions; "取消" only closes the notice.
 * Argument: consultOrgId.
 */
public class AppointDialogFragment extends BaseDialogFragment {

    private String consultOrgId;

    public static AppointDialogFragment newInstance(String consultOrgId) {
        AppointDialogFragment fragment = new AppointDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultOrgId", consultOrgId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the same instance, so a call chain can end with build() as the other dialogs' chains
     * do.
     */
    public AppointDialogFragment build() {
        return this;
    }

    /** Shows the notice over the given activity; any other context is ignored. */
    public void show(Context context) {
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), "AppointDialogFragment");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_layout_dialog;
    }

    @Override
    public int getWidthDp() {
        return 300;
    }

    @Override
    public int getHeightDp() {
        // 0 keeps the height to the content, as in BottomDialogFragment.
        return 0;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read from the arguments, so a dialog re-created by the system still knows the
            // institution.
            consultOrgId = bundle.getString("consultOrgId");
        }
        ((TextView) view.findViewById(R.id.dialog_title)).setText("温馨提示");
        ((TextView) view.findViewById(R.id.dialog_content)).setText(
                "妇幼保健机构的云诊室仅为孕产妇及儿童提供问诊服务，请确认就诊人符合条件后继续预约。");
        ((TextView) view.findViewById(R.id.dialog_left_btn)).setText("取消");
        ((TextView) view.findViewById(R.id.dialog_right_btn)).setText("继续预约");
        view.findViewById(R.id.dialog_left_btn).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.dialog_right_btn).setOnClickListener(v -> {
            // The activity is taken before dismissing, since the fragment loses it once removed.
            FragmentActivity host = getActivity();
            dismissAllowingStateLoss();
            // Without an institution id the notice just closes, because there is no doctor list to
            // open.
            if (host == null || StringUtils.isEmpty(consultOrgId)) {
                return;
            }
            // The doctor list is tagged with its class name, so it can be looked up in the host's
            // fragment manager by that name.
            ActivityUtils.addFragment(R.id.container, host.getSupportFragmentManager(),
                    CloudOfficeDoctorFilterFragment.newInstance(consultOrgId),
                    CloudOfficeDoctorFilterFragment.class.getSimpleName(), true);
        });
    }
}
