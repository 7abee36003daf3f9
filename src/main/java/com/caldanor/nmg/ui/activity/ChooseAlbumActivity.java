/*
 * Lets the user pick a photo album. On start it queries the device's image store off the main
 * thread, groups images by bucket display name into AlbumInfo entries, and shows one row per album
 * with its cover, name and count. Tapping a row stacks a ChoosePhotoFragment into the container
 * with that album's photos and the maxNum limit read from the launching intent. Back and cancel
 * both empty the application-wide selected-photo list before closing. Back first asks
 * ActivityUtils.shouldFinish, so a shown fragment is handled before the activity itself closes.
 */
package com.caldanor.nmg.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AlbumInfo;
import com.caldanor.nmg.bean.PhotoInfo;
import com.caldanor.nmg.ui.fragment.ChoosePhotoFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseAlbumActivity extends BaseActivity {

    /**
     * Shared by the loader, the adapter and the item click handler; it is filled only in onNext on
     * the main thread, where the adapter also reads it.
     */
    private List<AlbumInfo> albumList = new ArrayList<>();
    /**
     * Limit passed on to ChoosePhotoFragment; it is 9 when the launching intent has no "maxNum"
     * extra.
     */
    private int maxNum;

    /**
     * Uses request code 1, so the caller's onActivityResult must check for 1; maxNum travels as
     * the "maxNum" extra that initView reads.
     */
    public static void startForResult(Activity activity, int maxNum) {
        Intent intent = new Intent(activity, ChooseAlbumActivity.class);
        intent.putExtra("maxNum", maxNum);
        activity.startActivityForResult(intent, 1);
    }

    @BindView(R.id.top_back)
    TextView topBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_cancel)
    TextView topCancel;
    @BindView(R.id.album_list_view)
    ListView chooseAllPicture;
    @BindView(R.id.container)
    FrameLayout container;

    AlbumAdapter albumAdapter;
    /**
     * Created on the first loadAlbums call and collects the subscription made there.
     */
    CompositeDisposable disposables;

    /**
     * Must run before loadAlbums, because onNext calls notifyDataSetChanged on albumAdapter.
     */
    private void setupAdapter() {
        albumAdapter = new AlbumAdapter();
        chooseAllPicture.setAdapter(albumAdapter);
    }

    /**
     * Emits one dummy value so that the map step runs the media query on an io thread; the grouped
     * list arrives on the main thread. Each call appends to albumList, so a second call would list
     * every album twice.
     */
    public void loadAlbums() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(Observable.just("")
                .map(new Function<String, ArrayList<AlbumInfo>>() {
                    @Override
                    public ArrayList<AlbumInfo> apply(String s) throws Exception {
                        // Rows come newest-modified first. So the first row seen for an album is
                        // its newest image, which becomes the cover, and albums end up ordered by
                        // their newest image.
                        Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                        // albumMap finds an album by name, while imageS keeps the albums in
                        // first-seen order and is the value returned. Example: rows A1 in X, B1 in
                        // Y and A2 in X give [X{A1, A2}, Y{B1}], with A1 as X's cover.
                        Map<String, AlbumInfo> albumMap = new HashMap<>();
                        ArrayList<AlbumInfo> imageS = new ArrayList<>();
                        if(mCursor != null && mCursor.moveToFirst()) {
                            do {
                                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                String albumName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                                ArrayList<PhotoInfo> list = new ArrayList<>();

                                int position = 0;
                                PhotoInfo ep = new PhotoInfo();

                                // Existing album: the path is appended to its photo list, and the
                                // album is written back at its own index in imageS, found by
                                // indexOf. position stays 0 only when indexOf finds nothing.
                                if (albumMap.containsKey(albumName)) {
                                    AlbumInfo albumInfo = albumMap.remove(albumName);
                                    if (imageS.contains(albumInfo)) {
                                        position = imageS.indexOf(albumInfo);
                                    }
                                    ep.setPath_absolute(path);
                                    albumInfo.getList().add(ep);
                                    imageS.set(position, albumInfo); //更新照片列表
                                    albumMap.put(albumName, albumInfo);
                                } else {
                                    // New album: the path of its first image also serves as the
                                    // album's cover path.
                                    AlbumInfo albumInfo = new AlbumInfo();
                                    list.clear();
                                    ep.setPath_absolute(path);
                                    list.add(ep);
                                    albumInfo.setPath_absolute(path); //标记相册封面...
                                    albumInfo.setName_album(albumName);
                                    albumInfo.setList(list);
                                    imageS.add(albumInfo);
                                    albumMap.put(albumName, albumInfo);
                                }
                            } while (mCursor.moveToNext());
                        }
                        // The cursor is closed whether or not it had rows; with no rows the
                        // returned list is empty.
                        if (mCursor != null) {
                            mCursor.close();
                        }
                        return imageS;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ArrayList<AlbumInfo>>() {
                    @Override
                    public void onNext(ArrayList<AlbumInfo> data) {
                        // Appends the grouped albums and redraws the list; this runs on the main
                        // thread because of observeOn.
                        albumList.addAll(data);
                        albumAdapter.notifyDataSetChanged();
                    }

                    // A failed query leaves albumList as it was, so the list stays empty on the
                    // first load.
                    @Override
                    public void onError(Throwable e) {}

                    @Override
                    public void onComplete() {}
                })
        );
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An empty albumList gives zero rows.
            return albumList == null ? 0 : albumList.size();
        }

        @Override
        public Object getItem(int position) {
            return albumList == null ? null : albumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            if (convertView == null) {
                holder = new AlbumViewHolder();
                // A row view is inflated only when there is none to reuse; the holder stored in
                // its tag spares repeated findViewById calls on recycled rows.
                convertView = LayoutInflater.from(ChooseAlbumActivity.this).inflate(R.layout.activity_choose_picture_item, null, false);
                holder.icon = convertView.findViewById(R.id.album_icon);
                holder.name = convertView.findViewById(R.id.album_name);
                holder.photoNum = convertView.findViewById(R.id.album_photo_num);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            AlbumInfo ai = albumList.get(position);
            if (ai != null) {
                holder.name.setText(ai.getName_album());
                if (ai.getList() != null) {
                    // Shows how many images were grouped into this album.
                    holder.photoNum.setText("" + ai.getList().size());
                }
                // Loads the album's cover, the path of its newest image.
                GlideImageLoader.loadImage(ChooseAlbumActivity.this, ai.getPath_absolute(), holder.icon);
            }
            return convertView;
        }

        private class AlbumViewHolder {
            ImageView icon;
            TextView name;
            TextView photoNum;
        }
    }

    /**
     * Hands this album's photo list and maxNum to a new ChoosePhotoFragment, which is added to the
     * container under ChoosePhotoFragment.TAG2.
     */
    @OnItemClick(R.id.album_list_view)
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        AlbumInfo albumInfo = albumList.get(position);
        if (albumInfo != null) {
            ArrayList<PhotoInfo> photoInfos = albumInfo.getList();
            ActivityUtils.addFragmentWithTag(R.id.container, getSupportFragmentManager(), ChoosePhotoFragment.newInstance(maxNum, photoInfos), ChoosePhotoFragment.TAG2, true);
        }
    }

    @OnClick({R.id.top_back, R.id.top_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_back: //返回
                // When shouldFinish allows it, the shared selection is emptied so that a later
                // pick starts fresh, and then the activity closes.
                if (ActivityUtils.shouldFinish(getSupportFragmentManager())) {
                    MyApplication.getInstance().getSelectedPhotos().clear();
                    finish();
                }
                break;
            case R.id.top_cancel: //取消
                // Cancel closes the activity at once through the base class's activity reference,
                // whatever fragment is showing, after emptying the shared selection.
                if (activity instanceof ChooseAlbumActivity) {
                    MyApplication.getInstance().getSelectedPhotos().clear();
                    ((ChooseAlbumActivity) activity).finish();
                }
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // maxNum keeps its default of 0 if there is no intent at all.
            maxNum = intent.getIntExtra("maxNum", 9);
        }
        setupAdapter();
        // The adapter exists before loading starts, so onNext can always notify it.
        loadAlbums();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_album;
    }

    @Override
    public void onBackPressed() { //系统返回
        // The system back key follows the same rule as the top_back button.
        if (ActivityUtils.shouldFinish(getSupportFragmentManager())) {
            MyApplication.getInstance().getSelectedPhotos().clear();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
