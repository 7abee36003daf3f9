/*
 * Shows a 138 dp bottom dialog with album, camera and cancel actions. Each action dismisses the
 * dialog, then uses the host BaseActivity to start the gallery picker (code 1) or camera (code 0).
 * From API 23 it first checks the needed permission and, when it is missing, asks the system
 * through ActivityCompat with code 1000 for storage or 1001 for camera, so the result goes to the
 * host activity rather than to this fragment. The EasyPermissions callbacks it implements take no
 * action.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.permission.EasyPermissions;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoFragment extends BaseDialogFragment implements EasyPermissions.PermissionCallbacks {

    public static SelectPhotoFragment newInstance() {
        return new SelectPhotoFragment();
    }

    @Override
    public int getWidthDp() {
        return 0;
    }

    @Override
    public int getHeightDp() {
        return 138;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_photo_dialog;
    }

    /**
     * Always shown under the same tag, so the fragment manager can find it by that tag.
     */
    public synchronized void showDialog(@NonNull FragmentManager fragmentManager) {
        this.show(fragmentManager, "BottomSelectDialogFragment");
    }

    @OnClick({R.id.tv_album_choice, R.id.tv_take_photos, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;

            case R.id.tv_album_choice:
                // Dismissed first; the stored context is still used afterwards to reach the host
                // activity.
                dismissAllowingStateLoss();
                if (context instanceof BaseActivity) {
                    // Runtime permissions start at API 23; below that, permissions are granted at
                    // install, so the picker opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        List<String> mPermissionList = new ArrayList<>();
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            CameraUtils.startGalleryPick((BaseActivity) context, 1);
                        } else {
                            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        // The list holds at most one entry, so a nonzero size means storage was
                        // not granted and the picker was not started.
                        if (mPermissionList.size() != 0) {
                            //Android6.0申请权限
                            String[] permissionStrings = new String[mPermissionList.size()];
                            mPermissionList.toArray(permissionStrings);
                            // Code 1000 goes with the storage request for the album; the result
                            // arrives at the host activity's permission callback.
                            ActivityCompat.requestPermissions(((BaseActivity) context), permissionStrings, 1000);
                        }
                    } else {
                        CameraUtils.startGalleryPick((BaseActivity) context, 1);
                    }

                }
                break;

            case R.id.tv_take_photos:
                dismissAllowingStateLoss();
                if (context instanceof BaseActivity) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        List<String> mPermissionList = new ArrayList<>();
                        // Only the camera permission is checked here; storage is not requested for
                        // this path.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            CameraUtils.startCamera(((BaseActivity) context), 0);
                        } else {
                            mPermissionList.add(Manifest.permission.CAMERA);
                        }
                        if (mPermissionList.size() != 0) {
                            //Android6.0申请权限
                            String[] permissionStrings = new String[mPermissionList.size()];
                            mPermissionList.toArray(permissionStrings);
                            // Code 1001 goes with the camera request, kept apart from 1000 used
                            // for the album.
                            ActivityCompat.requestPermissions((BaseActivity) context, permissionStrings, 1001);
                        }
                    } else {
                        CameraUtils.startCamera((BaseActivity) context, 0);
                    }
                }
                break;

            default:
        }
    }

    /**
     * Grants reported through this interface start nothing here; the picker and camera are
     * launched only from onViewClicked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {

    }

    /**
     * Denials reported through this interface are ignored, so the user sees no message from this
     * dialog.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

    }
}
