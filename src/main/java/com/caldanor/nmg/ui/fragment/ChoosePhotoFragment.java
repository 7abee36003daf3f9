/*
 * Grid screen for picking photos up to maxNum. It starts from the list returned by
 * MyApplication.getPhotoList(), marks the photos already in that list as checked, and then adds or
 * removes photos on that same list as the user clicks. Each checked photo keeps a 1-based
 * selection order in num, which onItemClicked assigns and updateNumbersAfterRemoval closes up
 * after a removal, while the counter shows selected/max. Finish sets RESULT_OK on
 * ChooseAlbumActivity and closes it; cancel clears the list and closes without a result.
 */
package com.caldanor.nmg.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.adapter.PhotoGridAdapter;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.PhotoInfo;
import com.caldanor.nmg.ui.activity.ChooseAlbumActivity;

import java.util.ArrayList;

/**
 * 选择图片
 */

public class ChoosePhotoFragment extends BaseFragment {
    public static final String TAG2 = ChoosePhotoFragment.class.getSimpleName();

    @BindView(R.id.gv_photos)
    GridView photoGv;

    @BindView(R.id.tv_choose_num)
    TextView tvChooseNum;

    @BindView(R.id.tv_finish)
    TextView tvFinish;

    @BindView(R.id.tv_preview)
    TextView tvPreview;

    PhotoGridAdapter adapter;

    private PreviewPhotoFragment previewFragment;

    private ArrayList<PhotoInfo> photoList;

    private ArrayList<PhotoInfo> selectedPhotos;

    /**
     * maxNum is the most photos that can be checked at once.
     */
    private int maxNum;

    /**
     * selectedCount is the number of checked photos, and it is also the next order number to hand
     * out. onItemClicked keeps it in step with each click, and refreshCount sets it again from the
     * list size.
     */
    private int selectedCount;

    public static ChoosePhotoFragment newInstance(int maxNum, ArrayList<PhotoInfo> photoInfoList) {
        ChoosePhotoFragment fragment = new ChoosePhotoFragment();
        Bundle args = new Bundle();
        args.putInt("maxNum", maxNum);
        args.putSerializable("photoInfoList", photoInfoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_photo;
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            maxNum = args.getInt("maxNum", 0);
            // The arguments from newInstance are required: photoList is read only here, and the
            // loop below uses it without a null check.
            photoList = (ArrayList<PhotoInfo>) args.getSerializable("photoInfoList");
        }
        selectedPhotos = MyApplication.getInstance().getPhotoList();
        selectedCount = selectedPhotos.size();
        tvChooseNum.setText(selectedCount + "/" + maxNum);

        // 设置已选择
        for (int i = 0; i < photoList.size(); i++) {
            PhotoInfo photoInfo = photoList.get(i);
            // The match relies on PhotoInfo's equals. This only sets photos to checked and never
            // clears a flag that is already set.
            if (selectedPhotos.contains(photoInfo)) {
                photoInfo.isChecked = true;
            }
        }
        setupAdapter();
    }
    private void setupAdapter() {
        Bundle args = getArguments();
        if (args != null) {
            // maxNum is read again here. With newInstance arguments the key is present, so the
            // value is the same as before and the adapter and counter use one limit.
            maxNum = args.getInt("maxNum", 9);
        }
        // The adapter gets the same photoList, so changes to isChecked and num on its items show
        // up after notifyDataSetChanged.
        adapter = new PhotoGridAdapter(photoList, context, maxNum);
        photoGv.setAdapter(adapter);
    }

