/*
 * Hosts the cloud clinic home screen, tracking which family member is the current patient and
 * launching the appointment, waiting room, records and prescription screens. On start it loads the
 * family list and shows the member whose rel is "SELF". Picking another member arrives as event
 * 19, which updates the label, rid, relationship and name and stores the rid under the "cloudrid"
 * preference. onResume reads currentRid back from that preference, while the family load and
 * onDestroy reset it to empty.
 */
package com.caldanor.nmg.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.FamilyMemberBean;
import com.caldanor.nmg.bean.LinkBean;
import com.caldanor.nmg.ui.activity.ChangeFamilyActivity;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.qingcheng.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CloudMainActivity extends BaseActivity {

    @BindView(com.caldanor.nmg.R.id.tv_left_title)
    TextView tvLeftTitle;
    @BindView(R.id.back)
    ImageView back;
    @BindView(com.caldanor.nmg.R.id.tv_pcenter_1)
    TextView tvPcenter1;
    @BindView(com.caldanor.nmg.R.id.tv_pcenter_2)
    TextView tvPcenter2;
    @BindView(com.caldanor.nmg.R.id.tv_pcenter_3)
    TextView tvPcenter3;
    @BindView(com.caldanor.nmg.R.id.tv_zaixianzixun)
    TextView tvZaixianzixun;
    @BindView(com.caldanor.nmg.R.id.tv_cloud_user)
    TextView tvCloudUser;
    @BindView(com.caldanor.nmg.R.id.iv_cloud_chufang)
    ImageView ivCloudChufang;
    @BindView(com.caldanor.nmg.R.id.iv_cloud_wait)
    ImageView ivCloudWait;
    @BindView(com.caldanor.nmg.R.id.iv_cloud_appoint)
    ImageView ivCloudAppoint;
    @BindView(com.caldanor.nmg.R.id.iv_cloud_zaixian)
    ImageView ivCloudZaixian;

    private List<FamilyMemberBean> familyMembers = new ArrayList<>();
    /**
     * These three fields describe the current patient and are passed to ChangeFamilyActivity and
     * InterrogationRecordActivity; the defaults of empty rid and "SELF" stand for the account
     * holder.
     */
    private String currentRid = "";
    private String currentRelationship = "SELF";
    private String currentName = "";

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.activity_cloud_main;
    }

    /**
     * Requests the family list and, on code 0 with a non-null item list, selects the account
     * holder as the patient.
     */
    private void loadFamilyMembers() {
        String userListUrl = "api/v2/user/person/list/nmg";
        RetrofitManager.getInstance().create(this, ApiService.class).getFamilyMemberList(userListUrl).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<List<FamilyMemberBean>>>() {
            @Override
            public void onFailure(ApiException e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult<List<FamilyMemberBean>> data) {
                if (data.getCode() == 0 && data.getItem() != null) {
                    familyMembers = data.getItem();
                    for (FamilyMemberBean member : familyMembers) {
                        // Only the first member with rel "SELF" is used; if none matches, the
                        // label and currentName keep their previous values.
                        if ("SELF".equals(member.getRel())) {
                            tvCloudUser.setText("就诊人：" + member.getRen());
                            currentName = member.getRen();
                            // Resetting the stored rid to empty means the next onResume puts
                            // currentRid back to the account holder.
                            SpUtils.putDefault("cloudrid", "");
                            break;
                        }
                    }
                }
            }
        });
    }

    @OnClick({com.caldanor.nmg.R.id.iv_cloud_wait, com.caldanor.nmg.R.id.iv_cloud_appoint, com.caldanor.nmg.R.id.iv_cloud_chufang, com.caldanor.nmg.R.id.tv_cloud_user, com.caldanor.nmg.R.id.iv_cloud_zaixian, com.caldanor.nmg.R.id.tv_pcenter_1, com.caldanor.nmg.R.id.tv_pcenter_2, com.caldanor.nmg.R.id.tv_pcenter_3})
    public void onClick(View view) {
        // Ids in the annotation that have no case here fall through to default and do nothing.
        switch (view.getId()) {
            case com.caldanor.nmg.R.id.iv_cloud_appoint:
                CloudOfficeAppointActivity.start(this, 0);
                break;
            case com.caldanor.nmg.R.id.iv_cloud_wait:
                CloudVideoReadyActivity.launch(context, 1, null);
                break;
            case com.caldanor.nmg.R.id.tv_cloud_user:
                // Opens the member picker with the current rid and relationship; the chosen member
                // comes back through onEventComing.
                ChangeFamilyActivity.start(context, 2, currentRid, currentRelationship);
                break;
            case com.caldanor.nmg.R.id.tv_pcenter_1:
                // Passes the current relationship and name, not the rid, to the records screen.
                Intent intent = new Intent(this, InterrogationRecordActivity.class);
                intent.putExtra("relationshipType", currentRelationship);
                intent.putExtra("name", currentName);
                startActivity(intent);
                break;
            case com.caldanor.nmg.R.id.iv_cloud_chufang:
                // Builds a native entrance that needs login and auth and hides the title, then
                // lets AppEntranceLauncher run its login check before opening it.
                AppEntranceBean appEntranceBean = new AppEntranceBean();
                LinkBean linkBean = new LinkBean();
                linkBean.setAppCode("WDJKM");
                linkBean.setType("NATIVE");
                linkBean.setLinkType("NONE");
                linkBean.setNeedLogin(true);
                linkBean.setNeedAuth(true);
                linkBean.setShowTitle(false);
                appEntranceBean.setLink(linkBean);
                AppEntranceLauncher.openEntranceWithLoginCheck(this, appEntranceBean, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the preference before super.onDestroy keeps a later visit from starting with
        // the previously picked member.
        SpUtils.putDefault("cloudrid", "");
        super.onDestroy();

    }

    @Override
    protected void onEventComing(Result event) {
        // 19: a family member was picked in ChangeFamilyActivity
        if (event.getCode() == 19) {
            FamilyMemberBean familyMember = (FamilyMemberBean) event.getData();
            // A null rid is stored in the preference as empty, but currentRid takes the raw value,
            // so it stays null until the next onResume reads the preference.
            String userRid = familyMember.getRid() == null ? "" : familyMember.getRid();
            SpUtils.putDefault("cloudrid", userRid);
            tvCloudUser.setText("就诊人:" + familyMember.getRen());
            currentRid = familyMember.getRid();
            currentRelationship = familyMember.getRel();
            currentName = familyMember.getRen();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs currentRid from the shared preference each time the screen returns to the
        // foreground, so the last written "cloudrid" wins over the in-memory value.
        currentRid = (String) SpUtils.getDefault("cloudrid", "");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvLeftTitle.setText("云诊室");
        // The back view is wired here by hand rather than through @OnClick, and it simply closes
        // the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loaded once per creation; returning from other screens does not reload the list.
        loadFamilyMembers();
    }

}
