/*
 * Shows an empty-state screen with a title bar and a back button that pops the fragment. The
 * layout's load container gets a no-data text and is switched to a state. The text comes from the
 * "noDataStr" argument, with a fixed default used when that argument is empty.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.cloud.activity.CloudOfficeAppointActivity;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.caldanor.qingcheng.R;

public class BlankFragment extends BaseFragment {
    @BindView(com.caldanor.nmg.R.id.root_layout)
    ConstraintLayout rootLayout;
    @BindView(R.id.health_code_load_container)
    public HealthCodeLoadContainer loadContainer;
    @BindView(com.caldanor.nmg.R.id.tv_left_title)
    public TextView tvTitle;
    /**
     * Read from the arguments in initView; it stays null when there are no arguments.
     */
    private String noDataStr;


    public static BlankFragment newInstance(String noDataStr) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString("noDataStr", noDataStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Status bar padding is added only when the host is CloudOfficeAppointActivity.
        if (activity instanceof CloudOfficeAppointActivity) {
            rootLayout.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            noDataStr = arguments.getString("noDataStr");
        }

        // An empty noDataStr is replaced by a fixed default text.
        if (StringUtils.isEmpty(noDataStr)) {
            loadContainer.setNoDataText("暂无记录");
        } else {
            loadContainer.setNoDataText(noDataStr);
        }

        // The no-data text is set before the container's state is switched.
        loadContainer.showState(5);
        // The title is left blank on this screen.
        tvTitle.setText("");
    }

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.fragment_blank;
    }

    /**
     * back comes from the com.caldanor.qingcheng R class, while the layout and other ids come from
     * com.caldanor.nmg.R.
     */
    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                ActivityUtils.popFragment(getHostFragmentManager());
                break;
            default:
                break;
        }
    }
}