    /**
     * 通过已被移除项位置更新后面选中的项的编号
     *
     * @param position 位置
     */
    public void updateNumbersAfterRemoval(int position) {
        // position is the removed photo's order number, not its index in the grid. For example,
        // with A=1, B=2 and C=3, unchecking B calls this with 2 after B's flag is already false,
        // so B is skipped, C becomes 2, and A stays 1.
        for (PhotoInfo photoInfo : photoList) {
            if (photoInfo != null && photoInfo.isChecked) {
                if (photoInfo.num >= position) {
                    photoInfo.num -- ;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 供外部调用，刷新数字
     */
    public void refreshCount() {
        // Each part is null-checked, so this can be called before the views, the adapter or the
        // list exist.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (selectedPhotos != null) {
            selectedCount = selectedPhotos.size();
        }
        if (tvChooseNum != null) {
            tvChooseNum.setText(selectedCount + "/" + maxNum);
        }
    }

    public void updateSelection(PhotoInfo photoInfo) {
        // 被选中添加至已选中列表
        if (!selectedPhotos.contains(photoInfo)) {
            selectedPhotos.add(photoInfo);
        } else if (!photoInfo.isChecked) {
            // 已选中列表中删除
            selectedPhotos.remove(photoInfo);
        }
        // The counter here uses the list size, not the field, because onItemClicked changes the
        // field only after this call.
        int selectedCount = selectedPhotos.size();
        tvChooseNum.setText(selectedCount + "/" + maxNum);
    }


    @OnClick({ R.id.top_back, R.id.tv_finish, R.id.top_cancel, R.id.tv_preview })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                // Going back keeps the current selection.
                ActivityUtils.popBackStack(getActivityFragmentManager());
                break;
            case R.id.top_cancel:
                if (context instanceof ChooseAlbumActivity) {
                    // The list is cleared before finishing, and no result is set, so the caller
                    // receives the default result.
                    MyApplication.getInstance().getPhotoList().clear();
                    ((ChooseAlbumActivity) context).finish();
                }
                break;
            case R.id.tv_preview:
                //预览
                ArrayList<PhotoInfo> selectList = MyApplication.getInstance().getPhotoList();
                if (selectList.size() <= 0) {
                    ToastUtils.showToast("未选择图片", false);
                    return;

                } else {
                    // The return in the empty case leaves the method before the break. Otherwise
                    // the preview is added to R.id.container under PreviewPhotoFragment.TAG3.
                    previewFragment = PreviewPhotoFragment.newInstance(selectList);
                    ActivityUtils.addFragment(R.id.container, getActivityFragmentManager(), previewFragment, PreviewPhotoFragment.TAG3, true);

                }

                break;
            case R.id.tv_finish:
                if (MyApplication.getInstance().getPhotoList().size() <= 0) {
                    ToastUtils.showToast("未选择图片", false);
                    return;
                } else {
                    //点击完成后的处理
                    if (context instanceof ChooseAlbumActivity) {
                        ((ChooseAlbumActivity) context).setResult(Activity.RESULT_OK);
                        ((ChooseAlbumActivity) context).finish();
                    }
                }
                break;
            default:
                break;
        }

    }

    @OnItemClick({ R.id.gv_photos })
    public void onItemClicked(int pos) {
        // pos indexes photoList directly, so the grid items must match the list one to one.
        PhotoInfo photoInfo = photoList.get(pos);
        // 已被选中的项不需要判断数量限制
        if (!photoInfo.isChecked && selectedCount >= maxNum) {
            ToastUtils.showToast(String.format("最多只能选择%s张", maxNum), false);
            return;
        }
        photoInfo.isChecked = !photoInfo.isChecked;
        updateSelection(photoInfo);
        if (photoInfo.isChecked) {
            // Pre-increment gives the new photo the next order number: with 2 selected, it gets
            // num 3 and the count becomes 3.
            photoInfo.num = ++selectedCount;
            adapter.notifyDataSetChanged();
        } else {
            selectedCount--;
            // The old num is passed before it is set to 0, so the later photos are renumbered from
            // it. This call also refreshes the grid for the uncheck case.
            updateNumbersAfterRemoval(photoInfo.num);
            photoInfo.num = 0;
        }
    }

}
