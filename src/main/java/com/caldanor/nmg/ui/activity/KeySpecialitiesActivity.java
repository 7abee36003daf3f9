/*
 * Shows a list of hospitals grouped by category, loaded from a bundled JSON asset, with a category
 * filter popup, a call dialog and a choice of installed map apps for navigation. initView parses
 * the asset and keeps the second-level categories of the first top-level category. It then
 * measures the screen, builds the list and checks which map apps are present. The static sections
 * list is the adapter's data: buildSections fills it with every category, and the popup listener
 * refills it with one. A row tap stores that hospital's name, coordinates and phone in fields that
 * the call dialog and mapClickListener read later.
 */
package com.caldanor.nmg.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.idl.face.platform.k.DensityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.util.TimeUtil;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.KeySpecialityAdapter;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.KeySpecialityBean;
import com.caldanor.nmg.bean.MySection;
import com.caldanor.nmg.util.CategoryPopWindow;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.nmg.util.MapSelectPopup;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.PackageUtils;
import com.tencent.qcloud.uikit.common.utils.PopWindowUtil;
import com.tencent.qcloud.uikit.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class KeySpecialitiesActivity extends BaseActivity {
    @BindView(R.id.rv_hospital)
    public RecyclerView mRecyclerView;
    @BindView(R.id.base_right)
    public TextView base_right;
    @BindView(com.caldanor.qingcheng.R.id.back)
    public ImageButton back;
    @BindView(R.id.iv_select)
    public ImageView iv_select;

    /**
     * Static, so the last measured size is shared by all instances; it is set in initScreenSize
     * and passed to every CategoryPopWindow.
     */
    public static int screenWidth;

    public static  int screenHeight;
    private KeySpecialityAdapter adapter;
    /**
     * Static list that is cleared and refilled in place; the adapter is given this same object, so
     * changing it changes the displayed data.
     */
    private static List<MySection> sections = new ArrayList<>();
    /**
     * Set in initView; getCategoryNames and buildSections both index into it and need it loaded
     * first.
     */
    private static ArrayList<KeySpecialityBean.FirstCategoriesBean.SecondCategoryListBean> secondCategories;
    private CategoryPopWindow categoryPopWindow;
    private MapSelectPopup mapPopWindow;
    AlertDialog callDialog = null;
    private boolean hasBaiduMap = false;
    private boolean hasGaodeMap = false;
    private boolean hasTencentMap = false;
    private String hospitalName = "";
    private String hospitalPhone = "";
    /**
     * Coordinates of the hospital whose row was tapped last; both stay zero until a hospital row
     * is tapped.
     */
    private double destLatitude;
    private double destLongitude;
    private KeySpecialityBean keySpecialityBean;

    /**
     * Puts an extra first entry for all categories ahead of the real names, so popup position p
     * maps to secondCategories index p - 1; three categories give four names.
     */
    private ArrayList<String> getCategoryNames() {
        ArrayList<String> namelist = new ArrayList<String>();
        namelist.add("全部");
        for (int i = 0; i < secondCategories.size(); i++) {
            namelist.add(secondCategories.get(i).getName().toString());
        }
        return namelist;
    }

    /**
     * Flattens every category into one list: a header entry with the category name and hospital
     * count, followed by one entry per hospital. Category A with two hospitals and B with one give
     * five entries: header A, two hospitals, header B, one hospital.
     */
    public static List<MySection> buildSections() {
        sections.clear();
        for (int i = 0; i < secondCategories.size(); i++) {
            sections.add(new MySection(true, secondCategories.get(i).getName().toString(), secondCategories.get(i).getHospitalList().size()));
            for (int j = 0; j < secondCategories.get(i).getHospitalList().size(); j++) {
                sections.add(new MySection(secondCategories.get(i).getHospitalList().get(j)));
            }
        }
        return sections;
    }

    /**
     * Creates a new popup on every call and keeps it in categoryPopWindow so the item listener can
     * dismiss it; callers show it right after.
     */
    private void showCategoryPopWindow(int focuseItem) {
        categoryPopWindow = new CategoryPopWindow(this, screenWidth, screenHeight, categoryItemClickListener, getCategoryNames(), focuseItem);
    }

    private AdapterView.OnItemClickListener categoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("--onItemClickListener--:");
            // Clearing first drops the previous filter; position 0 rebuilds every category, while
            // any other position adds only the header and hospitals of category position - 1.
            sections.clear();
            if (position == 0) {
                sections = buildSections();
            } else {
                sections.add(new MySection(true, secondCategories.get(position - 1).getName().toString(), secondCategories.get(position - 1).getHospitalList().size()));
                for (int j = 0; j < secondCategories.get(position - 1).getHospitalList().size(); j++) {
                    sections.add(new MySection(secondCategories.get(position - 1).getHospitalList().get(j)));
                }
            }
            // The adapter already holds this list object, so resetting and notifying makes it
            // redraw the new contents.
            adapter.setNewData(sections);
            adapter.notifyDataSetChanged();
            categoryPopWindow.dismiss();
        }
    };

    /**
     * Dials directly with ACTION_CALL, which needs CALL_PHONE; the dialog's sure handler checks
     * that permission before calling this.
     */
    public void callPhone(String phoneNumber) {
        Intent intentPhone = new Intent(Intent.ACTION_CALL);
        intentPhone.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intentPhone);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
    }

    public void initScreenSize() {
        //获取屏幕宽高
        DisplayMetrics display = new DisplayMetrics();
        // getRealMetrics measures the whole display without subtracting system bars, so
        // screenWidth is the full physical width in pixels.
        this.getWindowManager().getDefaultDisplay().getRealMetrics(display);
        screenWidth = display.widthPixels;
        //减去44dp的标题栏高度

        screenHeight = display.heightPixels-UIUtils.getPxByDp(44);
    }

    void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 创建一个默认竖向布局管理器
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this,130));//宽是match_parent, 高度是130dp
        ImageView img = new ImageView(this); //新建一个ImageView, 这个就是我们的head
        img.setLayoutParams(layoutParams);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setImageResource(R.drawable.key_special_top_ad);
        // The two layout ids serve the two row kinds; buildSections needs secondCategories loaded,
        // which initView does just before calling this.
        adapter = new KeySpecialityAdapter(R.layout.speciality_hospital_item, R.layout.key_speciality_item, buildSections());
        adapter.addHeaderView(img);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Header entries carry no hospital in t, so tapping one leaves the name,
                // coordinates and phone from the previous hospital row in place.
                if(null!=sections.get(position).t) {
                    hospitalName = sections.get(position).t.getName();
                    destLatitude = sections.get(position).t.getLatitude();
                    destLongitude = sections.get(position).t.getLongitude();
                    hospitalPhone = sections.get(position).t.getTelephone();
                }
                switch (view.getId()) {
                    case R.id.iv_phone:
                    case com.caldanor.qingcheng.R.id.tv_phone:
                        //拨打电话
                        callDialog = PopWindowUtil.buildCallDialog(KeySpecialitiesActivity.this,
                                "",
                                hospitalPhone,
                                "取消",
                                "呼叫",
                                false,
                                true,
                                new PopWindowUtil.EnsureListener() {
                                    @Override
                                    public void sure(Object data) {
                                        if (ContextCompat.checkSelfPermission(KeySpecialitiesActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(KeySpecialitiesActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10111);
                                        } else {
                                            callPhone(hospitalPhone);
                                        }
                                    }

                                    @Override
                                    public void cancel() {
                                    }
                                });
                        break;
                    case R.id.iv_location:
                    case com.caldanor.qingcheng.R.id.tv_location:
                        //导航
                        if (!hasTencentMap && !hasGaodeMap && !hasBaiduMap) {
                            PopWindowUtil.buildAlertDialog(KeySpecialitiesActivity.this,
                                    "",
                                    "您的设备尚未安装相关地图应用，请自行前往应用商店安装。",
                                    "好的",
                                    "好的",
                                    true,
                                    true,
                                    new PopWindowUtil.EnsureListener() {
                                        @Override
                                        public void sure(Object data) {
                                        }

                                        @Override
                                        public void cancel() {
                                        }
                                    });
                        } else {
                            // The popup receives the flags and sends its button clicks to
                            // mapClickListener, which reads the hospital fields stored above.
                            mapPopWindow = new MapSelectPopup(KeySpecialitiesActivity.this, mapClickListener, hasBaiduMap, hasGaodeMap, hasTencentMap);
                            mapPopWindow.showAsDropDown(findViewById(com.caldanor.qingcheng.R.id.top_bar));
                        }
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarColor(R.color.white)
                .autoNavigationBarDarkModeEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The "dataJson" asset is parsed into the bean and only the first top-level category's
        // second-level list is kept. Categories must be set before initRecyclerView, and the
        // screen size before any popup is built.
        keySpecialityBean = JsonUtils.fromJson(CommonUtil.readAssetFile("dataJson", getApplicationContext()), KeySpecialityBean.class);
        secondCategories = (ArrayList<KeySpecialityBean.FirstCategoriesBean.SecondCategoryListBean>) keySpecialityBean.getFirstCategories().get(0).getSecondCategoryList();
        initScreenSize();
        initRecyclerView();

        // Map-app presence is checked once here, so the flags reflect the apps installed when the
        // screen was created.
        this.hasBaiduMap = PackageUtils.isAppInstalled(this, "com.baidu.BaiduMap");
        this.hasGaodeMap = PackageUtils.isAppInstalled(this, "com.autonavi.minimap");
        this.hasTencentMap = PackageUtils.isAppInstalled(this, "com.tencent.map");
        base_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and the icon both build the same popup with the same focus value and
                // show it relative to the list.
                showCategoryPopWindow(2);
                categoryPopWindow.show(mRecyclerView);
            }
        });
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPopWindow(2);
                categoryPopWindow.show(mRecyclerView);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returns false; this screen sets its status and navigation bar colors itself through
        // ImmersionBar in initView.
        return false;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_key_specialities;
    }

    private View.OnClickListener mapClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Dismisses the popup first, then starts a route intent for the tapped button, using
            // the hospital fields stored by the last row tap.
            mapPopWindow.dismiss();
            switch (v.getId()) {
                case R.id.gaode_btn: {
                    Intent intent = new Intent();
                    // Only this intent is tied to a package; the other two rely on their URI
                    // scheme to reach an app.
                    intent.setPackage("com.autonavi.minimap");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri uri = Uri.parse("androidamap://route?sourceApplication=健康青城"
                            + "&dlat=" + destLatitude + "&dlon=" + destLongitude + "&dname=" + hospitalName + "&dev=0&t=0");
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                }
                case R.id.baidu_btn: {
                    Intent intent = new Intent();
                    // The stored coordinates go through TimeUtil.toBaiduLatLng first, and the
                    // returned array's first and second values are placed in latitude,longitude
                    // order.
                    double[] bdLatLng = TimeUtil.toBaiduLatLng(destLatitude, destLongitude);

                    String naviStr = "baidumap://map/direction?origin=name:" + hospitalName + "|latlng:" + bdLatLng[0] + "," + bdLatLng[1] + "&mode=driving";
                    intent.setData(Uri.parse(naviStr));
                    startActivity(intent);
                    break;
                }
                case R.id.tencent_btn: {
                    Intent intent = new Intent();
                    // Uses the raw stored coordinates as latitude,longitude, with the hospital
                    // name as the destination.
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=walk&to=" + hospitalName + "&tocoord=" + destLatitude + "," + destLongitude + "&policy=1&referer=myapp"));
                    startActivity(intent);
                    break;
                }
            }
        }
    };

}
