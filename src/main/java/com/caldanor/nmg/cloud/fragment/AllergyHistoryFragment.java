/*
 * Collects an allergy flag, allergy text, illness description and photos for one registration,
 * then saves them and moves on to the payment screen. Photos picked in the album screen come back
 * through onActivityResult and are compressed and uploaded one at a time off the main thread. Each
 * bean the server returns is put at the front of imageList, ahead of the add tile. A delete goes
 * to the server first and leaves imageList unchanged unless the reply code is 200. On next, both
 * texts are checked, then buildRequestBody packs registerId, allergyFlag, the texts and the
 * non-empty file ids from imageList into JSON for saveIllness.
 */
package com.caldanor.nmg.cloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.BitmapUtils;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.FeedBackImageAdapter;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.FeedBackImageBean;
import com.caldanor.nmg.bean.PhotoInfo;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.ui.activity.ChooseAlbumActivity;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.view.GridItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//过敏史
public class AllergyHistoryFragment extends BaseFragment{
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;
    @BindView(R.id.tv_left_title)
    public TextView tvTitle;
    @BindView(R.id.rv_upload_list)
    RecyclerView rvUploadList;
    @BindView(R.id.et_allergy_desc)
    EditText etAllergyDesc;
    @BindView(R.id.tv_allergy_content_num)
    TextView tvAllergyContentNum;
    @BindView(R.id.et_illness_desc_content)
    EditText etIllnessDescContent;
    @BindView(R.id.tv_illness_content_num)
    TextView tvIllnessContentNum;
    /**
     * Both text watchers write textLength, so it holds the length of whichever field changed last;
     * maxLength 200 is used only to build the counter text in this class.
     */
    private int textLength=0;
    private int maxLength=200;

    private String registerId;
    /**
     * Either "N" or "Y". The radio buttons set it, the next-button check reads it, and it is sent
     * as isAllergy.
     */
    private String allergyFlag="N";
    /**
     * Set from the application's shared photo list when the album screen returns with request code
     * 1.
     */
    private ArrayList<PhotoInfo> selectedPhotos;
    /**
     * Backing list of the grid adapter. It starts with a single add-tile bean, and uploaded beans
     * go in at index 0, so the tile stays last.
     */
    private List<FeedBackImageBean> imageList;
    private FeedBackImageAdapter adapter;


