/*
 * Shows the user's family members in a vertical list and lets the user unbind one. Each onResume
 * fetches the list from api/v2/user/family/list and copies the items into familyMembers, the same
 * list object the adapter was given in initView. Tapping a row opens a confirmation dialog;
 * confirming sends that member's id to api/v2/user/person/delete, and a code-0 reply posts an
 * event carrying the id and closes the screen. The add button opens AddFamilyMemberActivity, and
 * the list is fetched again whenever this screen resumes.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.MyFamilyAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.CustomResultBean;
import com.caldanor.nmg.bean.FamilyMemberListBean;
import com.caldanor.nmg.bean.UnbindFamilyMemberBean;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.caldanor.nmg.util.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFamilyActivity extends BaseActivity {
    @BindView(R.id.rv_family_member)
    RecyclerView rvFamilyMember;
    @BindView(R.id.tv_add_familymember)
    TextView tvAddFamilymember;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    String userId;
    MyFamilyAdapter adapter;
    /**
     * This is the adapter's backing list; this activity only clears and refills it in place, so
     * the adapter keeps holding the same instance.
     */
    List<CustomResultBean.ItemBean> familyMembers = new ArrayList<>();
    int clickedPosition;

    /**
     * Runs the request on the io scheduler and delivers the reply on the main thread, so the
     * callbacks can touch views directly. A reply counts as data only when code is 0 and item is
     * non-null and non-empty; for example, code 0 with an empty item list shows the no-data text
     * just as a non-zero code does.
     */
    private void loadFamilyList(){
        RetrofitManager.getInstance().create(this, ApiService.class).getFamilyMembers("api/v2/user/family/list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FamilyMemberListBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Any transport or API error shows the no-data text.
                        tvNoData.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(FamilyMemberListBean bean) {
                        if (bean.getCode()==0&&bean.getItem()!=null&&bean.getItem().size()>0){
                            rvFamilyMember.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            // Clearing before addAll replaces the old rows instead of appending,
                            // so repeated resumes do not duplicate members.
                            familyMembers.clear();
                            familyMembers.addAll(bean.getItem());
                            adapter.notifyDataSetChanged();
                        } else {
                            rvFamilyMember.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Shows the loading overlay, then deletes the member with the given personId. Both callbacks
     * return early when the activity is already finishing, before touching the overlay or showing
     * a toast. On success, a non-empty server message is toasted whatever the code, and only code
     * 0 counts as unbound.
     */
    public void unbindFamilyMember(final String personId){
        LoadingManager.showLoading(this);
        RetrofitManager.getInstance().create(this, ApiService.class).unbindFamilyMember("api/v2/user/person/delete", personId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UnbindFamilyMemberBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        // Failure shows a fixed toast instead of the server's error text.
                        ToastUtils.showShort("\u89e3\u7ed1\u5931\u8d25");
                    }

                    @Override
                    public void onSuccess(UnbindFamilyMemberBean bean) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (bean!=null){
                            String message = bean.getMessage();
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils.showShort(message);
                            }
                            if (bean.getCode()==0){
                                // notify listeners that this family member was unbound
                                EventBus.getDefault().post(new Result<>(5, personId));
                                // The screen closes instead of removing the row from
                                // familyMembers.
                                MyFamilyActivity.this.finish();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView refreshes the list each time the screen comes back
        // to the foreground, for example after returning from AddFamilyMemberActivity.
        loadFamilyList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("\u6211\u7684\u5bb6\u4eba");
        userId = SpUtils.getDefault("userid", "").toString();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(MyFamilyActivity.this, LinearLayoutManager.VERTICAL, false);
        rvFamilyMember.setLayoutManager(linearLayoutManager);
        // The adapter receives familyMembers itself, which loadFamilyList fills later.
        adapter = new MyFamilyAdapter(R.layout.item_my_family, familyMembers);
        rvFamilyMember.setAdapter(adapter);
        tvAddFamilymember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyFamilyActivity.this, AddFamilyMemberActivity.class);
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ba, View view, final int position) {
                clickedPosition = position;
                CommonDialogFragment.newInstance()
                        .setTitle("\u89e3\u9664\u7ed1\u5b9a\uff1f")
                        .setContent("\u89e3\u7ed1\u540e\u65e0\u6cd5\u7528\u5c31\u8bca\u4eba\u8eab\u4efd\u4f7f\u7528\u670d\u52a1")
                        .setCancelText("\u53d6\u6d88")
                        .setConfirmText("\u786e\u5b9a")
                        .setOnConfirmListener(() -> unbindAt(position))
                        .build().show(context);
            }

            // The id is read from familyMembers when the user confirms, not when the row was
            // tapped.
            private void unbindAt(int position) {
                unbindFamilyMember(familyMembers.get(position).getId());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_family;
    }
}
