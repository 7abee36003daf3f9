/*
 * Shows a three-column grid of entry cards for one app code and refreshes two stored flags from
 * the server each time the screen resumes. initView maps appCode to an asset name, parses that
 * asset into cardList and hands the list to the grid adapter. A tap passes the tapped card and
 * cityCode to AppEntranceLauncher. onResume sends two register-card requests, one per open type,
 * and their results are stored as booleans under "ifcorona" and "ifplague". onActivityResult
 * handles scan results for request code 1000 and opens EpidemicPreventionInfoCodeActivity only for
 * text of the expected shape.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.adapter.FragmentHomeFunctionAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.RegisterCardBean;
import com.caldanor.nmg.bean.RoomCardBean;
import com.caldanor.nmg.util.AppEntranceLauncher;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.qingcheng.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 云诊疗
 */
public class ConsultRoomActivity extends BaseActivity {
    @BindView(R.id.back)
    public ImageButton ibBack;

    @BindView(R.id.rvList)
    public RecyclerView rvList;
    private FragmentHomeFunctionAdapter adapter;
    private List<AppEntranceBean> cardList;
    /**
     * cityCode, appCode and title all come from the launch extras and are null when absent.
     */
    private String cityCode;
    private String appCode;
    private String title;

    @Override
    protected int getLayoutId() {
        return com.caldanor.nmg.R.layout.activity_consult_room;
    }

    /**
     * Puts the three values into extras under the same keys that getBundleExtras reads.
     */
    public static void start(Context context, String cityCode, String title,String appCode) {
        Intent intent = new Intent(context, ConsultRoomActivity.class);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("title", title);
        intent.putExtra("appCode", appCode);
        context.startActivity(intent);
    }

    /**
     * The request runs on the io scheduler and its callbacks arrive on the main thread. type picks
     * the flag to update: OPEN_TYPE_NORMAL writes "ifcorona", OPEN_TYPE_ALT writes "ifplague", and
     * any other type writes nothing.
     */
    private void loadRegisterCard(final int type) {
        RetrofitManager.getInstance().create(this, ApiService.class).getRegisterCard("api/v2/card/register","","","ZBHH_APP",type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<RegisterCardBean>>() {
            @Override
            public void onFailure(ApiException e) {
                // A callback can arrive after the screen has started finishing. Both callbacks
                // return early in that case, so no toast appears and no flag is written.
                if (isFinishing()) {
                    return;
                }
                ToastUtils.showShort(e.msg);
            }


            @Override
            public void onSuccess(BaseResult<RegisterCardBean> data) {
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    ToastUtils.showShort("加载失败");
                    return;
                }
                // A flag is written only for code 0 with an item that has a non-null e-health
                // code. Every other reply leaves the stored value unchanged.
                if (data.getCode() == 0) {
                    if (data.getItem() != null && data.getItem().getEHealthCode() != null) {
                        // A colrTag of "black" stores false. Any other tag, null included, stores
                        // true.
                        if ("black".equals(data.getItem().getColrTag())) {
                            if (type == ShowCodeActivity.OPEN_TYPE_NORMAL) {
                                SpUtils.putDefault("ifcorona", Boolean.FALSE);
                            } else if (type == ShowCodeActivity.OPEN_TYPE_ALT) {
                                SpUtils.putDefault("ifplague", Boolean.FALSE);
                            }
                        } else {
                            if (type == ShowCodeActivity.OPEN_TYPE_NORMAL) {
                                SpUtils.putDefault("ifcorona", Boolean.TRUE);
                            } else if (type == ShowCodeActivity.OPEN_TYPE_ALT) {
                                SpUtils.putDefault("ifplague", Boolean.TRUE);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        super.getBundleExtras(bundle);
        cityCode = bundle.getString("cityCode");
        appCode = bundle.getString("appCode");
        title = bundle.getString("title");
    }


    /**
     * 扫一扫结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled. A null Intent is ignored silently, while an Intent
        // without extras shows a toast.
        if (requestCode == 1000) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastUtils.showShort("解析二维码失败");
                    return;
                }
                // result_type must be 1; any other value is dropped without a message.
                if (1 == bundle.getInt("result_type")) {
                    String result = bundle.getString("result_string", "");
                    // Accepts only text whose part before the first colon is exactly 64 characters
                    // long. For example, "abc:xyz" is rejected because "abc" has length 3, and
                    // text with no colon is rejected too.
                    if (!result.contains(":")) {
                        ToastUtils.showShort("请扫描正确的健康码");
                        return;
                    }
                    if (result.split(":")[0].length() != 64) {
                        ToastUtils.showShort("请扫描正确的健康码");
                        return;
                    }
                    EpidemicPreventionInfoCodeActivity.start(mContext, result);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so the two flags are refreshed whenever the screen
        // returns to the foreground. The requests are independent and may complete in either
        // order.
        loadRegisterCard(ShowCodeActivity.OPEN_TYPE_NORMAL);
        loadRegisterCard(ShowCodeActivity.OPEN_TYPE_ALT);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(title);
        cardList = new ArrayList<>();
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // asset file holding the card list for this entry
        String assetName = "";

        // Five app codes have their own card asset. Any other code keeps the name initialised
        // above.
        if (appCode.equals("YQFK")) {
            assetName = "disasterControl";
        } else if (appCode.equals("CXFWJL")) {
            assetName = "CXFWJL";
        } else if (appCode.equals("ONLINE_CLINIC")) {
            assetName = "ONLINE_CLINIC";
        } else if (appCode.equals("YZSGL")) {
            assetName = "YZSGL";
        } else if (appCode.equals("JCJYCX")) {
            assetName = "JCJYCX";
        }

        // Read or parse failures are caught and printed. cardList then stays the empty list
        // created above, and the grid shows no cards.
        try {
            // With a null context, initView returns before the grid and its adapter are set up.
            if (mContext == null) {
                return;
            }
            String citiesStr = CommonUtil.readAssetFile(assetName, mContext);
            LogUtils.logInfo("citiesStr", citiesStr);
            if (!StringUtils.isEmpty(citiesStr)) {
                RoomCardBean cardListBean = JsonUtils.fromJson(citiesStr, RoomCardBean.class);
                LogUtils.logObject("citiesStr", cardListBean);
                cardList = cardListBean.cardList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Three cards per row.
        rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
        adapter = new FragmentHomeFunctionAdapter(com.caldanor.nmg.R.layout.nmg_card_model_item, DisplayUtils.dpToPx(4.8f), 3f, cardList, 3);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapte, View view, int position) {
                // Reads the tapped card from cardList by adapter position, so cardList must remain
                // the list that was passed to the adapter.
                AppEntranceLauncher.onEntranceClick(mContext, cardList.get(position), cityCode);
            }
        });
        rvList.setAdapter(adapter);
    }

}
