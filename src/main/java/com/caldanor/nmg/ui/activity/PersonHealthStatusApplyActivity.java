/*
 * Lets a user fill in and submit a personal health declaration: phone, current city and street
 * address, up to two recent travel or residence areas, body temperature, symptom checkboxes and an
 * agreement box. initView sets up the inputs, starts loading any saved declaration from the
 * server, then wires the checkbox listeners. The loaded data fills the form and replaces the
 * shared visitorInfo object. Submitting validates the form, copies the values into visitorInfo and
 * posts it as JSON. The server may answer with a warning, which the user can override to resend
 * the same object marked as completed.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.VisitorInformationBean;
import com.caldanor.nmg.bean.VisitorInformationResultBean;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.ValueCallback2;
import com.caldanor.nmg.view.AddressHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PersonHealthStatusApplyActivity extends BaseActivity {
    private String personName;
    private String cardId;
    private String relationId;
    private String relationType;
    /**
     * Area code of the current city, taken from the loaded record or from the address picker;
     * validation requires it to be non-empty.
     */
    private String currentCityCode;
    private String currentAddressDetail;
    /**
     * Area codes (not display names) for the two recent-area rows; an empty or null value is left
     * out of the submitted list.
     */
    private String lastAddress1;
    private String lastAddress2;
    @BindView(R.id.tv_apply_name)
    TextView tvApplyName;
    @BindView(R.id.tv_apply_card)
    TextView tvApplyCard;
    @BindView(R.id.et_apply_phone)
    EditText etApplyPhone;
    @BindView(R.id.tv_current_address)
    TextView tvCurrentAddress;
    @BindView(R.id.tv_last14_address1)
    TextView tvLastAddress1;
    @BindView(R.id.tv_last14_address2)
    TextView tvLastAddress2;
    @BindView(R.id.et_apply_address)
    EditText etApplyAddress;
    @BindView(R.id.tv_card_title)
    TextView tvCardTitle;
    @BindView(R.id.et_measure_temperature)
    EditText etMeasureTemperature;
    @BindView(R.id.rg_gender)
    RadioGroup rgGender;
    @BindView(R.id.cb_1)
    CheckBox cb1;//无异常
    @BindView(R.id.cb_2)
    CheckBox cb2;//发热
    @BindView(R.id.cb_3)
    CheckBox cb3;//乏力
    @BindView(R.id.cb_4)
    CheckBox cb4;//鼻塞
    @BindView(R.id.cb_5)
    CheckBox cb5;//流涕
    @BindView(R.id.cb_6)
    CheckBox cb6;//咽痛
    @BindView(R.id.cb_7)
    CheckBox cb7;//腹泻
    /**
     * Agreement box rather than a symptom; its listener only sets agreed, which validation
     * requires to be true.
     */
    @BindView(R.id.cb_8)
    CheckBox cb8;
    @BindView(R.id.tv_information_apply)
    TextView tvInformationApply;
    @BindView(R.id.tv_add_last14)
    TextView tvAddLast;
    @BindView(R.id.del_address2)
    TextView delAddress2;
    @BindView(R.id.ll_adress2)
    LinearLayout llAdress2;
    private VisitorInformationBean visitorInfo = new VisitorInformationBean();
    private boolean agreed = false;
    /**
     * Names of the ticked symptoms; an empty list is what the "no abnormality" box stands for, so
     * that box never appears in the list.
     */
    private List<String> symptoms = new ArrayList<>();
    /**
     * Index i matches checkbox cb(i+1) and the position passed to updateSymptoms, so entry 0 is
     * the "no abnormality" box.
     */
    private String[] symptomNames = new String[]{"无异常", "发热", "乏力", "鼻塞", "流涕", "咽痛", "腹泻"};
    /**
     * Area code read from stored config, with the second argument passed as the fallback; it is
     * sent with both the load and the save request.
     */
    String areaCode;

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast; the request is
     * built only after every check passes.
     */
    private void validateAndSubmit() {
        String temperature = etMeasureTemperature.getText().toString();
        currentAddressDetail = etApplyAddress.getText().toString();
        if (!CommonUtil.isPhoneNumber(etApplyPhone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
        } else if (StringUtils.isEmpty(currentCityCode)) {
            ToastUtils.showShort("请填写当前所在城市");
        } else if (StringUtils.isEmpty(currentAddressDetail)) {
            ToastUtils.showShort("请填写当前居住详细地址");
        } else if (StringUtils.isEmpty(temperature)) {
            ToastUtils.showShort("请先填写体温");
        } else if (!isValidNumber(temperature) || Float.parseFloat(temperature) > 41 || Float.parseFloat(temperature) < 35) {
            ToastUtils.showShort("请输入正常体温范围值（35℃-41℃)");
        } else if (!agreed) {
            ToastUtils.showShort("请先勾选同意");
        } else {
            // Only areas that were actually chosen are sent, so the list holds zero, one or two
            // codes.
            List<String> livs = new ArrayList<>();
            if (!StringUtils.isEmpty(lastAddress1)) {
                livs.add(lastAddress1);
            }
            if (!StringUtils.isEmpty(lastAddress2)) {
                livs.add(lastAddress2);
            }
            // A normal submission is never marked completed; only the override path in submitInfo
            // sends true.
            visitorInfo.setCom(false);
            visitorInfo.setHea(symptoms);
            visitorInfo.setLiv(livs);
            visitorInfo.setTem(temperature);
            visitorInfo.setMob(etApplyPhone.getText().toString());
            VisitorInformationBean.NatBean nat = new VisitorInformationBean.NatBean();
            nat.setCod(currentCityCode);
            nat.setStr(currentAddressDetail);
            visitorInfo.setNat(nat);
            // A value above 37.2, for example 37.5, first asks the user to confirm; 37.2 itself
            // goes straight to submitInfo.
            if (Float.parseFloat(temperature) > 37.2) {
                CommonDialogFragment.newInstance()
                        .setTitle("提示")
                        .setContent("您输入的体温为" + temperature + "度，确认无误吗？")
                        .setNegativeText("返回修改")
                        .setPositiveText("确认提交")
                        .setOnPositiveClickListener(() -> confirmSubmit())
                        .build()
                        .show(mContext);
            } else {
                submitInfo(visitorInfo, false);
            }
        }
    }

    /**
     * Keeps the symptoms list and the checkboxes consistent, so "no abnormality" is ticked exactly
     * when no symptom is ticked. For example, with ["发热"] ticked, checking cb1 clears the list and
     * unticks cb2 to cb7. Each of those unticks calls back here, finds the list already empty and
     * re-ticks cb1, which changes nothing because it is already ticked.
     */
    private void updateSymptoms(int position, boolean isChecked) {
        if (position == 0 && isChecked) {
            symptoms.clear();
            cb2.setChecked(false);
            cb3.setChecked(false);
            cb4.setChecked(false);
            cb5.setChecked(false);
            cb6.setChecked(false);
            cb7.setChecked(false);
        } else if (position == 0 && !isChecked) {
            if (symptoms.isEmpty()) {
                cb1.setChecked(true);
            } else {
                cb1.setChecked(false);
            }
        } else {
            //其他症状
            if (isChecked) {
                // The contains check stops duplicates when restoreSymptoms ticks a box for a name
                // that is already in the list.
                if (!symptoms.contains(symptomNames[position])) {
                    symptoms.add(symptomNames[position]);
                }
                cb1.setChecked(false);
            } else {
                // Unticking the last symptom falls back to "no abnormality".
                symptoms.remove(symptomNames[position]);
                if (symptoms.isEmpty()) {
                    cb1.setChecked(true);
                }
            }
        }
    }

    /**
     * Fetches any saved declaration for relationId and fills the form; on failure only the loading
     * indicator is dismissed and the form stays blank.
     */
    private void loadVisitorInfo() {
        LoadingManager.showLoading(this);
        RetrofitManager
                .getInstance()
                .create(this, ApiService.class)
                .getVisitorInform(relationId, areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<VisitorInformationBean>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        // Once the activity is finishing, the callback returns before touching
                        // views or the loading indicator.
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseResult<VisitorInformationBean> result) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (result.getCode() == 0 && result.getItem() != null) {
                            VisitorInformationBean item = result.getItem();
                            // The server object replaces the local visitorInfo, so the forX value
                            // set in initData right after the request starts is overwritten here,
                            // and the radio group is set to show the server's value.
                            visitorInfo = item;
                            rgGender.check(item.isForX() ? R.id.rb_1 : R.id.rb_2);
                            tvApplyName.setText(item.getNam());
                            tvApplyCard.setText(item.getIdc());
                            etApplyPhone.setText(item.getMob());
                            // With no relationId the card title names only the ID card; with one,
                            // it also allows a birth certificate number.
                            if (StringUtils.isEmpty(relationId)) {
                                tvCardTitle.setText("身份证号");
                            } else {
                                tvCardTitle.setText("身份证号/出生证明编号");
                            }
                            etMeasureTemperature.setText(item.getTem());
                            if (item.getNat() != null) {
                                etApplyAddress.setText(item.getNat().getStr());
                                if (!StringUtils.isEmpty(item.getNat().getCod())) {
                                    tvCurrentAddress.setText(AddressHelper.getAddressName(mContext, item.getNat().getCod()));
                                    currentCityCode = item.getNat().getCod();
                                }
                            }
                            // One saved area shows a single row with the add link enabled and
                            // underlined; two fill both rows and disable the add link. Lists of
                            // any other size leave the rows unchanged.
                            if (item.getLiv() != null && item.getLiv().size()>0) {
                                if(item.getLiv().size()==1) {
                                    tvLastAddress1.setText(AddressHelper.getAddressName(mContext, item.getLiv().get(0)));
                                    llAdress2.setVisibility(View.GONE);
                                    tvLastAddress2.setVisibility(View.GONE);
                                    lastAddress1 = item.getLiv().get(0);
                                    tvAddLast.setText(Html.fromHtml("<u>"+"添加旅行地或居住地区"+"</u>"));
                                }else if(item.getLiv().size()==2){
                                    tvLastAddress1.setText(AddressHelper.getAddressName(mContext, item.getLiv().get(0)));
                                    tvLastAddress2.setText(AddressHelper.getAddressName(mContext, item.getLiv().get(1)));
                                    llAdress2.setVisibility(View.VISIBLE);
                                    tvLastAddress2.setVisibility(View.VISIBLE);
                                    lastAddress1 = item.getLiv().get(0);
                                    lastAddress2 = item.getLiv().get(1);
                                    tvAddLast.setText(Html.fromHtml("添加旅行地或居住地区"));
                                    tvAddLast.setEnabled(false);
                                }
                            }
                            // The symptom listeners were attached during initView, and the
                            // response is delivered through the main-thread scheduler after
                            // initView has returned. The boxes ticked by restoreSymptoms therefore
                            // pass through updateSymptoms, which keeps cb1 consistent.
                            symptoms = item.getHea();
                            restoreSymptoms();
                        }
                    }
                });

    }

    /**
     * Each symptom box passes its index into symptomNames to updateSymptoms; cb8 only records
     * agreement.
     */
    private void setupCheckListeners() {
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSymptoms(0, isChecked);
            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSymptoms(1, isChecked);
            }
        });
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSymptoms(2, isChecked);
            }
        });
        cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSymptoms(3, isChecked);
            }
        });
        cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSymptoms(4, isChecked);
            }
        });
        cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSymptoms(5, isChecked);
            }
        });
        cb7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSymptoms(6, isChecked);
            }
        });
        cb8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
    }

    /**
     * Runs after setupInputs and before setupCheckListeners, so the gender listener already exists
     * while the symptom listeners do not yet.
     */
    private void initData() {
        areaCode = SpUtils.getConfig("selectedAdressCode", "150100").toString();
        loadVisitorInfo();
        // rb_2 was checked in setupInputs before its listener was attached, so that listener never
        // fired; this sets the matching false value by hand.
        visitorInfo.setForX(false);
    }

    /**
     * Decimal input allows values such as 36.5 while blocking letters on most keyboards;
     * validateAndSubmit still parses the text defensively.
     */
    private void setupInputs() {
        etMeasureTemperature.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rgGender.check(R.id.rb_2);
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_1 maps to forX true and any other choice to false; this writes to whatever
                // visitorInfo currently refers to, including the object loaded from the server.
                if (R.id.rb_1 == checkedId) {
                    visitorInfo.setForX(true);
                } else {
                    visitorInfo.setForX(false);
                }
            }
        });
    }

    /**
     * Called from the high-temperature dialog; it sends the same visitorInfo that
     * validateAndSubmit filled, without checking the form again.
     */
    private void confirmSubmit() {
        submitInfo(visitorInfo, false);
    }

    /**
     * Used only as a parse test, so that the later parseFloat calls in validateAndSubmit cannot
     * throw.
     */
    private static boolean isValidNumber(String s) {
        try {
            Float.parseFloat(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Ticks boxes only and never unticks them, relying on the unticked state set up before the
     * data arrives.
     */
    private void restoreSymptoms() {
        if (symptoms.isEmpty()) {
            cb1.setChecked(true);
        } else {
            if (symptoms.contains(symptomNames[1])) {
                cb2.setChecked(true);
            }
            if (symptoms.contains(symptomNames[2])) {
                cb3.setChecked(true);
            }
            if (symptoms.contains(symptomNames[3])) {
                cb4.setChecked(true);
            }
            if (symptoms.contains(symptomNames[4])) {
                cb5.setChecked(true);
            }
            if (symptoms.contains(symptomNames[5])) {
                cb6.setChecked(true);
            }
            if (symptoms.contains(symptomNames[6])) {
                cb7.setChecked(true);
            }
        }
    }


    /**
     * Serialises info to JSON after setting its completed flag, so the flag always reflects this
     * call rather than any earlier one.
     */
    private void submitInfo(VisitorInformationBean info, boolean completed) {
        info.setCom(completed);
        LoadingManager.showLoading(this);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                JsonUtils.toJson(info));
        RetrofitManager
                .getInstance()
                .create(this, ApiService.class)
                .saveVisitorInform(relationId, requestBody, areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<VisitorInformationResultBean>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseResult<VisitorInformationResultBean> result) {
                        if (isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        if (result.getCode() == 0) {
                            // A success code with no item means the save was accepted. A success
                            // code with an item carries a warning text (getDet) that the user must
                            // confirm before the record is sent again.
                            if (result.getItem() == null) {
                                ToastUtils.showToast("申报成功", true);
                                // Posts a Result with code 24 on the default EventBus so that
                                // subscribers elsewhere can react to the new declaration; the code
                                // screen is then opened for this relation and this activity is
                                // closed.
                                EventBus.getDefault().post(new Result<>(24));
                                ShowCodeActivity.startWithRelation(
                                        mContext,
                                        true,
                                        ShowCodeActivity.OPEN_TYPE_NORMAL,
                                        relationId,
                                        relationType
                                );
                                finish();
                            } else {
                                CommonDialogFragment.newInstance()
                                        .setTitle("提示")
                                        .setContent(result.getItem().getDet())
                                        .setNegativeText("返回修改")
                                        .setPositiveText("确认提交")
                                        .setOnPositiveClickListener(() -> submitForced())
                                        .build()
                                        .show(mContext);
                            }
                        } else {
                            ToastUtils.showToast(result.getMessage(), false);
                        }
                    }

                    // Resends the shared visitorInfo with completed set to true, so the second
                    // request differs from the first only in that flag.
                    private void submitForced() {
                        PersonHealthStatusApplyActivity.this.submitInfo(visitorInfo, true);
                    }
                });
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        super.getBundleExtras(bundle);
        personName = bundle.getString("name");
        cardId = bundle.getString("cardId");
        relationId = bundle.getString("relationId");
        relationType = bundle.getString("relationType");
    }

    /**
     * The address rows open a picker seeded with the current label; the result stores both the
     * area code and its display name.
     */
    @OnClick({R.id.tv_current_address, R.id.tv_last14_address1, R.id.tv_last14_address2, R.id.tv_information_apply, R.id.del_address2, R.id.tv_add_last14})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_current_address:
                AddressHelper.showAddressPicker(mContext, tvCurrentAddress.getText().toString(), new ValueCallback2<String>() {
                    @Override
                    public void onResult(String result) {
                        currentCityCode = AddressHelper.getAddressCode(mContext, result);
                        tvCurrentAddress.setText(result);
                    }
                });
                break;
            case R.id.tv_last14_address1:
                AddressHelper.showAddressPicker(mContext, tvLastAddress1.getText().toString(), new ValueCallback2<String>() {
                    @Override
                    public void onResult(String result) {
                        lastAddress1 = AddressHelper.getAddressCode(mContext, result);
                        tvLastAddress1.setText(result);
                    }
                });
                break;
            case R.id.tv_last14_address2:
                AddressHelper.showAddressPicker(mContext, tvLastAddress2.getText().toString(), new ValueCallback2<String>() {
                    @Override
                    public void onResult(String result) {
                        lastAddress2 = AddressHelper.getAddressCode(mContext, result);
                        tvLastAddress2.setText(result);
                        // The delete control becomes visible only after a second area has actually
                        // been picked.
                        delAddress2.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.tv_information_apply:
                validateAndSubmit();
                break;
            // Reveals the second row and disables the add link, which limits the form to two
            // recent areas.
            case R.id.tv_add_last14:
                llAdress2.setVisibility(View.VISIBLE);
                tvLastAddress2.setVisibility(View.VISIBLE);
                tvAddLast.setEnabled(false);
                break;
            // Clears the second area so that validateAndSubmit leaves it out, then hides the row
            // and re-enables the add link.
            case R.id.del_address2:
                llAdress2.setVisibility(View.GONE);
                tvLastAddress2.setVisibility(View.GONE);
                lastAddress2="";
                tvLastAddress2.setText("");
                delAddress2.setVisibility(View.GONE);
                tvAddLast.setEnabled(true);
                break;
        }
    }

    /**
     * Order matters: the gender default must be set before initData, and the symptom listeners
     * must exist before the loaded data calls restoreSymptoms.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("个人健康情况申报");
        setupInputs();
        initData();
        setupCheckListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_health_statsu_apply;
    }
}
