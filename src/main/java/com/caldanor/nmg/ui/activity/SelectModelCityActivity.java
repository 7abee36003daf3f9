/*
 * Shows a two-column grid of twelve fixed regions to pick from. A tap stores the region's code in
 * config under "selectedAdressCode" and then uses the "type" extra to pick the next screen. Each
 * of the four known types starts another screen and finishes this one. Any other type only stores
 * the code and leaves the page open. The list and adapter are built in initView before
 * fillCityList adds the entries.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.adapter.SelectModelCityAdapter;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.ChannalCityBean;
import com.caldanor.nmg.bean.LinkBean;
import com.caldanor.qingcheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区页面
 */
public class SelectModelCityActivity extends BaseActivity {

	/**
	 * These fields are filled by SelectModelCityActivity_ViewBinding.
	 */
	@BindView(com.caldanor.nmg.R.id.rv_city_list)
	public RecyclerView rvCities;
	@BindView(R.id.back)
	public ImageButton ibBack;

	/**
	 * The list is the same object given to the adapter and to setNewData, so a click position
	 * indexes straight into it.
	 */
	private List<ChannalCityBean> cityList;
	private SelectModelCityAdapter cityAdapter;

	private String type;

	private LinkBean linkBean;

	@Override
	protected void initData(Bundle extras) {
		super.initData(extras);
		// extras must be non-null here. type selects the click branch, and linkBean is read only
		// in the YQFK branch.
		type=extras.getString("type");
		linkBean= (LinkBean) extras.getSerializable("linkBean");
	}

	@Override
	protected int getLayoutId(){
		return com.caldanor.nmg.R.layout.activity_select_model_city;
	}

	@Override
	protected void initView(Bundle saveInstance) {
		setTitle("请选择所在盟市");
		cityList=new ArrayList<>();
		// With two columns, the twelve entries fill six rows.
		rvCities.setLayoutManager(new GridLayoutManager(context, 2));
		cityAdapter=new SelectModelCityAdapter(com.caldanor.nmg.R.layout.model_city_view,cityList);
		cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				//保存所选盟市的行政区划代码
				SpUtils.putConfig("selectedAdressCode",cityList.get(position).getCode());
				if("JKMSL".equals(type)){
					// Only the exact string "TRUE" counts as authenticated, and a missing value
					// becomes "" and leads to CheckAuthenticationActivity.
					String auth = SpUtils.getDefault("authStatus", "").toString();
					if(!"TRUE".equals(auth)){
						openActivity(CheckAuthenticationActivity.class);
					}else{
						ShowCodeActivity.start(context,false,ShowCodeActivity.OPEN_TYPE_NORMAL,"");
						// The toast is posted 700 ms later, so it appears after this page has
						// finished and the code screen has been started.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showToast("您已申领健康码",true);
							}
						},700);
					}
					finish();
				}else if("WDJKM".equals(type)){
					ShowCodeActivity.start(context,false,ShowCodeActivity.OPEN_TYPE_NORMAL,"");
					finish();
				}else if ("JKMGL".equals(type)){
					openActivity(HealthCodeManageActivity.class);
					finish();
				}else if("YQFK".equals(type)){
					// The tapped code is passed directly here, alongside the copy already saved to
					// config.
					ConsultRoomActivity.start(context,cityList.get(position).getCode(),"疫情防控",
							linkBean.getAppCode());
					finish();
				}
			}
		});
		rvCities.setAdapter(cityAdapter);
		fillCityList();
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void fillCityList() {
		// 盟市名称与行政区划代码
		ChannalCityBean hh=new ChannalCityBean("150100","呼和浩特");
		ChannalCityBean bt=new ChannalCityBean("150200","包头");
		ChannalCityBean cf=new ChannalCityBean("150400","赤峰");
		ChannalCityBean tl=new ChannalCityBean("150500","通辽");
		ChannalCityBean eds=new ChannalCityBean("150600","鄂尔多斯");
		ChannalCityBean wh=new ChannalCityBean("150300","乌海");
		ChannalCityBean wlcb=new ChannalCityBean("150900","乌兰察布");
		ChannalCityBean bayne=new ChannalCityBean("150800","巴彦淖尔");
		ChannalCityBean hlbe=new ChannalCityBean("150700","呼伦贝尔");
		ChannalCityBean xam=new ChannalCityBean("152200","兴安盟");
		ChannalCityBean xls=new ChannalCityBean("152500","锡林郭勒盟");
		ChannalCityBean alsm=new ChannalCityBean("152900","阿拉善盟");
		cityList.add(hh);
		cityList.add(bt);
		cityList.add(wh);
		cityList.add(cf);
		cityList.add(tl);
		cityList.add(eds);
		cityList.add(bayne);
		cityList.add(wlcb);
		cityList.add(hlbe);
		cityList.add(xam);
		cityList.add(xls);
		cityList.add(alsm);
		// The list is handed back to the adapter after filling so it redraws with all twelve
		// entries.
		cityAdapter.setNewData(cityList);
	}
}
