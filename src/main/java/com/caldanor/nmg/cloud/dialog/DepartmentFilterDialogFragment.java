/*
 * Loads the organization's departments once the view exists, fills the left list with them, and
 * opens the first department that has children. Both lists use DepartmentAdapter and share one
 * click handler, which tells them apart by comparing the clicked RecyclerView with rvLeft. A left
 * tap either expands the department into the right list or, when it has no children, ends the
 * sheet the same way a right tap does. The parent and child lists are shared with their adapters,
 * so they are only cleared and refilled, each time followed by a notify.
 */
package com.caldanor.nmg.cloud.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.cloud.adapter.DepartmentAdapter;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.DepartmentBean;
import com.caldanor.nmg.cloud.util.JsonBody;
import com.caldanor.nmg.ui.dialogfragment.BottomDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for choosing a department of one organization: level-1 departments on the left,
 * the children of the selected one on the right. Tapping a child (or a level-1 department without
 * children) closes the sheet and reports that department. Argument: consultOrgId.
 */
public class DepartmentFilterDialogFragment extends BottomDialogFragment {

    private String consultOrgId;
    private boolean cancelOutside;
    private OnDepartmentSelectListener listener;

    /**
     * Kept as a field because the shared click handler compares against it to know which side was
     * tapped.
     */
    private RecyclerView rvLeft;
    private final List<DepartmentBean> parents = new ArrayList<>();
    private final List<DepartmentBean> children = new ArrayList<>();
    private DepartmentAdapter parentAdapter;
    private DepartmentAdapter childAdapter;

    public interface OnDepartmentSelectListener {
        void onDepartmentSelected(DepartmentBean department);
    }

    public static DepartmentFilterDialogFragment newInstance(String consultOrgId) {
        DepartmentFilterDialogFragment fragment = new DepartmentFilterDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultOrgId", consultOrgId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public DepartmentFilterDialogFragment setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public DepartmentFilterDialogFragment setOnDepartmentSelectListener(OnDepartmentSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public DepartmentFilterDialogFragment build() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_department_filter;
    }

    @Override
    public int getHeightDp() {
        return 420;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyCanceledOnTouchOutside(cancelOutside);
        Bundle bundle = getArguments();
        if (bundle != null) {
            consultOrgId = bundle.getString("consultOrgId");
        }
        rvLeft = view.findViewById(R.id.rv_left);
        RecyclerView rvRight = view.findViewById(R.id.rv_right);
        parentAdapter = new DepartmentAdapter(parents);
        childAdapter = new DepartmentAdapter(children);
        rvLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRight.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLeft.setAdapter(parentAdapter);
        rvRight.setAdapter(childAdapter);
        // Any list other than rvLeft counts as the child side, so this needs rvLeft to be assigned
        // before any click arrives.
        DepartmentAdapter.OnDepartmentClickListener clickListener = (recyclerView, data) -> {
            if (recyclerView == rvLeft) {
                onParentClick(data);
            } else {
                choose(data);
            }
        };
        parentAdapter.setOnDepartmentClickListener(clickListener);
        childAdapter.setOnDepartmentClickListener(clickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        loadDepartments();
    }

    private void onParentClick(DepartmentBean parent) {
        // A null or empty child list makes the department itself the choice, so a level-1
        // department without children can be picked directly.
        if (parent.getChildList() == null || parent.getChildList().isEmpty()) {
            choose(parent);
            return;
        }
        // Matched by equals, so only the tapped parent is marked selected.
        for (DepartmentBean bean : parents) {
            bean.setSelected(bean.equals(parent));
        }
        parentAdapter.notifyDataSetChanged();
        // The right list is replaced, not merged, with the tapped parent's children, and every
        // child starts unselected.
        children.clear();
        children.addAll(parent.getChildList());
        for (DepartmentBean child : children) {
            child.setSelected(false);
        }
        childAdapter.notifyDataSetChanged();
    }

    private void choose(DepartmentBean department) {
        // Dismisses before notifying, so the listener runs while the sheet is already closing.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDepartmentSelected(department);
        }
    }

    private void loadDepartments() {
        RetrofitManager.getInstance().create(getContext(), ApiService.class)
                .getDepartments(JsonBody.of("consultOrgId", consultOrgId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<List<DepartmentBean>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        toastIfAttached(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<List<DepartmentBean>> bean) {
                        if (getContext() == null || isDetached()) {
                            return;
                        }
                        // Only a non-200 code is reported; a 200 reply with null data just shows
                        // an empty left list.
                        if (bean.getCode() != 200) {
                            ToastUtils.showToastWithFallback(bean.getMsg(), "加载失败", false);
                            return;
                        }
                        // Replaces the whole list so a repeated load cannot duplicate departments.
                        parents.clear();
                        if (bean.getData() != null) {
                            parents.addAll(bean.getData());
                        }
                        parentAdapter.notifyDataSetChanged();
                        // The first department with children opens at once.
                        for (DepartmentBean parent : parents) {
                            // When no department has children, the loop ends without a call and
                            // the right list stays empty until a tap.
                            if (parent.getChildList() != null && !parent.getChildList().isEmpty()) {
                                onParentClick(parent);
                                break;
                            }
                        }
                    }
                });
    }
}
