/*
 * Shows a city picker: an alphabetical list of cities with a grid of hot cities in its first row,
 * a letter sidebar, a search box, and a header row for the city found by AMap location. setupViews
 * runs the setup in a fixed order: permission dialog, header, the location permission check,
 * handler and search adapter, the main list with its data load, and then search listeners. City
 * data arrives as a HotCitiesBean from the network, a file cache or a bundled asset, and
 * populateCities turns it into hotCities, cityList, allCities and the letter index. Picking a city
 * from the grid, the list, the search results or the location header goes through selectCity. On
 * success it returns the city name and codes to the caller and saves them to preferences.
 */
package com.caldanor.nmg.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.permission.EasyPermissions;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.FileUtils;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.TimeUtil;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.core.view.LetterListView;
import com.caldanor.nmg.R;
import com.caldanor.nmg.annotation.FieldBinder;
import com.caldanor.nmg.annotation.FieldId;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.CityEntityBean;
import com.caldanor.nmg.bean.HotCitiesBean;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.nmg.util.OkCancelDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to list scrolling to drive the letter overlay, to the OK/cancel dialog, to AMap location
 * results, and to the runtime permission outcome of the location request.
 */
public class SelectCityActivity extends BaseActivity implements AbsListView.OnScrollListener, OkCancelDialog.OkCancelListener, AMapLocationListener, QuickActivity.PermissionResultCallback {

    /**
     * Maps each section label, such as a letter or 热门, to the index in cityList where that section
     * starts. It stays null until buildLetterIndex first runs, which is why the letter listener
     * checks it for null.
     */
    private HashMap<String, Integer> letterIndex;
    /**
     * Drives totalCityLv over cityList, with hotCities feeding the grid row at position 0.
     */
    protected CityAdapter cityAdapter;
    /**
     * Wraps the same searchResults list that filterCities fills, so notifyDataSetChanged alone
     * refreshes the search results.
     */
    protected CityListAdapter searchAdapter;
    @BindView(R.id.search_city_lv)
    public ListView searchCityLv;
    @BindView(R.id.total_city_lv)
    public ListView totalCityLv;
    @BindView(R.id.no_search_result_tv)
    public TextView noSearchDataTv;
    /**
     * Created in initData and used only to post and cancel clearOverlayTask, which hides the
     * letter overlay after a delay.
     */
    private Handler handler;
    /**
     * A single instance is reused, so removeCallbacks can cancel the pending hide before a new one
     * is posted.
     */
    private ClearOverlayTask clearOverlayTask;
    private WindowManager windowManager;
    private TextView overlayTv;
    /**
     * Set to true by showOverlay. onScroll shows letters only after this is set.
     */
    private boolean overlayEnabled = false;
    /**
     * Set to true only while the user drags or flings the list. A letter touch sets it to false,
     * so that list moves made by code do not update the overlay.
     */
    private boolean scrolling = false;
    @BindView(R.id.total_city_letters_lv)
    public LetterListView lettersLv;
    @BindView(R.id.tool_bar_fl)
    public LinearLayout mToolbar;
    @BindView(com.caldanor.qingcheng.R.id.search_content_et)
    public EditText searchContentEt;

    /**
     * Inflated in initHeaderView and added to totalCityLv in initListViews. updateHeaderVisibility
     * may remove it later, and no code in this class adds it back.
     */
    private View headerView;
    /**
     * Filled by populateCities from the hot-city part of the data. It is passed to CityAdapter as
     * the grid's data.
     */
    protected List<CityEntityBean> hotCities = new ArrayList<>();
    /**
     * Position 0 always holds an empty placeholder whose key is 热门; the adapter draws the hot-city
     * grid at that position. The lettered cities follow in A to Z order, so each key forms one
     * contiguous run.
     */
    protected List<CityEntityBean> cityList = new ArrayList<>();
    /**
     * Holds only the lettered cities, without the placeholder, and is the list that search scans.
     * buildCityList appends to it without clearing it.
     */
    protected List<CityEntityBean> allCities = new ArrayList<>();
    /**
     * Rebuilt by filterCities on every query. It is the data behind searchAdapter.
     */
    protected List<CityEntityBean> searchResults = new ArrayList<>();
    private TextView locationCityTv;
    private LinearLayout noCityDataLl;
    private LinearLayout cityDataLl;
    protected TextView permissionTv;
    /**
     * The three result fields are set together by selectCity and then read by finishWithResult and
     * saveSelectedCity.
     */
    private String resultCityCode;
    private String resultAddressCode;
    private String resultCityName;
    /**
     * Set by onLocationChanged on a successful fix. setLocationState resets locationCity to ""
     * while locating or after a failure.
     */
    private String locationCity;
    private String locationCityCode;
    private String locationAddressCode;
    private String savedCityName;
    AMapLocationClient locationClient = null;  // 定位客户端 AMapLocation AMapLocationClient

    AMapLocationClientOption locationOption = null;  // 定位客户端 AMapLocation AMapLocationClient 设置

    /**
     * Holds one of LOCATIONING, LOCATION_SUCCESSFUL or LOCATION_FAILED, which setLocationState
     * uses to choose the header text and which parts of the header are visible.
     */
    private int locationState = 0;
    /**
     * Shown when the system location service is off, and after some permission denials.
     */
    private OkCancelDialog permissionDialog;

