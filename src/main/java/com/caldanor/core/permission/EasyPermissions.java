/*
 * Wraps the platform's runtime permission calls around one Activity host. hasPermissions checks
 * the current grant state, and requestPermissions either asks the system directly or defers to the
 * host through a RationaleDialogConfig. The host must forward its own onRequestPermissionsResult
 * to the static method of the same name so that results reach the callbacks. The requestCode
 * passed in comes back unchanged in every callback, which is how a host tells separate requests
 * apart.
 */
package com.caldanor.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具。
 * <p>
 * 申请时若有权限需要先说明理由（shouldShowRequestPermissionRationale），不直接弹系统框，而是把
 * {@link RationaleDialogConfig} 交给宿主的 {@link PermissionWithDialogCallbacks#onPermissionDialogResult}，
 * 由宿主决定是否 {@link RationaleDialogConfig#proceed()} 继续申请。系统返回结果后由
 * {@link #onRequestPermissionsResult} 拆成已授权 / 被拒绝两组分别回调。
 */
public class EasyPermissions {

    /**
     * Results arrive split, and each method is called only with a non-empty list, so a mixed
     * result triggers both, granted first.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /**
     * A host implementing this can show its own explanation before the system dialog; if it never
     * calls proceed() on the config, no request reaches the system.
     */
    public interface PermissionWithDialogCallbacks extends PermissionCallbacks {

        /**
         * @param requestCode         申请权限时的 requestCode
         * @param rationaleDialogCode 申请权限时给出的说明框编号
         * @param config              调用 proceed() 继续申请
         */
        void onPermissionDialogResult(int requestCode, int rationaleDialogCode, @NonNull RationaleDialogConfig config);
    }

    /**
     * 一次待继续的权限申请
     */
    public static class RationaleDialogConfig {
        /**
         * Kept so that proceed() can request on the same Activity later, after the host's
         * explanation is dismissed.
         */
        private final Activity host;
        private final int rationaleDialogCode;
        private final int requestCode;
        private final String[] permissions;

        RationaleDialogConfig(Activity host, int rationaleDialogCode, int requestCode, String[] permissions) {
            this.host = host;
            this.rationaleDialogCode = rationaleDialogCode;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public int getRationaleDialogCode() {
            return rationaleDialogCode;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String[] getPermissions() {
            return permissions;
        }

        /**
         * 继续向系统申请权限
         */
        public void proceed() {
            ActivityCompat.requestPermissions(host, permissions, requestCode);
        }
    }

    /**
     * Every permission must be granted; an empty list gives true, and a null context gives false.
     */
    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        if (context == null) {
            return false;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Activity host, int rationaleDialogCode, int requestCode,
                                          @NonNull String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // A single permission needing a rationale is enough to route the whole request through
            // the host.
            if (ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                showRationale = true;
                break;
            }
        }
        RationaleDialogConfig config = new RationaleDialogConfig(host, rationaleDialogCode, requestCode, perms);
        // A host that needs a rationale but does not implement the dialog callbacks gets the
        // system request straight away, with no explanation shown.
        if (showRationale && host instanceof PermissionWithDialogCallbacks) {
            ((PermissionWithDialogCallbacks) host).onPermissionDialogResult(requestCode, rationaleDialogCode, config);
        } else {
            config.proceed();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults, @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Entries are paired by position; a permission with no matching result, as when
            // grantResults is shorter or empty, counts as denied. For example, permissions {A, B}
            // with results {GRANTED} yield granted [A] and denied [B].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            // Receivers not implementing PermissionCallbacks are skipped; every receiver gets the
            // same two list instances.
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * 被拒绝的权限中至少有一个勾选了“不再询问”（系统不再弹框）
     */
    public static boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull List<String> deniedPermissions) {
        for (String perm : deniedPermissions) {
            // Meaningful only after a denial: the platform then returns false when the user chose
            // not to be asked again, but it also returns false before any request has been made.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                return true;
            }
        }
        return false;
    }
}
