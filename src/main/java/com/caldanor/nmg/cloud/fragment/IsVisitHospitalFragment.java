/*
 * Asks whether the patient has visited the hospital before, using two radio buttons that set
 * visitedHospital. The next button then either closes the activity or adds the registration
 * fragment into the container. The back button and the next button on the right-button path both
 * finish the activity only when ActivityUtils.canFinish allows it on the host fragment manager.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;

import java.util.Objects;

public class IsVisitHospitalFragment extends BaseFragment {
    @BindView(R.id.tv_left_title)
    public TextView tvTitle;
    /**
     * Starts true, so next opens registration unless the right button has been checked.
     */
    private boolean visitedHospital = true;

    public static IsVisitHospitalFragment newInstance() {
        return new IsVisitHospitalFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvTitle.setText("云诊室视频诊室");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_is_visit_hospital;
    }

    /**
     * The back id comes from the com.caldanor.qingcheng R class, while next_btn comes from this
     * module's R.
     */
    @OnClick({com.caldanor.qingcheng.R.id.back, R.id.next_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.caldanor.qingcheng.R.id.back:
                // When canFinish returns false, nothing happens at all.
                if (ActivityUtils.canFinish(getHostFragmentManager())) {
                    // requireNonNull throws if the fragment is no longer attached to an activity.
                    Objects.requireNonNull(getActivity()).finish();
                }
                break;
            case R.id.next_btn:
                if (!visitedHospital) { // 初诊
                    if (ActivityUtils.canFinish(getHostFragmentManager())) {
                        Objects.requireNonNull(getActivity()).finish();
                    }
                } else {// 复诊
                    // Adds CloudOfficeRegistrationFragment into R.id.container of the host
                    // fragment manager, tagged with its simple class name.
                    ActivityUtils.addFragment(R.id.container, getHostFragmentManager(), CloudOfficeRegistrationFragment.newInstance(), CloudOfficeRegistrationFragment.class.getSimpleName(), true);
                }

                break;
        }
    }

    @OnCheckedChanged({R.id.rb_left, R.id.rb_right})
    public void onRadioCheck(CompoundButton buttonView, boolean isChecked) {
        // Only the call for the newly checked button changes the flag. The unchecked button's call
        // is ignored.
        switch (buttonView.getId()) {
            case R.id.rb_left:
                if (isChecked) {
                    visitedHospital = true;
                }
                break;
            case R.id.rb_right:
                if (isChecked) {
                    visitedHospital = false;
                }
                break;
        }
    }
}