    /**
     * Keeps the soft keyboard hidden when the screen opens, even though the layout contains the
     * search field.
     */
    @Override
    protected int getLayoutId() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return R.layout.activity_select_city;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        permissionDialog = new OkCancelDialog(this);
        permissionDialog.setListener(this);
        // The dialog receives a message and one button label with an empty second label. onOk and
        // onCancel do nothing, so the dialog only informs the user.
        permissionDialog.setContent("定位服务未开启，请前往系统设置中开启定位服务", "我知道啦", "");
        SpannableString hintString = new SpannableString("输入城市名或拼音");

        searchContentEt.setHint(hintString);
        setLocationState(LOCATIONING);
        initHeaderView();
        checkLocationPermission();
        initData();
        initListViews();
        initSearch();
    }

    /**
     * Sends the chosen city back to the caller as RESULT_OK and finishes. The caller reads the
     * extras currentCityCode, currentAddressCode and currentCityName.
     */
    private void finishWithResult() {
        // saveSelectedCity is handed to ActivityUtils.execute. It reads the result fields that
        // selectCity set just before this method runs.
        ActivityUtils.execute(() -> saveSelectedCity());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("currentCityCode", resultCityCode);
        bundle.putString("currentAddressCode", resultAddressCode);
        bundle.putString("currentCityName", resultCityName);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }


    // 定位到的城市不在城市列表中时，移除定位头部
    private void updateHeaderVisibility() {
        String cityCode = SpUtils.getConfig("cityCode", "").toString();
        boolean isExist = false;
        if (!StringUtils.isEmpty(cityCode) && cityList.size() > 0) {
            for (CityEntityBean bean : cityList) {
                if (cityCode.equals(bean.getCityCode())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                totalCityLv.removeHeaderView(headerView);
                // Once the header is gone, ListView positions line up with cityList indexes, so
                // the click handler must stop subtracting one.
                headerOffset = 0;
            }
        }

    }

    /**
     * Hides the letter overlay. It is posted 700 ms after the last letter touch or scroll event,
     * and each new event first cancels the pending run.
     */
    private class ClearOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayTv.setVisibility(View.GONE);
        }
    }

    private class RecentCityGridAdapter extends BaseAdapter {
        private List<CityEntityBean> cities;
        private LayoutInflater inflater;

        RecentCityGridAdapter(Context context, List<CityEntityBean> cities) {
            this.cities = cities;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            RecentCityViewHolder holder = null;
            if (convertView == null) {
                holder = new RecentCityViewHolder();
                view = inflater.inflate(R.layout.city_list_grid_item_layout, null);
                FieldBinder.bind(holder, view);
                view.setTag(holder);
            } else {
                holder = (RecentCityViewHolder) view.getTag();
            }
            CityEntityBean city = cities.get(position);
            holder.cityNameTv.setText(city.getName());
            return view;
        }

        private class RecentCityViewHolder {

            @FieldId(R.id.city_list_grid_item_name_tv)
            TextView cityNameTv;

        }
    }

    /**
     * Draws the main list with two row types: position 0 is the hot-city grid, and every later
     * position is a city row with an optional section label.
     */
    private class CityAdapter extends BaseAdapter {
        private List<CityEntityBean> cities;
        private List<CityEntityBean> recentCities;
        private LayoutInflater inflater;
        private Context context;

        CityAdapter(Context context, List<CityEntityBean> cities, List<CityEntityBean> recentCities) {
            this.context = context;
            this.cities = cities;
            this.recentCities = recentCities;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gets type 1, the grid row; every other position gets type 2, a city row.
            return position >= 1 ? 2 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        /**
         * ListView needs every type value to be below the type count. Types 1 and 2 therefore need
         * a count of at least 3, and type 0 is never used.
         */
        final int viewTypeCount = 3;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // The grid row inflates a new view and a new grid adapter on every call, without
            // reusing convertView. The placeholder entry at cities[0] is never drawn as text.
            if (getItemViewType(position) == 1) {
                view = inflater.inflate(R.layout.recent_city_item, null);
                GridView recentCityGv = view.findViewById(R.id.recent_city_gv);
                RecentCityGridAdapter adapter = new RecentCityGridAdapter(context, recentCities);
                recentCityGv.setAdapter(adapter);
                recentCityGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the index within the grid, so it looks up recentCities,
                        // not cities.
                        CityEntityBean city = recentCities.get(position);
                        selectCity(city.getName(), city.getCityCode(), city.getAdCode());
                    }
                });
            } else {
                // City rows reuse convertView only when it is not null. Because the view types
                // differ, ListView never hands the grid row back as a convertView here.
                CityViewHolder holder = null;
                if (convertView == null) {
                    holder = new CityViewHolder();
                    view = inflater.inflate(R.layout.city_list_item_layout, null);
                    FieldBinder.bind(holder, view);
                    view.setTag(holder);
                } else {
                    holder = (CityViewHolder) view.getTag();
                }
                CityEntityBean city = cities.get(position);
                holder.cityKeyTv.setVisibility(View.VISIBLE);
                holder.cityKeyTv.setText(getKeyLabel(city.getKey()));
                holder.cityNameTv.setText(city.getName());

                // A section label shows only on the first row of each key run. For example, if
                // cities[2] and cities[3] both have key "A", the row at 3 hides its label.
                // Position 1 always shows its label, because the placeholder before it has the key
                // 热门.
                if (position >= 1) {
                    CityEntityBean br = cities.get(position - 1);
                    if (br.getKey().equals(city.getKey())) {
                        holder.cityKeyTv.setVisibility(View.GONE);
                    } else {
                        holder.cityKeyTv.setVisibility(View.VISIBLE);
                    }
                }
            }
            return view;
        }

        private class CityViewHolder {

            @FieldId(R.id.city_key_tv)
            TextView cityKeyTv;

            @FieldId(R.id.city_name_tv)
            TextView cityNameTv;

        }
    }

    /**
     * Draws search results as plain city rows. It uses the same row layout as the main list but
     * always hides the section label.
     */
    private class CityListAdapter extends BaseAdapter {
        private List<CityEntityBean> cities;
        private LayoutInflater inflater;

        CityListAdapter(Context context, List<CityEntityBean> cities) {
            this.cities = cities;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            CityListViewHolder holder = null;
            if (convertView == null) {
                holder = new CityListViewHolder();
                view = inflater.inflate(R.layout.city_list_item_layout, null);
                FieldBinder.bind(holder, view);
                view.setTag(holder);
            } else {
                holder = (CityListViewHolder) view.getTag();
            }
            CityEntityBean city = cities.get(position);
            holder.cityKeyTv.setVisibility(View.GONE);
            holder.cityNameTv.setText(city.getName());

            return view;
        }

        private class CityListViewHolder {

            @FieldId(R.id.city_key_tv)
            TextView cityKeyTv;

            @FieldId(R.id.city_name_tv)
            TextView cityNameTv;

        }
    }

    /**
     * Both buttons finish without calling setResult, so the caller gets RESULT_CANCELED and the
     * saved selection stays unchanged.
     */
    @OnClick({com.caldanor.qingcheng.R.id.back, com.caldanor.qingcheng.R.id.search_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case com.caldanor.qingcheng.R.id.back:
            case com.caldanor.qingcheng.R.id.search_cancel:
                finish();
                break;

        }
    }

    private void loadHotCities() {

        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // can update adapters directly.
        RetrofitManager.getInstance().create(context, ApiService.class).getHotCities().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResult<HotCitiesBean>>() {

            @Override
            public void onFailure(ApiException e) {
                // After finish has begun, callbacks return early instead of filling lists for a
                // screen that is closing.
                if (isFinishing()) return;
                // A network failure falls back to the file cache, and from there to the bundled
                // asset.
                loadCachedCities();


            }

            @Override
            public void onSuccess(BaseResult<HotCitiesBean> result) {
                if (isFinishing()) return;
                // Cleared first so that a second successful load does not add the hot cities
                // twice.
                hotCities.clear();
                if (result != null) {
                    if (result.getCode() == 0) {
                        HotCitiesBean data = result.getItem();
                        // A response with code 0 but a null item leaves the lists as they are and
                        // does not fall back to the cache.
                        if (data != null) {
                            populateCities(data);
                            updateHeaderVisibility();
                            // From API 23 the storage permission is granted at runtime, so the
                            // cache is written only when WRITE_EXTERNAL_STORAGE is currently
                            // granted. On older versions the permission is granted at install
                            // time, so the cache is written without a check.
                            if (Build.VERSION.SDK_INT >= 23) {
                                int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (permission == PackageManager.PERMISSION_GRANTED) {
                                    // The "cities" key is the one that loadCachedCities reads
                                    // back.
                                    FileUtils.getInstance().saveObject("cities", data);
                                }
                            } else {
                                FileUtils.getInstance().saveObject("cities", data);
                            }

                        }

                    } else {
                        loadCachedCities();
                    }
                } else {
                    loadCachedCities();
                }


            }
        });
    }

    /**
     * Turns a HotCitiesBean into hotCities, cityList and allCities, rebuilds the letter index and
     * refreshes the list. It needs cityAdapter, which initListViews creates before any load
     * starts. If getHotCities() is null, the lettered cities are skipped as well.
     */
    public void populateCities(HotCitiesBean data) {
        if ((data != null) && (data.getHotCities() != null)) {
            for (HotCitiesBean.NormalCityBean city : data.getHotCities()) {
                // Hot entries with an empty name are dropped, so the grid never shows a blank
                // cell.
                if (StringUtils.isEmpty(city.getNam())) {
                    continue;
                }
                CityEntityBean entity = new CityEntityBean();
                entity.setAdCode(city.getId());//编码
                entity.setName(city.getNam());
                entity.setCityCode(city.getTel());//城市区号
                hotCities.add(entity);
            }
            buildCityList(data.getCities());
            buildLetterIndex();
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds cityList as the placeholder entry followed by the A to Z groups in order. A null
     * data argument leaves only the placeholder.
     */
    private void buildCityList(HotCitiesBean.CitiesBean data) {
        cityList.clear();
        // The placeholder has empty name and codes and the key 热门. It fills position 0, where
        // CityAdapter draws the hot-city grid, and gives the 热门 entry in the letter index.
        CityEntityBean entity = new CityEntityBean();
        entity.setAdCode("");
        entity.setName("");
        entity.setCityCode("");
        entity.setFirst("");
        entity.setPinyin("");
        entity.setKey("热门");
        cityList.add(entity);
        if (data != null) {
            // Each group is mapped the same way: id becomes the address code, nam the name, tel
            // the city code, and first and full become the first and pinyin fields that search
            // matches on. The key is set to the group's letter.
            if (data.getA() != null) {
                for (int i = 0; i < data.getA().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getA().get(i).getId());
                    entity.setName(data.getA().get(i).getNam());
                    entity.setCityCode(data.getA().get(i).getTel());
                    entity.setFirst(data.getA().get(i).getFirst());
                    entity.setPinyin(data.getA().get(i).getFull());
                    entity.setKey("A");
                    cityList.add(entity);
                    // Every lettered city also goes into allCities, the list that filterCities
                    // scans.
                    allCities.add(entity);
                }
            }

            if (data.getB() != null) {
                for (int i = 0; i < data.getB().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getB().get(i).getId());
                    entity.setName(data.getB().get(i).getNam());
                    entity.setCityCode(data.getB().get(i).getTel());
                    entity.setFirst(data.getB().get(i).getFirst());
                    entity.setPinyin(data.getB().get(i).getFull());
                    entity.setKey("B");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getC() != null) {
                for (int i = 0; i < data.getC().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getC().get(i).getId());
                    entity.setName(data.getC().get(i).getNam());
                    entity.setCityCode(data.getC().get(i).getTel());
                    entity.setFirst(data.getC().get(i).getFirst());
                    entity.setPinyin(data.getC().get(i).getFull());
                    entity.setKey("C");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getD() != null) {
                for (int i = 0; i < data.getD().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getD().get(i).getId());
                    entity.setName(data.getD().get(i).getNam());
                    entity.setCityCode(data.getD().get(i).getTel());
                    entity.setFirst(data.getD().get(i).getFirst());
                    entity.setPinyin(data.getD().get(i).getFull());
                    entity.setKey("D");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getE() != null) {
                for (int i = 0; i < data.getE().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getE().get(i).getId());
                    entity.setName(data.getE().get(i).getNam());
                    entity.setCityCode(data.getE().get(i).getTel());
                    entity.setFirst(data.getE().get(i).getFirst());
                    entity.setPinyin(data.getE().get(i).getFull());
                    entity.setKey("E");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getF() != null) {
                for (int i = 0; i < data.getF().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getF().get(i).getId());
                    entity.setName(data.getF().get(i).getNam());
                    entity.setCityCode(data.getF().get(i).getTel());
                    entity.setFirst(data.getF().get(i).getFirst());
                    entity.setPinyin(data.getF().get(i).getFull());
                    entity.setKey("F");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getG() != null) {
                for (int i = 0; i < data.getG().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getG().get(i).getId());
                    entity.setName(data.getG().get(i).getNam());
                    entity.setCityCode(data.getG().get(i).getTel());
                    entity.setFirst(data.getG().get(i).getFirst());
                    entity.setPinyin(data.getG().get(i).getFull());
                    entity.setKey("G");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getH() != null) {
                for (int i = 0; i < data.getH().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getH().get(i).getId());
                    entity.setName(data.getH().get(i).getNam());
                    entity.setCityCode(data.getH().get(i).getTel());
                    entity.setFirst(data.getH().get(i).getFirst());
                    entity.setPinyin(data.getH().get(i).getFull());
                    entity.setKey("H");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getI() != null) {
                for (int i = 0; i < data.getI().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getI().get(i).getId());
                    entity.setName(data.getI().get(i).getNam());
                    entity.setCityCode(data.getI().get(i).getTel());
                    entity.setFirst(data.getI().get(i).getFirst());
                    entity.setPinyin(data.getI().get(i).getFull());
                    entity.setKey("I");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getJ() != null) {
                for (int i = 0; i < data.getJ().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getJ().get(i).getId());
                    entity.setName(data.getJ().get(i).getNam());
                    entity.setCityCode(data.getJ().get(i).getTel());
                    entity.setFirst(data.getJ().get(i).getFirst());
                    entity.setPinyin(data.getJ().get(i).getFull());
                    entity.setKey("J");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getK() != null) {
                for (int i = 0; i < data.getK().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getK().get(i).getId());
                    entity.setName(data.getK().get(i).getNam());
                    entity.setCityCode(data.getK().get(i).getTel());
                    entity.setFirst(data.getK().get(i).getFirst());
                    entity.setPinyin(data.getK().get(i).getFull());
                    entity.setKey("K");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getL() != null) {
                for (int i = 0; i < data.getL().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getL().get(i).getId());
                    entity.setName(data.getL().get(i).getNam());
                    entity.setCityCode(data.getL().get(i).getTel());
                    entity.setFirst(data.getL().get(i).getFirst());
                    entity.setPinyin(data.getL().get(i).getFull());
                    entity.setKey("L");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getM() != null) {
                for (int i = 0; i < data.getM().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getM().get(i).getId());
                    entity.setName(data.getM().get(i).getNam());
                    entity.setCityCode(data.getM().get(i).getTel());
                    entity.setFirst(data.getM().get(i).getFirst());
                    entity.setPinyin(data.getM().get(i).getFull());
                    entity.setKey("M");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getN() != null) {
                for (int i = 0; i < data.getN().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getN().get(i).getId());
                    entity.setName(data.getN().get(i).getNam());
                    entity.setCityCode(data.getN().get(i).getTel());
                    entity.setFirst(data.getN().get(i).getFirst());
                    entity.setPinyin(data.getN().get(i).getFull());
                    entity.setKey("N");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getO() != null) {
                for (int i = 0; i < data.getO().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getO().get(i).getId());
                    entity.setName(data.getO().get(i).getNam());
                    entity.setCityCode(data.getO().get(i).getTel());
                    entity.setFirst(data.getO().get(i).getFirst());
                    entity.setPinyin(data.getO().get(i).getFull());
                    entity.setKey("O");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getP() != null) {
                for (int i = 0; i < data.getP().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getP().get(i).getId());
                    entity.setName(data.getP().get(i).getNam());
                    entity.setCityCode(data.getP().get(i).getTel());
                    entity.setFirst(data.getP().get(i).getFirst());
                    entity.setPinyin(data.getP().get(i).getFull());
                    entity.setKey("P");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getQ() != null) {
                for (int i = 0; i < data.getQ().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getQ().get(i).getId());
                    entity.setName(data.getQ().get(i).getNam());
                    entity.setCityCode(data.getQ().get(i).getTel());
                    entity.setFirst(data.getQ().get(i).getFirst());
                    entity.setPinyin(data.getQ().get(i).getFull());
                    entity.setKey("Q");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getR() != null) {
                for (int i = 0; i < data.getR().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getR().get(i).getId());
                    entity.setName(data.getR().get(i).getNam());
                    entity.setCityCode(data.getR().get(i).getTel());
                    entity.setFirst(data.getR().get(i).getFirst());
                    entity.setPinyin(data.getR().get(i).getFull());
                    entity.setKey("R");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getS() != null) {
                for (int i = 0; i < data.getS().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getS().get(i).getId());
                    entity.setName(data.getS().get(i).getNam());
                    entity.setCityCode(data.getS().get(i).getTel());
                    entity.setFirst(data.getS().get(i).getFirst());
                    entity.setPinyin(data.getS().get(i).getFull());
                    entity.setKey("S");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getT() != null) {
                for (int i = 0; i < data.getT().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getT().get(i).getId());
                    entity.setName(data.getT().get(i).getNam());
                    entity.setCityCode(data.getT().get(i).getTel());
                    entity.setFirst(data.getT().get(i).getFirst());
                    entity.setPinyin(data.getT().get(i).getFull());
                    entity.setKey("T");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getU() != null) {
                for (int i = 0; i < data.getU().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getU().get(i).getId());
                    entity.setName(data.getU().get(i).getNam());
                    entity.setCityCode(data.getU().get(i).getTel());
                    entity.setFirst(data.getU().get(i).getFirst());
                    entity.setPinyin(data.getU().get(i).getFull());
                    entity.setKey("U");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getV() != null) {
                for (int i = 0; i < data.getV().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getV().get(i).getId());
                    entity.setName(data.getV().get(i).getNam());
                    entity.setCityCode(data.getV().get(i).getTel());
                    entity.setFirst(data.getV().get(i).getFirst());
                    entity.setPinyin(data.getV().get(i).getFull());
                    entity.setKey("V");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getW() != null) {
                for (int i = 0; i < data.getW().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getW().get(i).getId());
                    entity.setName(data.getW().get(i).getNam());
                    entity.setCityCode(data.getW().get(i).getTel());
                    entity.setFirst(data.getW().get(i).getFirst());
                    entity.setPinyin(data.getW().get(i).getFull());
                    entity.setKey("W");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getX() != null) {
                for (int i = 0; i < data.getX().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getX().get(i).getId());
                    entity.setName(data.getX().get(i).getNam());
                    entity.setCityCode(data.getX().get(i).getTel());
                    entity.setFirst(data.getX().get(i).getFirst());
                    entity.setPinyin(data.getX().get(i).getFull());
                    entity.setKey("X");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            if (data.getY() != null) {
                for (int i = 0; i < data.getY().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getY().get(i).getId());
                    entity.setName(data.getY().get(i).getNam());
                    entity.setCityCode(data.getY().get(i).getTel());
                    entity.setFirst(data.getY().get(i).getFirst());
                    entity.setPinyin(data.getY().get(i).getFull());
                    entity.setKey("Y");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
            // Z is the last group, so cityList ends sorted by key, which buildLetterIndex needs in
            // order to find one start per letter.
            if (data.getZ() != null) {
                for (int i = 0; i < data.getZ().size(); i++) {
                    entity = new CityEntityBean();
                    entity.setAdCode(data.getZ().get(i).getId());
                    entity.setName(data.getZ().get(i).getNam());
                    entity.setCityCode(data.getZ().get(i).getTel());
                    entity.setFirst(data.getZ().get(i).getFirst());
                    entity.setPinyin(data.getZ().get(i).getFull());
                    entity.setKey("Z");
                    cityList.add(entity);
                    allCities.add(entity);
                }
            }
        }
    }


    /* 定位的状态 */
    private static int LOCATIONING = 0;
    /**
     * These are the values stored in locationState. setLocationState compares them with ==, which
     * works because they are ints.
     */
    private static int LOCATION_SUCCESSFUL = 1;
    private static int LOCATION_FAILED = 2;

    /**
     * Attaches the header, sets the adapter and scroll listener, starts the city data load, and
     * sets up click, letter sidebar and overlay handling.
     */
    private void initListViews() {

        cityAdapter = new CityAdapter(this, cityList, hotCities);

        // The header is added before setAdapter, the order that ListView required before API 19.
        totalCityLv.addHeaderView(headerView);   //添加头部
        totalCityLv.setAdapter(cityAdapter);
        totalCityLv.setOnScrollListener(this);
        // With a network connection, the city list is requested from the server; without one, it
        // comes from the file cache or the bundled asset.
        if (CaldanorNetUtil.isNetworkAvailable(context)) {
            loadHotCities();
        } else {
            loadCachedCities();
        }
        totalCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the header attached (headerOffset 1), position 0 is the header and position
                // 1 is the grid row, so both are ignored; position 2 maps to cityList[1]. After
                // the header is removed (headerOffset 0), position 1 maps to cityList[1].
                if (position <= headerOffset || position > cityList.size()) {
                    return;
                }
                CityEntityBean city = cityList.get(position - headerOffset);
                selectCity(city.getName(), city.getCityCode(), city.getAdCode());
            }
        });


        lettersLv.setOnTouchingLetterChangedListener(new LetterTouchListener());
        showOverlay();
    }

    /**
     * Counts the header rows in front of cityList in totalCityLv. It is 1 while the location
     * header is attached and 0 after updateHeaderVisibility removes it.
     */
    int headerOffset = 1;

    /**
     * Records the index where each new key run in cityList starts and gives the list of keys to
     * the letter sidebar. For example, [placeholder, A1, A2, B1] gives the letters [热门, A, B] and
     * the index {热门: 0, A: 1, B: 3}.
     */
    private void buildLetterIndex() {
        letterIndex = new HashMap<>();
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < cityList.size(); i++) {
            String key = cityList.get(i).getKey();
            // For index 0 the previous key counts as "", so the first entry always starts a run.
            String lastKey = (i - 1) >= 0 ? cityList.get(i - 1).getKey() : "";
            if (!lastKey.equals(key)) {
                letters.add(key);
                String l = getKeyLabel(key);
                letterIndex.put(l, i);
            }
        }
        if (letters.size() > 0) {
            String[] letStrings = letters.toArray(new String[letters.size()]);
            if (letStrings != null)
                lettersLv.setB(letStrings);
        }
    }

    /**
     * Turns the key codes "0" and "1" into 定位 and 热门; any other key is returned unchanged.
     * buildCityList stores 热门 and the letters directly.
     */
    private String getKeyLabel(String key) {
        if (key.equals("0"))
            key = "定位";
        if (key.equals("1"))
            key = "热门";
        return key;
    }

    /**
     * When a sidebar letter is touched, the list jumps to that section's start, the overlay shows
     * the letter, and the overlay is hidden 700 ms after the last touch.
     */
    private class LetterTouchListener implements LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {

            try {
                // Set to false before setSelection, so that the scroll events caused by the jump
                // return early in onScroll and do not overwrite the touched letter.
                scrolling = false;
                if (s != null) {

                    // Letters with no entry in the index, or a touch before any data has loaded,
                    // are ignored.
                    if ((letterIndex != null) && (letterIndex.get(s) != null)) {
                        int index = letterIndex.get(s);
                        totalCityLv.setSelection(index);
                        overlayTv.setText(s);
                        overlayTv.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(clearOverlayTask);
                        handler.postDelayed(clearOverlayTask, 700);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Search results are matched on every text change. The keyboard's search action also hides the
     * keyboard and runs the match again, and returning true consumes that action.
     */
    private void initSearch() {
        searchCityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search list has no header, so the click position indexes searchResults
                // directly.
                CityEntityBean city = searchResults.get(position);

                selectCity(city.getName(), city.getCityCode(), city.getAdCode());

            }
        });

        searchContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed and lowercased; contains is case-sensitive, so stored
                // names, pinyin and initials match only where their case agrees with the lowercase
                // query.
                String content = searchContentEt.getText().toString().trim().toLowerCase();
                filterCities(content);
            }
        });

        searchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchContentEt.getWindowToken());
                    String content = searchContentEt.getText().toString().trim().toLowerCase();
                    filterCities(content);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * An empty query brings back the full list and sidebar and hides both search views. Any other
     * query hides the full list and shows either the matches or the no-result text.
     */
    private void filterCities(String content) {
        searchResults.clear();
        if (TextUtils.isEmpty(content)) {
            totalCityLv.setVisibility(View.VISIBLE);
            lettersLv.setVisibility(View.VISIBLE);
            searchCityLv.setVisibility(View.GONE);
            noSearchDataTv.setVisibility(View.GONE);
        } else {
            totalCityLv.setVisibility(View.GONE);
            lettersLv.setVisibility(View.GONE);

            for (int i = 0; i < allCities.size(); i++) {
                CityEntityBean city = allCities.get(i);
                // A city matches when the query is a substring of its name, pinyin or first field;
                // for example "chi" matches any city whose pinyin contains "chi". Each of these
                // fields must be non-null, or contains throws a NullPointerException.
                if (city.getName().contains(content) || city.getPinyin().contains(content) || city.getFirst().contains(content)) {
                    searchResults.add(city);
                }
            }
            if (searchResults.size() != 0) {
                noSearchDataTv.setVisibility(View.GONE);
                searchCityLv.setVisibility(View.VISIBLE);
            } else {
                noSearchDataTv.setVisibility(View.VISIBLE);
                searchCityLv.setVisibility(View.GONE);
            }
            // The update is needed only in this branch; in the empty-query branch the search list
            // is hidden and searchResults was already cleared.
            searchAdapter.notifyDataSetChanged();
        }
    }

    // 记录选中的城市，名称与地区编码都不为空时返回结果
    private void selectCity(String cityName, String cityCode, String addressCode) {
        // A null city code is stored as "". A city with no city code can still be returned,
        // because only the name and the address code are checked.
        if (cityCode != null) {
            resultCityCode = cityCode;
        } else {
            resultCityCode = "";
        }
        resultCityName = cityName;
        resultAddressCode = addressCode;
        if (!StringUtils.isEmpty(cityName) & !StringUtils.isEmpty(resultAddressCode)) {
            finishWithResult();
        } else {
            // The screen stays open, so the user can pick another city.
            ToastUtils.showShort("切换城市失败");
        }
    }

    /**
     * Builds the location header. A tap on the prompt text repeats the permission check, and a tap
     * on the city row returns the located city through selectCity.
     */
    public void initHeaderView() {

        headerView = LayoutInflater.from(context).inflate(R.layout.select_city_location_item, null);

        cityDataLl = headerView.findViewById(R.id.cur_city_data_ll);
        noCityDataLl = headerView.findViewById(R.id.cur_city_no_data_ll);
        permissionTv = headerView.findViewById(R.id.tv_get_permision);
        locationCityTv = headerView.findViewById(R.id.location_city_tv);

        // Applies the state recorded earlier in setupViews, before these views existed.
        setLocationState(locationState);
        //再次请求定位
        permissionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationPermission();

            }
        });
        //当前地区请求选择
        cityDataLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCity(locationCity, locationCityCode, locationAddressCode);
            }
        });
        // locationCity is still "" here because the LOCATIONING state cleared it, so this step
        // shows the no-data row until a fix arrives.
        if (TextUtils.isEmpty(locationCity)) {
            noCityDataLl.setVisibility(View.VISIBLE);
            cityDataLl.setVisibility(View.GONE);
        } else {
            noCityDataLl.setVisibility(View.GONE);
            cityDataLl.setVisibility(View.VISIBLE);
            locationCityTv.setText(locationCity);
        }
    }

    /**
     * Each call builds a new client and option, sets this activity as the listener, asks for
     * high-accuracy mode and starts location. It is called only after the location permission has
     * been granted.
     */
    private void startLocation() {
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setInterval(2000);

        // Once-location is requested, so each start is meant to deliver a single fix to
        // onLocationChanged, not a stream of updates.
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);

        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();

    }
    @Override
    public void onLocationChanged(AMapLocation location) {
        LogUtils.logInfo(TAG,"location"+location.toString());
        // Latitude and longitude are saved whenever the error code is success, even if the fix
        // then fails the field check below.
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            SpUtils.putConfig("Latitude",""+location.getLatitude());
            SpUtils.putConfig("Longitude",""+location.getLongitude());
            // A fix with no address code, city or city code counts as a failure, because
            // selectCity needs a name and an address code.
            if (StringUtils.isEmpty(location.getAdCode())
                    || StringUtils.isEmpty(location.getCity())
                    || StringUtils.isEmpty(location.getCityCode())){
                setLocationState(LOCATION_FAILED);
                return;
            }
            // Removes 市 from the city name, so a city reported as 赤峰市 is shown and saved as 赤峰.
            locationCity = location.getCity().replace("市","");//获取城市
            locationCityCode = location.getCityCode();//获取城市编码
            locationAddressCode = TimeUtil.formatCode(location.getAdCode());//获取地区编码
            setLocationState(LOCATION_SUCCESSFUL);
            SpUtils.putConfig("cityCode", ""+location.getCityCode());
            SpUtils.putConfig("cityName", locationCity);
            SpUtils.putConfig("addressCode", locationAddressCode);
        }else{
            setLocationState(LOCATION_FAILED);
            LogUtils.logInfo("amapError",location.getErrorCode() + location.getErrorInfo());
        }
    }

    /**
     * Records the state and, once the header views exist, updates the header. Locating and failure
     * show the prompt row and clear locationCity. Success shows the city row and checks whether
     * the header should stay in the list.
     */
    private void setLocationState(int state) {
        locationState = state;
        if (locationState == LOCATIONING) {
            locationCity = "";
            // permissionTv is null when this runs from setupViews before initHeaderView, so the
            // views are updated only after the header exists.
            if (permissionTv != null) {
                permissionTv.setText("定位中");
                noCityDataLl.setVisibility(View.VISIBLE);
                cityDataLl.setVisibility(View.GONE);
            }
        } else if (locationState == LOCATION_SUCCESSFUL) {
            if (permissionTv != null) {
                permissionTv.setText(locationCity);
                noCityDataLl.setVisibility(View.GONE);
                cityDataLl.setVisibility(View.VISIBLE);
                locationCityTv.setText(locationCity);
                updateHeaderVisibility();
            }


        } else if (locationState == LOCATION_FAILED) {
            // With locationCity cleared, a tap on the city row would fail in selectCity, but the
            // row is hidden in this state anyway.
            locationCity = "";
            if (permissionTv != null) {
                permissionTv.setText("点击重新定位");
                noCityDataLl.setVisibility(View.VISIBLE);
                cityDataLl.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Adds the letter overlay as its own application-type window. It cannot take focus or touches,
     * so touches reach the list and sidebar below it. It starts invisible, and onDestroy removes
     * it.
     */
    private void showOverlay() {
        overlayEnabled = true;
        overlayTv = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.overlay, null);
        overlayTv.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayTv, lp);
    }


    /**
     * Prepares shared state before the lists are used: toolbar padding, the overlay handler and
     * task, the search adapter and the saved city name.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the toolbar is padded down by the status bar height.
            int statusBarHeight = DisplayUtils.getStatusBarHeight();
            mToolbar.setPadding(0, statusBarHeight, 0, 0);
        }
        // This Handler is created on the main thread and uses its looper, so the posted overlay
        // task runs on the UI thread.
        handler = new Handler();
        clearOverlayTask = new ClearOverlayTask();
        searchAdapter = new CityListAdapter(this, searchResults);
        searchCityLv.setAdapter(searchAdapter);
        locationCity = "";
        // Falls back to 赤峰 when no city has been saved yet.
        savedCityName = SpUtils.getConfig("selectedCityName", "赤峰").toString();
    }

    /**
     * Saves the chosen city under the selectedAdressCode, selectedCityCode and selectedCityName
     * keys. Anything that reads them must use these exact spellings.
     */
    private void saveSelectedCity() {
        SpUtils.putConfig("selectedAdressCode", resultAddressCode);
        SpUtils.putConfig("selectedCityCode", resultCityCode);
        SpUtils.putConfig("selectedCityName", resultCityName);
    }

    /**
     * The last fallback: parses the bundled cities.json into a HotCitiesBean and fills the lists.
     * If the asset is empty, nothing happens. Any exception is only printed, and the lists stay as
     * they were.
     */
    private void loadCitiesFromAssets() {
        try {
            // Returns early when no context is available, because the asset read needs one.
            if (context ==  null)return;
            String allCityData =CommonUtil.readAssetFile("cities.json",context);
            if (!StringUtils.isEmpty(allCityData)){
                HotCitiesBean hotCitiesBean = JsonUtils.fromJson(allCityData, HotCitiesBean.class);
                populateCities(hotCitiesBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the HotCitiesBean that loadHotCities cached under "cities". If it is missing, or on
     * API 23+ if READ_EXTERNAL_STORAGE is not granted, the bundled asset is used instead.
     */
    private void loadCachedCities() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                Object data = FileUtils.getInstance().readObject("cities");
                if (data != null) {
                    // The cast assumes the cached object is a HotCitiesBean; any other stored type
                    // throws ClassCastException, which is not caught here.
                    populateCities((HotCitiesBean) data);
                }else{
                    loadCitiesFromAssets();
                }
            } else {
                loadCitiesFromAssets();
            }
        } else {
            Object data = FileUtils.getInstance().readObject("cities");
            if (data != null) {
                populateCities((HotCitiesBean) data);
            }else{
                loadCitiesFromAssets();
            }
        }

    }

    /**
     * If the system location service is off, requesting the permission would not help, so the
     * header is marked failed and the dialog is shown. Otherwise the permission is requested, and
     * once it is granted onAllPermissionsGranted starts location.
     */
    private void checkLocationPermission() {
        if (!CameraUtils.isLocationEnabled(this)) {
            setLocationState(LOCATION_FAILED);
            permissionDialog.show();
            return;
        }

        requestLocationPermission();
    }


    /**
     * The dialog is only informational, so its buttons need no action.
     */
    @Override
    public void onOk() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAllPermissionsGranted(List<String> perms) {
        LogUtils.logInfo(TAG,"allPerms:"+perms.toString());
        // Shows 定位中 while the single fix is pending.
        setLocationState(LOCATIONING);
        startLocation();
    }

    @Override
    public void onPermissionsResult(List<String> deniedPerms, List<String> allPerms, Boolean hasPermDenied) {
        LogUtils.logInfo(TAG,"deniedPerms:"+deniedPerms.toString());
        setLocationState(LOCATION_FAILED);
        if (hasPermDenied) {
            permissionDialog.show();
        } else {
            ToastUtils.showShort("定位权限 被禁用");
        }
    }

    @Override
    public void onRationaleDialogResult(int requestCode, EasyPermissions.RationaleDialogConfig rationaleDialogConfig) {
        // Request code 1 is the one requestLocationPermission uses. For that request the rationale
        // step always proceeds.
        if (requestCode == 1) {
            if (rationaleDialogConfig != null) {
                rationaleDialogConfig.proceed();
            }

        }
    }

    /**
     * Asks for fine location with request code 1. The outcome arrives through
     * onAllPermissionsGranted or onPermissionsResult.
     */
    public void requestLocationPermission() {
        requestPermissionsWithCallback(1, 2000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, this);
    }

    @Override
    protected void onDestroy() {
        // Stops location, unregisters this listener and destroys the client, so no fix arrives
        // after the activity is gone.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
        }
        if (null != locationOption) {
            locationOption = null;
        }
        // Cancels any pending overlay hide, then removes the overlay window before the activity
        // goes away. Both steps depend on initData and showOverlay having run.
        handler.removeCallbacks(clearOverlayTask);
        windowManager.removeViewImmediate(overlayTv);
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only user drags and flings count as scrolling. Idle, and list moves made by code, leave
        // the flag false.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) || (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
            scrolling = true;
        } else {
            scrolling = false;
        }

    }

    /**
     * While the user scrolls, shows the key of the first visible row in the overlay for 700 ms
     * after the last event. Rows whose label is 热门 or empty are skipped, so the grid row shows no
     * letter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!scrolling) {
            return;
        }
        if (overlayEnabled) {
            String key = getKeyLabel(cityList.get(firstVisibleItem).getKey());
            if (!"热门".equals(key) && !"".equals(key)) {
                overlayTv.setText(key);
                overlayTv.setVisibility(View.VISIBLE);
                handler.removeCallbacks(clearOverlayTask);
                handler.postDelayed(clearOverlayTask, 700);
            }
        }
    }

    /**
     * Only calls the default behaviour. No result is set, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A null token is ignored. HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it
     * open.
     */
    public void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