    /**
     * registerId goes into the arguments Bundle, which survives fragment recreation;
     * loadRegisterId reads it back in initView.
     */
    public static AllergyHistoryFragment newInstance(String registerId) {
        AllergyHistoryFragment fragment = new AllergyHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("registerId", registerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_allergy_history;
    }

    @Override
    protected void initView(Bundle view) {
        // Top padding equal to the status bar height keeps the content clear of the status bar
        // area.
        rootLayout.setPadding(0,ImmersionBar.getStatusBarHeight(this),0,0);
        tvTitle.setText("云诊室视频诊室");
        loadRegisterId();
        // textLength is still 0 here, so both counters start at zero; only this first allergy
        // counter text has the prompt prefix, and afterTextChanged1 replaces it with the bare
        // count.
        tvAllergyContentNum.setText("输入对什么过敏"+StringUtils.formatCount(context,textLength,maxLength)+"字");
        tvIllnessContentNum.setText(StringUtils.formatCount(context,textLength,maxLength)+"字");
        initUploadList();
    }

    private void loadRegisterId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Uses "" when the key is absent; registerId stays null if there is no arguments
            // bundle at all.
            registerId = arguments.getString("registerId", "");
        }
    }

    @OnTextChanged(value = R.id.et_allergy_desc,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged1(Editable editable) {
        int length = editable.toString().length();
        textLength=length;
        // Updates only the allergy counter; afterTextChanged2 does the same for the illness field.
        tvAllergyContentNum.setText(StringUtils.formatCount(context,length,maxLength));
    }

    @OnTextChanged(value = R.id.et_illness_desc_content,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged2(Editable editable) {
        int length = editable.toString().length();
        textLength=length;
        tvIllnessContentNum.setText(StringUtils.formatCount(context,length,maxLength));
    }

    private void initUploadList() {
        // The bean flagged with setAdd(true) is the add tile, which stays as the last grid item.
        imageList = new ArrayList<>();
        FeedBackImageBean temp = new FeedBackImageBean();
        temp.setAdd(true);
        imageList.add(temp);
        // Three-column grid with a 10dp gap between items.
        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        rvUploadList.setLayoutManager(layoutManager);
        rvUploadList.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(10.0F)));
        // The adapter holds imageList itself, so changes made to the list followed by
        // notifyDataSetChanged redraw the grid.
        adapter = new FeedBackImageAdapter(R.layout.cloud_allergy_history_item_view,imageList,2);
        // The clear action on a tile leads to the server-side delete in deleteImage.
        adapter.setOnClearListener(bean->onDeleteClick(bean));
        adapter.setOnItemChildClickListener((adapter,view,position)->onItemChildClick(adapter,view,position));
        rvUploadList.setAdapter(adapter);
    }

    private void onDeleteClick(FeedBackImageBean bean){
        deleteImage(bean);
    }

    /**
     * From API 23 (Android 6.0) storage access is a runtime permission. If it is granted, the
     * album opens with request code 1, which onActivityResult matches. Otherwise the permission is
     * requested with code 1000 and the method returns without opening the album.
     */
    public void checkPermissionAndChoosePhoto() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The only permission this code adds is storage, so the list has 0 or 1 entries.
            List<String> permissions = new ArrayList();
            // 检测存储权限
            if (ContextCompat.checkSelfPermission((BaseActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ChooseAlbumActivity.startForResult((BaseActivity) context, 1);
            } else {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                String[] temp = new String[permissions.size()];
                permissions.toArray(temp);
                ActivityCompat.requestPermissions((BaseActivity) context, temp, 1000);
            }
        } else {
            // Below API 23 permissions are granted at install time, so the album opens straight
            // away.
            ChooseAlbumActivity.startForResult((BaseActivity) context, 1);
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){
            case R.id.iv_pic:
                // imageList includes the add tile. With 8 photos plus the tile the size is 9 and
                // picking is allowed; with 9 photos plus the tile it is 10 and the toast shows
                // instead.
                if (imageList.size()>9){
                    ToastUtils.showShort("图片最大上传9张");
                    return;
                }
                checkPermissionAndChoosePhoto();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1 matches the startForResult calls in checkPermissionAndChoosePhoto; other
        // results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            selectedPhotos = MyApplication.getInstance().getPhotoList();
            for (PhotoInfo photo : selectedPhotos) {
                if (photo != null){
                    // Each non-null photo starts its own upload, and each upload shows and later
                    // dismisses the loading indicator.
                    uploadSelectedPhoto(photo);
                }
            }
            // The application's photo list is emptied only after every upload has been started.
            MyApplication.getInstance().getPhotoList().clear();
        }
    }

    private void uploadSelectedPhoto(PhotoInfo photo){
        LoadingManager.showLoading(context);
        // Compression and file access run on a background thread through runAsync; the network
        // callbacks come back on the main thread.
        ActivityUtils.runAsync(() -> uploadPhoto(photo));
    }

    @Override
    public void onDestroyView() {
        // Clears the shared photo list when this fragment's view is destroyed.
        MyApplication.getInstance().getPhotoList().clear();
        super.onDestroyView();
    }

    private void uploadPhoto(PhotoInfo photo) {
        // Runs on the runAsync background thread, so this code must not touch views directly.
        File photoFile = BitmapUtils.compressToFile(photo.getPath_absolute(), false);
        if (photoFile.exists()) {
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
            // The compressed file is sent as one multipart form field named "file", using the
            // file's own name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", photoFile.getName(), fileRequestBody);
            RetrofitManager.getInstance()
                    .create(context, ApiService.class)
                    .uploadRegisterPic(part)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<BaseCloudBean<FeedBackImageBean>>() {
                        @Override
                        public void onFailure(ApiException ex) {
                            // UI work runs only while context is set and the fragment is not
                            // detached.
                            if (!(context == null) && !isDetached()) {
                                LoadingManager.dismissLoading();
                                ToastUtils.showToastWithFallback(ex.msg, "上传失败", false);
                            }
                        }

                        @Override
                        public void onSuccess(BaseCloudBean<FeedBackImageBean> result) {
                            if (!(context == null) && !isDetached()) {
                                LoadingManager.dismissLoading();
                                String message = result.getMsg();
                                if (result.getCode() == 200) {
                                    ToastUtils.showToastWithFallback(message, "上传成功", true);
                                    FeedBackImageBean bean = result.getData();
                                    // The server bean keeps its file id, which buildRequestBody
                                    // later sends, and picUrl is set to the photo's local absolute
                                    // path.
                                    bean.setPicUrl(photo.getPath_absolute());
                                    // Inserting at index 0 keeps the add tile at the end of the
                                    // list.
                                    imageList.add(0,bean);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    ToastUtils.showToastWithFallback(message, "上传失败", false);
                                }
                            }
                        }
                    });
        } else {
            // Still on the background thread, so the loading indicator is dismissed by posting to
            // the main thread; no toast is shown when the compressed file is missing.
            AndroidSchedulers.mainThread().scheduleDirect(() -> LoadingManager.dismissLoading());
        }
    }

    @OnClick({R.id.back, R.id.next_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back returns early when the back stack is not empty; the activity is finished
                // only when it is empty.
                if (!ActivityUtils.isBackStackEmpty(getActivityFragmentManager())) {
                    return;
                }
                getActivity().finish();
                break;
            case R.id.next_btn:
                String allergyDesc = etAllergyDesc.getText().toString().trim();
                String illnessDesc = etIllnessDescContent.getText().toString().trim();
                // Texts are trimmed before the length check. The allergy text must have at least 5
                // characters only when allergyFlag is "Y", while the illness text always must; for
                // example "  abc " trims to "abc", which has 3 characters and is rejected.
                if (allergyFlag.equals("Y") && allergyDesc.length()<5){
                    ToastUtils.showShort("过敏史不能低于五个字符");
                    return;
                }
                if (illnessDesc.length()<5){
                    ToastUtils.showShort("病情描述不能低于五个字符");
                    return;
                }
                saveHistory(allergyDesc,illnessDesc);
                break;
        }
    }

    /**
     * Saves the history under registerId; on code 200 the container is replaced with
     * PaymentDetailFragment for the same registerId.
     */
    private void saveHistory(String allergyInfo,String description){
        LoadingManager.showLoading(context);
        RetrofitManager.getInstance()
                .create(context, ApiService.class)
                .saveIllness(buildRequestBody(registerId,allergyFlag,allergyInfo,description))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (!(context == null) && !isDetached()) {
                            LoadingManager.dismissLoading();
                            ToastUtils.showToastWithFallback(ex.msg, "保存失败", false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean result) {
                        if (!(context == null) && !isDetached()) {
                            LoadingManager.dismissLoading();
                            String message = result.getMsg();
                            if (result.getCode() == 200) {
                                ToastUtils.showToastWithFallback(message, "保存成功", true);
                                ActivityUtils.replaceFragment(R.id.container, getActivityFragmentManager(), PaymentDetailFragment.newInstance(registerId),
                                        PaymentDetailFragment.class.getSimpleName(), true);
                            }else {
                                ToastUtils.showToastWithFallback(message, "保存失败", false);
                            }
                        }
                    }
                });
    }

    /**
     * The file is deleted on the server by registerId and file id, and the local list changes only
     * when the reply code is 200.
     */
    private void deleteImage(FeedBackImageBean bean){
        RetrofitManager.getInstance()
                .create(context, ApiService.class)
                .deleteRegisterPic(registerId,bean.getFileId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean>() {
                    @Override
                    public void onFailure(ApiException ex) {
                        if (!(context == null) && !isDetached()) {
                            LoadingManager.dismissLoading();
                            ToastUtils.showToastWithFallback(ex.msg, "删除失败", false);
                        }
                    }

                    @Override
                    public void onSuccess(BaseCloudBean result) {
                        if (!(context == null) && !isDetached()) {
                            LoadingManager.dismissLoading();
                            String message = result.getMsg();
                            if (result.getCode() == 200) {
                                ToastUtils.showToastWithFallback(message, "删除成功", true);
                                // The contains check means a bean no longer in the list leaves the
                                // list and grid unchanged.
                                if (imageList.contains(bean)){
                                    imageList.remove(bean);
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                ToastUtils.showToastWithFallback(message, "删除失败", false);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the JSON keys registerId, isAllergy, description, allergyInfo (only when isAllergy is
     * "Y") and picture. If a JSONException occurs it is printed, and the body is built from
     * whatever keys were already added.
     */
    public RequestBody buildRequestBody(String registerId,String isAllergy,String allergyInfo,String description) {
        JSONObject json = new JSONObject();
        try {
            json.put("registerId", registerId);
            json.put("isAllergy", isAllergy);
            if (isAllergy.equals("Y")){
                json.put("allergyInfo", allergyInfo);
            }
            json.put("description", description);
            // picture is added whenever imageList is non-empty, and it holds only entries whose
            // file id is non-empty, so beans without a server file id are left out.
            if (imageList!=null && imageList.size()>0){
                JSONArray array = new JSONArray();
                for (FeedBackImageBean bean:imageList){
                    if (!StringUtils.isEmpty(bean.getFileId())){
                        array.put(bean.getFileId());
                    }
                }
                json.put("picture",array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    /**
     * Only the button that becomes checked acts; the call with isChecked false is ignored. "N"
     * hides the allergy field and its counter, and "Y" shows them. Text left in the hidden field
     * is not sent, because allergyInfo is included only for "Y".
     */
    @OnCheckedChanged({R.id.rb_left, R.id.rb_right})
    public void onRadioCheck(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.rb_left:
                if (isChecked){
                    allergyFlag="N";
                    etAllergyDesc.setVisibility(View.GONE);
                    tvAllergyContentNum.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_right:
                if (isChecked){
                    allergyFlag="Y";
                    etAllergyDesc.setVisibility(View.VISIBLE);
                    tvAllergyContentNum.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
