/*
 * Shows a bottom dialog with three linked wheels for province, city and area, and reports the
 * confirmed choice as slash-joined names. The constructor flattens the province tree into a name
 * list and two name-keyed maps, inflates the dialog and binds its views; this happens only when
 * the list is not empty. show() seeds the current names from an address string, fills the wheels,
 * then attaches the selection listeners. Turning the province wheel resets the city wheel to its
 * first entry and, after a short delay, resets the area wheel. The three current-name fields are
 * the shared state that the listeners, the setup code and the confirm button read and write.
 */
package com.caldanor.nmg.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AreaBean;
import com.caldanor.nmg.bean.CityBean;
import com.caldanor.nmg.bean.ProvinceBean;
import com.caldanor.nmg.util.TextPickerDialog;
import com.caldanor.nmg.util.TextPickerView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressPickerDialog {

    private Context context;

    private Dialog dialog;

    /**
     * False when the constructor got a null or empty list; then no views exist, and setLoop and
     * show return without doing anything.
     */
    private boolean hasData = false;

    private TextPickerDialog.OnTextSelectedListener listener;

    private List<ProvinceBean> provinces;

    private TextPickerView2 pvProvince, pvCity, pvArea;
    private TextView cancelView, confirmView;
    /**
     * Passed as the type to the listener on confirm; nothing in this class changes it from 0.
     */
    private int selectType = 0;

    protected List<String> provinceNames = new ArrayList<>();
    /**
     * Keyed by name; areaMap's key joins the province and city names. If two cities have an
     * area with the same name, the later entry overwrites the earlier one.
     */
    protected Map<String, List<String>> cityMap = new HashMap<>();
    protected Map<String, List<String>> areaMap = new HashMap<>();


    /**
     * The names that are currently selected, written by show, setupPickerData and the wheel
     * listeners, and joined by the confirm button.
     */
    private String currentProvinceName, currentCityName, currentAreaName;


    /**
     * The order matters: the maps must exist before the dialog is shown, and bindViews needs the
     * dialog that createDialog builds.
     */
    public AddressPickerDialog(Context context, TextPickerDialog.OnTextSelectedListener listener, List<ProvinceBean> provinces) {
        if (provinces != null && provinces.size() > 0) {
            hasData = true;
            this.context = context;
            this.listener = listener;
            this.provinces = provinces;
            buildDataMaps();
            createDialog();
            bindViews();
        }
    }

    /**
     * Each wheel reports its selected text; a province change cascades to city and area, a city
     * change cascades to area, and an area change only updates its field.
     */
    private void bindListeners() {
        pvProvince.setOnSelectListener(new TextPickerView2.OnSelectListener() {
            @Override
            public void onSelect(String text, int position) {
                currentProvinceName = text;
                onProvinceChanged(text);
            }
        });

        pvCity.setOnSelectListener(new TextPickerView2.OnSelectListener() {
            @Override
            public void onSelect(String text, int position) {
                currentCityName = text;
                onCityChanged(text);
            }
        });

        pvArea.setOnSelectListener(new TextPickerView2.OnSelectListener() {
            @Override
            public void onSelect(String text, int position) {
                currentAreaName = text;
            }
        });
    }

    /**
     * Reloads the area wheel with the areas under currentProvinceName and this city, and selects
     * the first one; the pair must be a key of areaMap, otherwise get returns null and the call
     * throws.
     */
    private void onCityChanged(String cityName) {
        currentAreaName = areaMap.get(areaKey(currentProvinceName, cityName)).get(0);
        pvArea.setData(areaMap.get(areaKey(currentProvinceName, cityName)));
        pvArea.setSelected(0);
        animateView(pvArea);
    }

    /**
     * Shows the first city of the new province and records it, then updates the area wheel 100 ms
     * later for that city.
     */
    private void onProvinceChanged(String province) {
        pvCity.setData(cityMap.get(province));
        pvCity.setSelected(0);
        animateView(pvCity);
        currentCityName = cityMap.get(province).get(0);

        // The Runnable reads currentCityName when it runs, so a city chosen during the delay is
        // the one whose areas are loaded.
        pvCity.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCityChanged(currentCityName);
            }
        }, 100);
    }

    /**
     * Builds the areaMap key, e.g. "ProvinceA" and "CityB" give "ProvinceA/CityB".
     */
    private String areaKey(String provinceName, String cityName) {
        return provinceName + "/" + cityName;
    }

    /**
     * Over 200 ms the view fades out and back in while it grows to 1.3 times its size and returns
     * to 1.0, to mark that the wheel's data changed.
     */
    private void animateView(View v) {
        ObjectAnimator.ofPropertyValuesHolder(v
                , PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 1.0f)
                , PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f)
                , PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f)
        ).setDuration(200).start();
    }

    /**
     * The checks use the size of the whole map and not the current selection, so a column locks
     * only when its entire map is empty.
     */
    private void updateScrollState() {
        pvProvince.setCanScroll(provinceNames.size() > 0);
        pvCity.setCanScroll(cityMap.size() > 0);
        pvArea.setCanScroll(areaMap.size() > 0);
    }

    /**
     * Flattens the tree in list order; a province name that appears twice replaces the earlier
     * city list in cityMap.
     */
    private void buildDataMaps() {
        for (ProvinceBean province : provinces) {
            provinceNames.add(province.getName());
            List<CityBean> cityList = province.getCityList();
            List<String> cityNames = new ArrayList<>();
            for (CityBean city : cityList) {
                cityNames.add(city.getName());
                List<AreaBean> areaList = city.getAreaList();
                List<String> areaNames = new ArrayList<>();
                for (AreaBean area : areaList) {
                    areaNames.add(area.getName());
                }
                areaMap.put(areaKey(province.getName(), city.getName()), areaNames);
            }
            cityMap.put(province.getName(), cityNames);
        }
    }

    /**
     * Runs only once because of the null check; the dialog is cancelable, has no title and sits at
     * the bottom of the window.
     */
    private void createDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.time_dialog);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_address_picker);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);

            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams p = window.getAttributes();
            // Sets the window to the full pixel width of the default display, so the picker spans
            // the screen.
            p.width = d.widthPixels;
            window.setAttributes(p);
        }
    }

    /**
     * Ignored when there is no data, because the wheels were never bound.
     */
    public void setLoop(boolean isLoop) {
        if (hasData) {
            pvProvince.setIsLoop(isLoop);
            pvCity.setIsLoop(isLoop);
            pvArea.setIsLoop(isLoop);
        }
    }

    private void initPickers() {
        setupPickerData();
    }

    /**
     * Cancel only dismisses; confirm sends the current names to the listener before it dismisses.
     */
    private void bindViews() {
        // 获取控件引用
        pvProvince = dialog.findViewById(R.id.tv_province);
        pvCity = dialog.findViewById(R.id.tv_city);
        pvArea = dialog.findViewById(R.id.tv_area);

        cancelView = dialog.findViewById(R.id.tv_cancle);
        confirmView = dialog.findViewById(R.id.tv_select);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str;
                // When the province and city names are equal, the province is left out: "X/X/Y" is
                // sent as "X/Y", the two-part form that show and getAddressCode accept.
                if(currentProvinceName.equals(currentCityName)){
                    str = currentCityName + "/" + currentAreaName;
                }else{
                    str = currentProvinceName + "/" + currentCityName + "/" + currentAreaName;
                }
                listener.onSelected(str, selectType);
                dialog.dismiss();
            }
        });
    }

    /**
     * Any name left empty by show falls back to the first entry under its parent. Names that are
     * set must exist in the maps, because cityMap and areaMap are read with them as keys.
     */
    private void setupPickerData() {
        // --- Province Picker ---
        if (StringUtils.isEmpty(currentProvinceName)) {
            currentProvinceName = provinceNames.get(0);
        }
        pvProvince.setData(provinceNames);
        pvProvince.setSelected(currentProvinceName);
        animateView(pvProvince);

        // --- City Picker ---
        if (StringUtils.isEmpty(currentCityName)) {
            currentCityName = cityMap.get(currentProvinceName).get(0);
        }
        pvCity.setData(cityMap.get(currentProvinceName));
        pvCity.setSelected(currentCityName);
        animateView(pvCity);

        // --- Area Picker ---
        if (StringUtils.isEmpty(currentAreaName)) {
            currentAreaName = areaMap.get(areaKey(currentProvinceName, currentCityName)).get(0);
        }
        pvArea.setData(areaMap.get(areaKey(currentProvinceName, currentCityName)));
        pvArea.setSelected(currentAreaName);
        animateView(pvArea);

        updateScrollState();
    }

    private void prepare() {
    }

    /**
     * Address "A/B/C" preselects province A, city B and area C. "A/B" selects A as both province
     * and city, with area B. Any other shape, or a part that is empty, keeps the names from an
     * earlier call or uses the defaults.
     */
    public void show(String address) {
        if (!hasData) {
            return;
        }
        if(!StringUtils.isEmpty(address) && address.contains("/")){
            String[] addressArray = address.split("/");
            if(addressArray.length == 2 && !StringUtils.isEmpty(addressArray[0]) && !StringUtils.isEmpty(addressArray[1])){
                currentProvinceName = addressArray[0];
                currentCityName = addressArray[0];
                currentAreaName = addressArray[1];
            }else if(addressArray.length == 3 && !StringUtils.isEmpty(addressArray[0]) && !StringUtils.isEmpty(addressArray[1])&& !StringUtils.isEmpty(addressArray[2])){
                currentProvinceName = addressArray[0];
                currentCityName = addressArray[1];
                currentAreaName = addressArray[2];
            }

        }
        prepare();
        // The listeners are attached only after the wheels hold their first data and selection;
        // each call to show rebinds them.
        initPickers();
        bindListeners();
        dialog.show();
    }
}
