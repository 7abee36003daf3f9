/*
 * Shows a titled list whose header and row layout depend on appCode. initView inflates the
 * matching header into the bound RelativeLayout and builds a CommonListAdapter over the items list
 * with the row layout and appCode. The adapter is then given a no-data view and attached to a
 * vertical RecyclerView. start() supplies appCode and title as extras, which are read back in
 * readArguments.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.CommonListAdapter;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.CommonListBean;

import java.util.ArrayList;
import java.util.List;

public class CommonListActivity extends BaseActivity {

    /**
     * Starts empty in initView and is the list the adapter shows, so the no-data view appears
     * until items are added.
     */
    private List<CommonListBean> items;
    private CommonListAdapter adapter;
    private String appCode;
    private String title;

    /**
     * These ids come from com.caldanor.qingcheng.R, while header comes from com.caldanor.nmg.R.
     */
    @BindView(com.caldanor.qingcheng.R.id.rvList)
    public RecyclerView rvList;
    @BindView(com.caldanor.qingcheng.R.id.back)
    public ImageButton ibBack;
    @BindView(R.id.health_header)
    public RelativeLayout header;

    public static void start(Context context, String appCode, String title) {
        Intent intent = new Intent(context, CommonListActivity.class);
        intent.putExtra("appCode", appCode);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        // initView chooses the header and row layouts from appCode, so it must be read first.
        appCode = args.getString("appCode");
        title = args.getString("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(title);
        items = new ArrayList<>();
        // Only "JYFW" and "JHMY" create an adapter; any other appCode leaves adapter null and
        // the list shows nothing.
        if ("JYFW".equals(appCode)) {
            // With attachToRoot set to true, the header layout's views are added inside the bound
            // header RelativeLayout.
            LayoutInflater.from(activity).inflate(R.layout.seek_service_header, header, true);
            adapter = new CommonListAdapter(R.layout.seek_service_item, items, appCode);
        } else if ("JHMY".equals(appCode)) {
            LayoutInflater.from(activity).inflate(R.layout.planned_immunity_header, header, true);
            adapter = new CommonListAdapter(R.layout.planned_immunity_item, items, appCode);
        }
        // Inflated with no parent, so layout parameters on the root of no_data_view are not
        // applied.
        View noDataView = LayoutInflater.from(activity).inflate(R.layout.no_data_view, null);
        if (adapter != null) {
            adapter.setEmptyView(noDataView);
        }
        rvList.setLayoutManager(new LinearLayoutManager(activity));
        rvList.setAdapter(adapter);
        // The back button is wired whatever appCode is.
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
