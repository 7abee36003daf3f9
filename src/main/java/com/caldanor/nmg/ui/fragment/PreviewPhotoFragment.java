/*
 * Shows a swipeable full-screen preview of the photos passed to newInstance(), and lets the user
 * tick or untick each one and close the album activity with that selection. initViewAndData()
 * reads the list from the arguments and copies it into photos, so the pages stay fixed while the
 * selection shrinks. It then fills the count and the pager. onPageSelected() records
 * currentPosition, which the check toggle in onViewClicked() uses to pick the photo whose
 * isChecked flag and membership in selectedPhotos it changes. When the view is torn down, the
 * fragment tagged ChoosePhotoFragment.TAG2 is told to refresh its count.
 */
package com.caldanor.nmg.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.bean.PhotoInfo;
import com.caldanor.nmg.ui.activity.ChooseAlbumActivity;

import java.util.ArrayList;

public class PreviewPhotoFragment extends BaseFragment  {
    public static final String TAG3 = PreviewPhotoFragment.class.getSimpleName();
    @BindView(R.id.bottom_num)
    TextView bottomNum;
    @BindView(R.id.preview_viewpager)
    ViewPager previewViewpager;
    @BindView(R.id.top_check)
    CheckBox topCheck;
    /**
     * The pager's contents, held in a list separate from selectedPhotos so that unticking a photo
     * drops it from the selection without removing its page.
     */
    private ArrayList<PhotoInfo> photos;
    private ArrayList<PhotoInfo> selectedPhotos;
    /**
     * Cached size of selectedPhotos, refreshed by updateCount(); the finish button tests this
     * value rather than the list.
     */
    private int selectedCount;
    /**
     * Index of the page last reported by onPageSelected(); it starts at 0, matching the first page
     * shown by setupViewPager().
     */
    private int currentPosition;
    private PhotoPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_img;
    }

    private void setupViewPager() {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // The checkbox is set here for the first page because currentPosition already starts at 0,
        // and after that the check state follows onPageSelected().
        if (photos.size() > 0) {
            PhotoInfo mediaItem = photos.get(0);
            topCheck.setChecked(mediaItem.isChecked);
        }
        adapter = new PhotoPagerAdapter(photos);
        previewViewpager.setAdapter(adapter);
        previewViewpager.setCurrentItem(0);
    }


    /**
     * Each page is a new ImageView filled by Glide from the photo's absolute path. The view is its
     * own page key, so isViewFromObject() compares identity and destroyItem() removes the view
     * directly.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<PhotoInfo> photos;


        public PhotoPagerAdapter(ArrayList<PhotoInfo> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            if (photos != null && photos.size() > 0) {
                return photos.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoInfo photo = photos.get(position);
            ImageView imageView = new ImageView(context);
            if (photo != null) {
                GlideImageLoader.loadImage(context, photo.getPath_absolute(), imageView);
                container.addView(imageView);
            }
            return imageView;
        }
    }


    public static PreviewPhotoFragment newInstance(ArrayList<PhotoInfo> selectedPhotos) {
        PreviewPhotoFragment fragment = new PreviewPhotoFragment();
        Bundle args = new Bundle();
        // Stored under "bean", the key that initViewAndData() reads back.
        args.putSerializable("bean", selectedPhotos);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateCount() {
        selectedCount = selectedPhotos.size();
        bottomNum.setText("" + selectedCount);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments, selectedPhotos stays null and updateCount() below reads its size,
            // so this fragment is built through newInstance().
            selectedPhotos = (ArrayList<PhotoInfo>) arguments.getSerializable("bean");
        }

        if (selectedPhotos != null) {
            photos = new ArrayList<>();
            photos.addAll(selectedPhotos);
        }
        updateCount();
        setupViewPager();
    }


    @Override
    public void onDestroyView() {

        // Runs before super.onDestroyView() so the photo chooser can show the count after
        // selections made on this screen.
        Fragment fragment = ActivityUtils.findFragment(getActivityFragmentManager(), ChoosePhotoFragment.TAG2);
        if (fragment != null && fragment instanceof ChoosePhotoFragment) {
            ((ChoosePhotoFragment) fragment).refreshCount();
        }
        super.onDestroyView();
    }

    @OnPageChange(callback = OnPageChange.Callback.PAGE_SCROLL_STATE_CHANGED, value = R.id.preview_viewpager)
    void onPageStateChanged(int state) {
    }

    @OnPageChange(callback = OnPageChange.Callback.PAGE_SCROLLED, value = R.id.preview_viewpager)
    void onPageStateChanged(int position, float positionOffset, int positionOffsetPixels) {
    }

    @OnPageChange(R.id.preview_viewpager)
    public void onPageSelected(int position) {
        currentPosition = position;
        PhotoInfo photo = photos.get(position);
        topCheck.setChecked(photo.isChecked);
    }

    @OnClick({R.id.top_check, R.id.top_back,R.id.bottom_finish, R.id.preview_viewpager, R.id.bottom_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_check:
                PhotoInfo mediaItem = photos.get(currentPosition);
                // The CheckBox has already flipped itself on the tap, so the model flag is flipped
                // here and pushed back with setChecked() to keep view and model in step. The
                // contains() checks keep a photo in selectedPhotos at most once.
                mediaItem.isChecked = !mediaItem.isChecked;
                if (mediaItem.isChecked) {
                    if (!selectedPhotos.contains(mediaItem)) {
                        selectedPhotos.add(mediaItem);
                    }
                } else {
                    if (selectedPhotos.contains(mediaItem)) {
                        selectedPhotos.remove(mediaItem);
                    }
                }
                topCheck.setChecked(mediaItem.isChecked);
                updateCount();
                break;
            case R.id.top_back:
                ActivityUtils.popFragment(getActivityFragmentManager());
                break;
            case R.id.bottom_finish:
                // Finishing needs at least one ticked photo, and only a ChooseAlbumActivity host
                // is closed with RESULT_OK; any other host is left open.
                if (selectedCount > 0) {
                    if (context instanceof ChooseAlbumActivity) {

                        ((ChooseAlbumActivity) context).setResult(Activity.RESULT_OK);
                        ((ChooseAlbumActivity) context).finish();

                    }
                } else {
                    ToastUtils.showToast("未选择图片",false);
                }
                break;
        }

    }

}
