/*
 * Shows a menu of two face examples and, before opening any screen, pushes a fixed set of
 * detection thresholds into the face SDK's global config. onCreate fills the shared liveness list
 * with seven actions, wires up the settings button and the list, then asks for the camera
 * permission. Each menu tap and the settings button go through openFaceExample, so the config is
 * rewritten from the shared statics right before every launch. A camera denial triggers at most
 * one repeated request.
 */
package com.caldanor.nmg.baiduface;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.caldanor.nmg.R;

public class FaceActivity extends Activity {

    private final static String TAG = FaceActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MainItemAdapter adapter;
    /**
     * Guards the single re-request in onRequestPermissionsResult; it is never reset, so it holds
     * for the life of this instance.
     */
    private boolean cameraRequestRetried = false;

    /**
     * String resource ids for the menu rows; row order follows this array, and the adapter's click
     * switch matches on these same ids.
     */
    private int[] itemTitles = new int[]{
            R.string.main_item_face_live,
            R.string.main_item_face_detect};

    /**
     * Reads the SDK's current config, overwrites the liveness list and random flag from
     * ExampleApplication and applies fixed thresholds, then writes it back. The list handed over
     * is whatever the shared static holds when this runs.
     */
    private void initFaceConfig() {
        // 全局设置人脸检测参数
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // 设置活体动作列表
        config.setLivenessTypeList(ExampleApplication.livenessTypes);
        config.setLivenessRandom(ExampleApplication.flagEnabled);
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40.0f);
         config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    private void openFaceExample(Class<?> cls) {
        // Config is applied before the intent starts so that it is in place when the new screen
        // opens.
        initFaceConfig();
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void requestPermission(int requestCode, String permission) {
        // Null or empty names are ignored. Below API 23 nothing is requested because runtime
        // permissions only exist from that level, and an already granted permission is skipped.
        // Both rationale branches make the same request, and any exception is printed and
        // swallowed.
        if (permission != null && permission.length() > 0) {
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (FaceActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        if (!this.shouldShowRequestPermissionRationale(permission)) {
                            this.requestPermissions(new String[]{permission}, requestCode);
                        } else {
                            this.requestPermissions(new String[]{permission}, requestCode);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity_main);
        // Cleared first so that a re-created activity does not append a second copy of the seven
        // actions to the shared list.
        ExampleApplication.livenessTypes.clear();
        ExampleApplication.livenessTypes.add(LivenessTypeEnum.Eye);
        ExampleApplication.livenessTypes.add(LivenessTypeEnum.Mouth);
        ExampleApplication.livenessTypes.add(LivenessTypeEnum.HeadUp);
        ExampleApplication.livenessTypes.add(LivenessTypeEnum.HeadDown);
        ExampleApplication.livenessTypes.add(LivenessTypeEnum.HeadLeft);
        ExampleApplication.livenessTypes.add(LivenessTypeEnum.HeadRight);
        ExampleApplication.livenessTypes.add(LivenessTypeEnum.HeadLeftOrRight);
        layoutManager = new LinearLayoutManager(this);
        adapter = new MainItemAdapter(itemTitles);
        findViewById(R.id.main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFaceExample(SettingsActivity.class);
            }
        });
        // Starts at the top unless the inflated view already carried a layout manager, in which
        // case its first fully visible row is kept before that manager is replaced.
        int dataIndex = 0;
        recyclerView = (RecyclerView) findViewById(R.id.main_recycler_view);
        if (recyclerView.getLayoutManager() != null) {
            LinearLayoutManager oldLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            dataIndex = oldLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(dataIndex);
        recyclerView.setAdapter(adapter);
        // 请求权限
        requestPermission(99, Manifest.permission.CAMERA);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Set true if any one result is granted, so despite its name a single grant is enough; an
        // empty result array leaves it false. A denial is asked again at most once.
        boolean all_granted = false;
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                all_granted = true;
            }
        }
        if (!all_granted && grantResults.length > 0 && !cameraRequestRetried) {
            // The flag is set before asking again, so the result of that second request cannot
            // start a third.
            cameraRequestRetried = true;
            requestPermission(99, Manifest.permission.CAMERA);
        }
    }

    /**
     * Binds each title id to a row; tapping a row opens the matching example through
     * openFaceExample.
     */
    class MainItemAdapter extends RecyclerView.Adapter<MainItemAdapter.ItemViewHolder> {

        final int[] titleIds;

        public MainItemAdapter(int[] titleIds) {
            this.titleIds = titleIds;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            holder.titleText.setText(titleIds[position]);
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches on the resource id rather than the position, so reordering
                    // itemTitles keeps each title tied to its screen; unknown ids do nothing.
                    switch (titleIds[position]) {
                        case R.string.main_item_face_live:
                            openFaceExample(FaceLivenessExpActivity.class);
                            break;
                        case R.string.main_item_face_detect:
                            openFaceExample(FaceDetectExpActivity.class);
                            break;
                    }
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return titleIds.length;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final TextView titleText;

            public ItemViewHolder(View view) {
                super(view);
                rootView = view;
                titleText = (TextView) view.findViewById(R.id.item_main_text);
            }
        }
    }
}
