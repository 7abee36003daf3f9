/*
 * Form screen for adding a family member. The user enters a name, ID card number and address, and
 * picks a relation and a nation entry; all values are collected into one CustomBean that is posted
 * as JSON. checkInput validates the fields and derives birthday and gender from the ID number.
 * Depending on the derived age, it either submits at once or first pushes GetCodeFragment.
 * submitWithVerifyCode adds phone, code and token to the same bean before submitting. Relation and
 * nation codes are written into the bean by the picker callbacks, not by checkInput. The nation
 * list is preloaded from the server and reloaded on demand.
 */
package com.caldanor.nmg.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.CustomBean;
import com.caldanor.nmg.bean.CustomResultBean;
import com.caldanor.nmg.bean.NationListBean;
import com.caldanor.nmg.ui.fragment.GetCodeFragment;
import com.caldanor.nmg.ui.fragment.VerifyCodeFragment;
import com.caldanor.nmg.util.IdCardUtil;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.TextPickerDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddCustomActivity extends BaseActivity {
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.tv_relation)
    TextView tvRelation;
    @BindView(R.id.et_id_card)
    EditText etIdCard;
    @BindView(R.id.tv_nation)
    TextView tvNation;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.btn_save)
    Button btnSave;





    /**
     * Starts empty and is replaced by the server list. An empty list is what makes a tap on the
     * nation row trigger a fresh load.
     */
    List<NationListBean.ItemsBean> nationItems;

    List<String> relationNames;
    /**
     * Stays null until a nation list request succeeds with code 0.
     */
    List<String> nationNames;

    /**
     * A single bean filled step by step by the pickers, checkInput and submitWithVerifyCode, and
     * serialized whole on each submit.
     */
    private CustomBean customBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_custom;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        nationItems = new ArrayList<>();
        relationNames = new ArrayList<>();
        customBean = new CustomBean();

        //初始化关系信息数据,无需请求,本地提供
        relationNames.add("爸爸");
        relationNames.add("妈妈");
        relationNames.add("儿子");
        relationNames.add("女儿");
        relationNames.add("丈夫");
        relationNames.add("妻子");
        relationNames.add("爷爷");
        relationNames.add("奶奶");

        //预加载民族信息
        loadNationList(false);
    }

    @OnClick({R.id.iv_back, R.id.ll_relation, R.id.ll_nation, R.id.btn_save})
    void viewChecked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_relation:
                showRelationPicker();
                break;
            case R.id.ll_nation:
                // If the preload has not arrived yet or has failed, the tap starts a new request,
                // which opens the picker itself once it succeeds.
                if (nationItems.size() == 0) {
                    loadNationList(true);
                } else {
                    showNationPicker();
                }
                break;
            case R.id.btn_save:
                checkInput();
                break;
        }
    }

    // 提交失败次数
    private int failCount = 0;

    /**
     * Fields are checked in this order: name, relation, ID card, ID validity, nation. The first
     * failure shows its toast and returns false; viewChecked does not read the return value.
     */
    private boolean checkInput() {
        String realName = etRealName.getText().toString();
        if (StringUtils.isEmpty(realName)) {
            ToastUtils.showShort("姓名不能为空！");
            return false;
        }

        String relation = tvRelation.getText().toString();
        if (StringUtils.isEmpty(relation)) {
            ToastUtils.showShort("关系不能为空！");
            return false;
        }

        String idCard = etIdCard.getText().toString();
        if (StringUtils.isEmpty(idCard)) {
            ToastUtils.showShort("身份证号不能为空！");
            return false;
        }

        String validate = IdCardUtil.validateIdCard(idCard);
        // A valid number is reported as the string "1"; any other result is rejected.
        if (!"1".equals(validate)) {
            ToastUtils.showShort("请输入合法的身份证号！");
            return false;
        }

        String trim = tvNation.getText().toString().trim();
        if (StringUtils.isEmpty(trim)) {
            ToastUtils.showShort("民族不能为空！");
            return false;
        }

        // Gender and birthday are taken from the ID number rather than entered, so they always
        // match the card.
        customBean.setIdCard(idCard);
        String address = etAddress.getText().toString();
        String validateIdCard = IdCardUtil.getBirthday(idCard);
        String gender = IdCardUtil.getGender(idCard);
        customBean.setGender(gender); //性别
        customBean.setRealName(realName);           //姓名
        customBean.setAddress(address);             // 住址
        customBean.setBirthday(validateIdCard);     //生日
        // The user id comes from default shared preferences under "ownuserid"; an unset key gives
        // an empty string.
        String se = SpUtils.getDefault("ownuserid", "").toString();
        customBean.setUserId(se);

        int age = calculateAge(validateIdCard);
        // 超过14岁先获取验证码,否则直接提交
        if (age > 14) {
            ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(),
                    GetCodeFragment.newInstance(5), true);
        } else {
            submitFamilyMember();
        }
        return true;
    }

    //计算岁数
    private int calculateAge(String validateIdCard) {

        // Expects the birthday as eight digits in yyyyMMdd form, because the month is read from
        // positions 4 to 6 and the day from 6 to the end. Today's date is formatted as yyyy-MM-dd,
        // so its month sits at 5 to 7 and its day from 8 on.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String cardYear = validateIdCard.substring(0, 4);
        String cardMonth = validateIdCard.substring(4, 6);
        String cardDay = validateIdCard.substring(6);

        Date now = new Date();
        String currentYear = formatter.format(now).substring(0, 4);
        String currentMonth = formatter.format(now).substring(5, 7);
        String currentDay = formatter.format(now).substring(8);

        // Subtracts one year when this year's birthday has not come yet. For example, born in
        // month 6 on day 15, with today in month 6 on day 14 and a year gap of 14, the result is
        // 13; on day 15 itself it is 14.
        int age = 0;
        if (Integer.parseInt(cardMonth) > Integer.parseInt(currentMonth)) {
            age = Integer.parseInt(currentYear) - Integer.parseInt(cardYear) - 1;
        } else if (Integer.parseInt(cardMonth) < Integer.parseInt(currentMonth)) {
            age = Integer.parseInt(currentYear) - Integer.parseInt(cardYear);
        } else {
            if (Integer.parseInt(cardDay) > Integer.parseInt(currentDay)) {
                age = Integer.parseInt(currentYear) - Integer.parseInt(cardYear) - 1;
            } else {
                age = Integer.parseInt(currentYear) - Integer.parseInt(cardYear);
            }
        }
        return age;
    }


    /**
     * 获取民族信息
     */
    private void loadNationList(final boolean show) {
        // show is true only when the user tapped the nation row; the preload from setupViews
        // passes false. A network failure only shows a toast and leaves nationItems empty, so the
        // next tap retries.
        RetrofitManager.getInstance().create(this, ApiService.class)
                .getNationList("user_service/api/v1/nation/list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NationListBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) return;
                        ToastUtils.showShort(e.msg);
                    }

                    @Override
                    public void onSuccess(NationListBean bean) {
                        if (isFinishing()) return;
                        if (bean.getCode() == 0) {
                            nationItems = bean.getItems();
                            nationNames = new ArrayList<>();
                            for (NationListBean.ItemsBean nationEntry : nationItems) {
                                nationNames.add(nationEntry.getName());
                            }
                        }
                        // The picker opens after the lists are rebuilt, so it shows the freshly
                        // loaded names.
                        if (show) showNationPicker();
                    }
                });
    }

    /**
     * Looks up the id by name in nationItems. Every entry is scanned, so with duplicate names the
     * last match wins.
     */
    private void onNationSelected(String name, int position) {
        tvNation.setText(name);
        //获取民族编码
        for (NationListBean.ItemsBean entry : nationItems) {
            if (entry.getName().equals(name)) {
                customBean.setNationId(entry.getId());
            }
        }
    }

    /**
     * Maps the displayed relation name to the relation type code sent to the server. A name with
     * no match leaves the bean's previous relation type in place.
     */
    private void onRelationSelected(String name, int position) {
        tvRelation.setText(name);
        if ("丈夫".equals(name)) {
            customBean.setRelationType("HUSBAND");
        } else if ("妻子".equals(name)) {
            customBean.setRelationType("WIFE");
        } else if ("爸爸".equals(name)) {
            customBean.setRelationType("FATHER");
        } else if ("妈妈".equals(name)) {
            customBean.setRelationType("MOTHER");
        } else if ("儿子".equals(name)) {
            customBean.setRelationType("SON");
        } else if ("女儿".equals(name)) {
            customBean.setRelationType("DAUGHTER");
        } else if ("爷爷".equals(name)) {
            customBean.setRelationType("GRANDFATHER");
        } else if ("奶奶".equals(name)) {
            customBean.setRelationType("GRANDMOTHER");
        } else if ("兄弟".equals(name)) {
            customBean.setRelationType("BROTHER");
        } else if ("姐妹".equals(name)) {
            customBean.setRelationType("SISTER");
        } else if ("其他".equals(name)) {
            customBean.setRelationType("OTHER");
        }
    }

    private void showNationPicker() {
        TextPickerDialog dialog = new TextPickerDialog(AddCustomActivity.this
                , (String item, int selectedIndex) -> {
            onNationSelected(item, selectedIndex);
        }
                , nationNames);
        dialog.setLoop(false);
        dialog.show(0);
    }

    private void showRelationPicker() {
        TextPickerDialog dialog = new TextPickerDialog(AddCustomActivity.this
                , (String item, int selectedIndex) -> {
            onRelationSelected(item, selectedIndex);
        }
                , relationNames);
        dialog.setLoop(false);
        dialog.show(0);
    }


    /**
     * 新增亲属接口
     */
    private void submitFamilyMember() {
        // The loading indicator stays up until either callback dismisses it; neither callback
        // dismisses it if the activity is already finishing.
        LoadingManager.showLoading(this);
        // Serializes the whole bean, including mobile, code and token when the verification path
        // has filled them.
        final RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), JsonUtils.toJson(customBean));

        RetrofitManager.getInstance().create(this, ApiService.class)
                .postCustomResult("api/v2/user/family/add/mobile", requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CustomResultBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) return;
                        ToastUtils.showShort(e.msg);
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(CustomResultBean bean) {
                        if (isFinishing()) return;
                        LoadingManager.dismissLoading();
                        if (bean.getCode() == 0) {
                            ToastUtils.showShort(bean.getMessage());
                            //转发添加亲属成功信息
                            Result result = new Result<>(4, bean.getItem());
                            EventBus.getDefault().post(result);
                            // Disabling the save button before finish stops another tap from
                            // resubmitting while the activity closes.
                            btnSave.setClickable(false);
                            finish();
                        } else {
                            // failCount counts only replies with a non-zero code; network errors
                            // in onFailure do not count. The third such reply closes the screen.
                            failCount++;
                            ToastUtils.showShort(bean.getMessage());
                            if (failCount == 3) {
                                ToastUtils.showShort("已尝试最大次数");
                                btnSave.setClickable(false);
                                finish();
                            }
                        }
                    }
                });
    }

    //使用token+验证码提交
    public void submitWithVerifyCode(String phone, String code, String token, VerifyCodeFragment.VerifyCallback verifyCallback) {
        // When customBean is present, phone, code and token are stored on it before the same
        // submit that the direct path uses.
        if (customBean != null) {
            customBean.setMobile(phone);
            customBean.setCode(code);
            customBean.setToken(token);
        }
        submitFamilyMember();
    }

    @Override
    public void onBackPressed() {
        // Back first asks ActivityUtils.popFragment. The activity's default back handling runs
        // only when that call returns true; a false result swallows the press.
        boolean isBack = ActivityUtils.popFragment(getSupportFragmentManager());
        if (!isBack) {
            return;
        }
        super.onBackPressed();
    }
}
