/*
 * Collects a family member's identity details and document photos and submits them for real-name
 * verification. On start it fills the relation, gender and card-type option lists, fetches the
 * nation list in the background, and defaults the card type to ID card with type code "01". Picker
 * dialogs and the date picker write both into the visible text views and into one shared
 * RealAuthTwoBean. Tapping a photo records which image slot is pending, and onActivityResult
 * crops, compresses and stores the chosen photo as Base64. Saving validates the form, copies the
 * remaining fields into the bean and posts it as JSON; after three rejected attempts the screen
 * closes.
 */
package com.caldanor.nmg.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.BitmapUtils;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.DeviceUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.NationListBean;
import com.caldanor.nmg.bean.RealAuthTwoBean;
import com.caldanor.nmg.ui.dialogfragment.SelectPhotoFragment;
import com.caldanor.nmg.ui.fragment.ShowStatusFragment;
import com.caldanor.nmg.util.DatePickerHelper;
import com.caldanor.nmg.util.IdCardUtil;
import com.caldanor.nmg.util.JsonUtils;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.TextPickerDialog;
import com.caldanor.nmg.util.ValueCallback2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 家庭成员身份认证
 */
public class FamilyIdcardAuthActivity extends BaseActivity {
    @BindView(R.id.et_real_name)
    EditText etRealName;
    @BindView(R.id.et_id_card)
    EditText etIdCard;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.tv_nation)
    TextView tvNation;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.iv_idcard_front)
    ImageView ivIdcardFront;
    @BindView(R.id.iv_idcard_verso)
    ImageView ivIdcardVerso;
    @BindView(R.id.iv_idcard_hospital)
    ImageView ivIdcardHospital;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_card_type_title)
    public TextView tvCardTypeTitle;
    @BindView(R.id.tv_two_color)
    public TextView tvTwoColor;
    @BindView(R.id.tv_birthday)
    public TextView tvBirthday;
    @BindView(R.id.tv_gender)
    public TextView tvGender;
    @BindView(R.id.ll_display)
    public LinearLayout llDisplay;
    @BindView(R.id.sv_idcard)
    public ScrollView svIdcard;
    @BindView(R.id.tv_relation)
    TextView tvRelation;
    /**
     * Filled by a nation-list response with code 0. While it is empty, tapping the nation row
     * starts a new load.
     */
    List<NationListBean.ItemsBean> nations;
    List<String> nationNames;
    /**
     * Option lists for the pickers. The picked text, not its index, decides what is stored in
     * authBean.
     */
    List<String> relationNames;
    List<String> genderNames;
    List<String> cardTypeNames;
    /**
     * Base64 strings of the compressed front, back and birth-certificate photos. Each is null
     * until a photo is cropped for that slot, and a slot that is still null is sent as an empty
     * string.
     */
    private String frontImage, backImage, hospitalImage;
    /**
     * Which image slot the next crop result fills: 100 is the front, 101 the back and 102 the
     * birth certificate. It is set when the matching image is tapped.
     */
    private int photoTarget;
    /**
     * One request object, built up across the pickers and validateForm and then serialized whole
     * in submitAuth.
     */
    private RealAuthTwoBean authBean;//认证实体

    /**
     * Counts only responses in which the server rejected the submission; errors reported through
     * onFailure are not counted.
     */
    private int failCount = 0;

    private int cardMode = 1;

    /**
     * Colours the range that starts 15 characters before the end and stops before the final
     * character. For example, a 30-character hint gets characters 15 through 28 in blue. The hint
     * string must be at least 15 characters long for the span start to be valid.
     */
    private void showHint(int resId) {
        String hintStr = getString(resId);
        SpannableStringBuilder builder =
                new SpannableStringBuilder(hintStr);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(Color.parseColor("#2A8BFF"));
        builder.setSpan(foregroundColorSpan, hintStr.length() - 15,
                hintStr.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTwoColor.setText(builder);
    }

    /**
     * Checks the shared fields first, then branches on the card type. Code "01" needs both ID
     * photos and a number that IdCardUtil accepts; any other type needs the certificate number,
     * its photo, a birth date and a gender. The first failing check shows a toast and returns
     * false, so later fields are not checked. On success the method fills authBean, starts
     * submitAuth and returns true.
     */
    private boolean validateForm() {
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

        String id = etIdCard.getText().toString();
        String nation = tvNation.getText().toString().trim();

        //判断字段合法性
        if (StringUtils.isEmpty(nation)) {
            ToastUtils.showShort("民族不能为空！");
            return false;
        }

        String address = etAddress.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            ToastUtils.showShort("家庭住址不能为空！");
            return false;
        }
        // The type code comes from setDefaultIdCard or onCardTypeSelected.
        if ("01".equals(authBean.getIdType())) {
            if (StringUtils.isEmpty(frontImage)) {
                ToastUtils.showShort("身份证正面照片不能为空！");
                return false;
            }

            if (StringUtils.isEmpty(backImage)) {
                ToastUtils.showShort("身份证反面照片不能为空！");
                return false;
            }

            if (StringUtils.isEmpty(id)) {
                ToastUtils.showShort("身份证号不能为空！");
                return false;
            }

            //校验身份证
            String isValid = IdCardUtil.checkIdCard(id);
            // checkIdCard reports a valid number as the string "1"; any other returned value
            // counts as invalid.
            if (!"1".equals(isValid)) {
                ToastUtils.showShort("请输入合法的身份证号！");
                return false;
            }
        } else {
            if (StringUtils.isEmpty(id)) {
                ToastUtils.showShort("出生医学证明编号不能为空！");
                return false;
            }
            if (StringUtils.isEmpty(hospitalImage)) {
                ToastUtils.showShort("出生医学证明照片不能为空！");
                return false;
            }

            if (StringUtils.isEmpty(authBean.getBirthDay())) {
                ToastUtils.showShort("出生日期不能为空！");
                return false;
            }
            if (StringUtils.isEmpty(authBean.getGender())) {
                ToastUtils.showShort("性别不能为空！");
                return false;
            }
        }

        // Photo slots that were never filled are sent as empty strings instead of null.
        authBean.setFront(frontImage == null ? "" : frontImage);
        authBean.setBack(backImage == null ? "" : backImage);
        authBean.setPassPort(hospitalImage == null ? "" : hospitalImage);
        authBean.setIdCard(id);
        authBean.setRealName(realName);
        // This screen always sends the mobile number blank.
        authBean.setMobile("");
        address = etAddress.getText().toString();
        authBean.setAddress(address);

        // Submission starts inside validation, so a caller that sees true must not submit again.
        submitAuth();

        return true;
    }

    /**
     * 加载民族数据
     */
    private void loadNations(boolean show) {
        // When show is true the picker opens once the response arrives. This is how a tap on the
        // nation row works before the list has loaded.
        ApiService apiService = RetrofitManager.getInstance().create(this, ApiService.class);
        apiService.getNationList("user_service/api/v1/nation/list")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NationListBean>() {
                    @Override
                    public void onFailure(ApiException e) {
                        // Callbacks run on the main thread and do nothing once the activity is
                        // finishing, so no toast or dialog targets a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showShort(e.msg);
                    }

                    @Override
                    public void onSuccess(NationListBean result) {
                        if (isFinishing()) {
                            return;
                        }
                        // Only code 0 replaces the lists; any other code leaves nations and
                        // nationNames as they were.
                        if (result.getCode() == 0) {
                            nations = result.getItems();
                            nationNames = new ArrayList();
                            for (NationListBean.ItemsBean item : nations) {
                                nationNames.add(item.getName());
                            }
                        }
                        // The picker opens whenever show is set, whatever the response code.
                        if (show) {
                            showNationPicker();
                        }
                    }
                });
    }

    /**
     * 初始化表单数据
     */
    private void initData() {
        // nations starts empty so that the nation row knows a load is still needed. nationNames
        // stays unset until a load returns code 0.
        nations = new ArrayList<>();
        relationNames = new ArrayList<>();
        genderNames = new ArrayList<>();
        cardTypeNames = new ArrayList<>();
        authBean = new RealAuthTwoBean();

        relationNames.add("爸爸");
        relationNames.add("妈妈");
        relationNames.add("儿子");
        relationNames.add("女儿");
        relationNames.add("丈夫");
        relationNames.add("妻子");
        relationNames.add("爷爷");
        relationNames.add("奶奶");

        genderNames.add("男");
        genderNames.add("女");

        cardTypeNames.add("身份证");

        // Loads in the background without opening the picker, so a later tap can reuse the result.
        loadNations(false);
    }

    /**
     * 默认身份证认证
     */
    private void setDefaultIdCard() {
        // Type "01" selects the ID-card rules in validateForm.
        authBean.setIdType("01");

        //隐藏出生医学证明
        tvCardType.setText("身份证");
        llDisplay.setVisibility(View.GONE);
        showHint(R.string.idcard_ask);
    }

    private pl.droidsonroids.gif.GifDrawable loadGiF = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_idcard_auth;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initData();
        setDefaultIdCard();
    }

    /**
     * Maps the picked name back to its id by scanning every nation. If several share the name the
     * last one wins, and an unknown name leaves the earlier nationId in place.
     */
    private void onNationSelected(String text, int position) {
        tvNation.setText(text);

        for (NationListBean.ItemsBean item : nations) {
            if (item.getName().equals(text)) {
                authBean.setNationId(item.getId());
            }
        }
    }

    /**
     * Sets the type code ("01" for ID card, "08" for anything else) and swaps which photo slots
     * are visible. The user then sees only the images that validateForm will require for that
     * type.
     */
    private void onCardTypeSelected(String text, int position) {
        tvCardType.setText(text);

        //若选择了非第一种证件类型，显示出生医学证明标签
        if ("身份证".equals(text)) {
            authBean.setIdType("01");
            llDisplay.setVisibility(View.GONE);
            ivIdcardFront.setVisibility(View.VISIBLE);
            ivIdcardVerso.setVisibility(View.VISIBLE);
            ivIdcardHospital.setVisibility(View.GONE);
            tvCardTypeTitle.setText("请拍摄并上传您的有效身份证");
            showHint(R.string.idcard_ask);
        } else {
            authBean.setIdType("08");
            llDisplay.setVisibility(View.VISIBLE);
            ivIdcardFront.setVisibility(View.GONE);
            ivIdcardVerso.setVisibility(View.GONE);
            ivIdcardHospital.setVisibility(View.VISIBLE);
            tvCardTypeTitle.setText("请拍摄并上传出生医学证明");
            showHint(R.string.medicine_ask);
        }
    }

    private void onGenderSelected(String text, int position) {
        tvGender.setText(text);
        // Gender is sent as a code: "男" becomes "1" and every other text becomes "2".
        if ("男".equals(text)) {
            authBean.setGender("1");
        } else {
            authBean.setGender("2");
        }
    }

    /**
     * Turns the Chinese relation label into the constant sent to the server. A label not listed
     * here still updates the text view but leaves the earlier relationType unchanged.
     */
    private void onRelationSelected(String text, int position) {
        tvRelation.setText(text);
        if ("丈夫".equals(text)) {
            authBean.setRelationType("HUSBAND");
        } else if ("妻子".equals(text)) {
            authBean.setRelationType("WIFE");
        } else if ("爸爸".equals(text)) {
            authBean.setRelationType("FATHER");
        } else if ("妈妈".equals(text)) {
            authBean.setRelationType("MOTHER");
        } else if ("儿子".equals(text)) {
            authBean.setRelationType("SON");
        } else if ("女儿".equals(text)) {
            authBean.setRelationType("DAUGHTER");
        } else if ("爷爷".equals(text)) {
            authBean.setRelationType("GRANDFATHER");
        } else if ("奶奶".equals(text)) {
            authBean.setRelationType("GRANDMOTHER");
        } else if ("兄弟".equals(text)) {
            authBean.setRelationType("BROTHER");
        } else if ("姐妹".equals(text)) {
            authBean.setRelationType("SISTER");
        } else if ("其他".equals(text)) {
            authBean.setRelationType("OTHER");
        }
    }

    /**
     * The list comes from loadNations, and the dialog's callback passes back the chosen text and
     * its index.
     */
    private void showNationPicker() {
        TextPickerDialog picker = new TextPickerDialog(this, (text, index) -> onNationSelected(text, index), nationNames);
        picker.setLoop(false);
        picker.show(0);
    }

    private void showCardTypePicker() {
        TextPickerDialog picker = new TextPickerDialog(this, (text, index) -> onCardTypeSelected(text, index), cardTypeNames);
        picker.setLoop(false);
        picker.show(0);
    }

    private void showGenderPicker() {
        TextPickerDialog picker = new TextPickerDialog(this, (text, index) -> onGenderSelected(text, index), genderNames);
        picker.setLoop(false);
        picker.show(0);
    }

    private void showRelationPicker() {
        TextPickerDialog picker = new TextPickerDialog(this, (text, index) -> onRelationSelected(text, index), relationNames);
        picker.setLoop(false);
        picker.show(0);
    }

    /**
     * Shows a loading indicator, serializes the whole bean to JSON and posts it. Both callbacks
     * dismiss the indicator unless the activity is already finishing.
     */
    private void submitAuth() {
        LoadingManager.showLoading(context);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(authBean));

        final ApiService apiService = RetrofitManager.getInstance().create(this, ApiService.class);
        apiService.postDynamicResult("api/v2/user/real/auth/two", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResult<Boolean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (isFinishing()) {
                            return;
                        }

                        ToastUtils.showShort(e.msg);
                        LoadingManager.dismissLoading();
                    }

                    @Override
                    public void onSuccess(BaseResult<Boolean> result) {
                        if (isFinishing()) {
                            return;
                        }

                        LoadingManager.dismissLoading();
                        // Success needs both code 0 and a true item; any other result counts as a
                        // rejected attempt.
                        if (result.getCode() == 0 && result.getItem()) {
                            //认证成功去跳转
                            ActivityUtils.addFragment(R.id.container, getSupportFragmentManager(), ShowStatusFragment.newInstance(true, true, true), false);
                        } else {
                            failCount++;
                            ToastUtils.showShort(result.getMessage());
                            // The third rejection disables the save button and closes the screen.
                            // For example, two rejections followed by a success still show the
                            // status fragment.
                            if (failCount == 3) {
                                ToastUtils.showShort("已尝试最大次数");
                                btnSave.setClickable(false);
                                finish();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results that are not RESULT_OK are ignored, so the slot keeps its previous photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    // A null intent means the photo came from the camera, so the saved camera URI
                    // is used; otherwise the picked image's URI is read from the intent. The crop
                    // call receives 154 and 133 dp converted to pixels.
                    CameraUtils.startCrop(this,
                            data == null
                                    ? CameraUtils.getCameraImageUri(this)
                                    : CameraUtils.getPickedImageUri(this, data),
                            (int) DeviceUtils.dpToPx(context, 154.0F),
                            (int) DeviceUtils.dpToPx(context, 133.0F), 0, 0, 2);
                    break;
                case 2:
                    //照片裁剪完成，压缩照片显示
                    String realPath = CameraUtils.getCameraTempPath();

                    if (photoTarget == 100) {
                        frontImage = BitmapUtils.compressToBase64(realPath, 483, 417);
                        GlideImageLoader.loadImage(context, "data:image/png;base64," + frontImage, ivIdcardFront);
                    } else if (photoTarget == 101) {
                        backImage = BitmapUtils.compressToBase64(realPath, 483, 417);

                        GlideImageLoader.loadImage(context, "data:image/png;base64," + backImage, ivIdcardVerso);

                    } else if (photoTarget == 102) {
                        hospitalImage = BitmapUtils.compressToBase64(realPath, 483, 417);

                        GlideImageLoader.loadImage(context, "data:image/png;base64," + hospitalImage, ivIdcardHospital);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is passed on only when ActivityUtils.canGoBack allows it for the current
        // fragment manager; otherwise it is swallowed.
        if (!ActivityUtils.canGoBack(getSupportFragmentManager())) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A single click handler for all the listed views, dispatched by view id.
     */
    @OnClick({R.id.ll_nation, R.id.ll_card_type, R.id.ll_birthday, R.id.iv_idcard_verso, R.id.iv_idcard_hospital, R.id.iv_idcard_front, R.id.iv_back, R.id.ll_gender, R.id.btn_save, R.id.ll_relation})
    void viewChecked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The result is not needed here, because validateForm shows its own toasts and
                // submits on success.
                validateForm();
                break;

            case R.id.ll_gender:

                showGenderPicker();

                break;
            case R.id.ll_relation:

                showRelationPicker();

                break;

            case R.id.ll_nation:
                // An empty list means no load has returned code 0 yet, so the list is fetched
                // again and the picker opens when it arrives.
                if (nations.size() == 0) {
                    loadNations(true);
                    return;
                }

                showNationPicker();
                break;
            case R.id.ll_birthday:
                // The chosen date is stored both in the bean, where validateForm checks it for
                // birth certificates, and on screen.
                DatePickerHelper.showDatePicker(context, new ValueCallback2<String>() {
                    @Override
                    public void onResult(String date) {
                        authBean.setBirthDay(date);
                        tvBirthday.setText(date);
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_idcard_front:
                //选择照片
                photoTarget = 100;
                SelectPhotoFragment.newInstance().showDialog(getSupportFragmentManager());

                break;
            case R.id.iv_idcard_verso:
                //选择照片
                photoTarget = 101;
                SelectPhotoFragment.newInstance().showDialog(getSupportFragmentManager());
                break;
            case R.id.iv_idcard_hospital:
                //选择照片
                photoTarget = 102;
                SelectPhotoFragment.newInstance().showDialog(getSupportFragmentManager());
                break;
            case R.id.ll_card_type:
                //证件类型选择
                showCardTypePicker();
                break;

        }
    }
}
