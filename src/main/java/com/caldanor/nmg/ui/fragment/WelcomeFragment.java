/*
 * Shows a four-page image guide and then leaves it for the main screen. initData calls
 * initViewPager, which first requests any missing runtime permissions on Android 6.0 and later. It
 * then builds a ViewPager in code, fills it with ImagePagerAdapter pages and adds it to the bound
 * root layout. Touches on the pager go through a GestureDetector: on the last page, a tap or a
 * fast leftward fling starts MainActivity, writes a guide version to SpUtils and finishes the
 * host. This happens only when the host is a SplashActivity. The public gestureEnabled flag lets
 * other code turn that exit off.
 */
package com.caldanor.nmg.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;
import com.caldanor.nmg.ui.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends BaseFragment {

    @BindView(R.id.welcome_root)
    public RelativeLayout root;

    /**
     * Created in initViewPager rather than bound from the layout, then added to root.
     */
    private ViewPager viewPager;

    private GestureDetector gestureDetector;

    /**
     * Drawable ids of the pages, in order. Its size also tells the gesture code which index is the
     * last page.
     */
    private List<Integer> imageResIds;

    /**
     * When false, taps and flings never leave the guide, but the pager still swipes between pages.
     */
    public boolean gestureEnabled = true;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initViewPager();
    }

    /**
     * Collects every listed permission not yet granted and requests them all in one call. Returns
     * true on devices below API 23 or when nothing is missing, and false after a request is made.
     * The result comes back to the activity with request code 256.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (permissionList.size() != 0) {
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                ActivityCompat.requestPermissions(getActivity(),
                        permissions,
                        256);
                return false;
            }
        }
        return true;
    }

    /**
     * Each page is a RelativeLayout wrapping a full-size ImageView whose background is that page's
     * drawable. The wrapper itself is returned to ViewPager as the page key.
     */
    class ImagePagerAdapter extends PagerAdapter {
        List<View> views = new ArrayList<>();
        private List<Integer> imageIds;
        private Context context;

        public ImagePagerAdapter(List<Integer> imageResIds, Context context) {
            this.imageIds = imageResIds;
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view, so this removes exactly the page that ViewPager dropped.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One MATCH_PARENT params object is shared by the image and its wrapper.
            RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(wrapParams);
            imageView.setBackgroundResource(imageIds.get(position));
            RelativeLayout ls = new RelativeLayout(context);
            ls.setLayoutParams(wrapParams);
            ls.addView(imageView);
            container.addView(ls);
            return ls;
        }

    }

    /**
     * The permission result is not waited for; the pager is built right after the request.
     */
    private void initViewPager() {
        checkPermissions();
        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageResIds = new ArrayList<>();
        imageResIds.add(R.drawable.splash01);
        imageResIds.add(R.drawable.splash02);
        imageResIds.add(R.drawable.splash03);
        imageResIds.add(R.drawable.splash04);
        viewPager.setAdapter(new ImagePagerAdapter(imageResIds, context));
        setupGestures();
        root.addView(viewPager);
    }

    private void setupGestures() {
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!gestureEnabled){
                    return false;
                }
                // Example: on index 3 of four pages, a drag from x=600 to x=450 (−150) with
                // velocityX −800 px/s passes both thresholds and exits. A −80 drag or a −400
                // velocity does not. On earlier pages flings are left to the pager.
                if (viewPager.getCurrentItem() == imageResIds.size() - 1
                        && e2.getX() - e1.getX() < -100
                        && velocityX < -500){
                    goToMainActivity();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!gestureEnabled){
                    return  false;
                }
                // Returns false even after navigating, so the pager still gets the tap event.
                if (viewPager.getCurrentItem() == imageResIds.size() - 1){
                    goToMainActivity();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

        });
        // The detector's result is used as "consumed": true, which happens only for a fling that
        // exits, stops the pager from handling that event itself.
        viewPager.setOnTouchListener((v, event) -> {
            return onTouch(v, event);
        });
    }

    private boolean onTouch(View v, MotionEvent event){
        return gestureDetector.onTouchEvent(event);
    }

    private void goToMainActivity() {
        // Only a SplashActivity host starts MainActivity and is finished; with any other context
        // the call does nothing and the guide stays.
        if (context != null && context instanceof SplashActivity) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            SpUtils.putConfig("guide_page_version", 2);
            ((SplashActivity) context).finish();
        }
    }

    public static Bitmap bitmap;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the shared static bitmap if one was set, and clears the field so it does not
        // keep a recycled bitmap.
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }
}
