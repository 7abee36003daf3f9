/*
 * Runs a liveness check on one randomly chosen action and uploads the captured face, either for
 * face login or for real-name authentication. onCreate fills the shared liveness list with that
 * action, applies the SDK config and asks for the camera. On a completed OK result with an image
 * map, the image is saved to the cache dir and sent as multipart: resource "0" posts to the login
 * endpoint, and any other value posts to the auth endpoint with the stored user id. resetFaceUser
 * records success, and finish() sets the ifFaceUser preference to false unless it was cleared.
 * Timeouts show a dialog whose button closes the screen.
 */
package com.caldanor.nmg.baiduface;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;


import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.k.Base64Utils;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.baiduface.b.FaceResultDialog;
import com.caldanor.nmg.bean.AuthBean;
import com.caldanor.nmg.bean.BaseOldResult;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.UserUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    private FaceResultDialog resultDialog;

    /**
     * Written by saveFaceImage and read by both upload branches to build the multipart body.
     */
    File imageFile;
    String resourceType;
    /**
     * Starts true, so any exit without a successful upload makes finish() clear the ifFaceUser
     * preference. That includes back, the timeout dialog and a camera denial.
     */
    private boolean resetFaceUser = true;
    /**
     * Value of the from extra, or -1 when it is absent. Only 0 makes navigateAfterLogin return to
     * the caller instead of starting MainActivity.
     */
    private int fromSource = -1;

    /**
     * Decodes NO_WRAP Base64 into a Bitmap; a null Bitmap comes back for bytes that cannot be
     * decoded.
     */
    private static Bitmap decodeImage(String img) {
        byte[] decode = Base64Utils.decode(img, android.util.Base64.NO_WRAP);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        return bitmap;
    }

    private void saveFaceImage(HashMap<String, String> map) {
        // Every entry is decoded but only the last one visited is saved, and HashMap iteration
        // order is not fixed.
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        Bitmap bitmap = null;
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            bitmap = decodeImage(entry.getValue());
        }
        imageFile = saveBitmapToFile(bitmap, getCacheDir());
    }


    /**
     * Public overload that writes into the JVM temp directory rather than the app cache directory.
     */
    public static File saveBitmapToFile(Bitmap bitmap) {
        return saveBitmapToFile(bitmap, new File(System.getProperty("java.io.tmpdir")));
    }

    private static File saveBitmapToFile(Bitmap bitmap, File dir) {
        //设置保存参数到ByteArrayOutputStream中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        //100表示不进行压缩，70表示压缩率为30%
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        //循环判断如果压缩后图片是否大于500kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 500){
            //重置baos
            baos.reset();
            options -= 10;
            //每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            //这里压缩options%，把压缩后的数据存放到baos中
            int length = baos.toByteArray().length;
        }
        //设置文件名字--时间
        String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));;
        File imageFile = new File(dir, filename + ".png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);

            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //回收bitmap，防止占用过多的内存；
        FaceLivenessExpActivity.recycleBitmaps(bitmap);
        return imageFile;
    }

    /**
     * 登陆成功后跳转
     */
    private void navigateAfterLogin() {
        // 发送登录成功事件
        EventBus.getDefault().post(new Result<String>(1));
        if (fromSource == 0) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shared across instances; used only to pick the liveness action.
     */
    private static final SecureRandom random = new SecureRandom();


    public static <T extends Enum<?>> T randomEnumValue(Class<T> enumType) {
        // nextInt(n) returns 0 to n-1, so each constant has equal odds; an enum with no constants
        // makes nextInt throw IllegalArgumentException.
        int index = random.nextInt(enumType.getEnumConstants().length);
        return enumType.getEnumConstants()[index];
    }

    /**
     * 清理bitmap 防止占用过多的内存
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        // A null array returns at once; null or already recycled elements are skipped.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Same thresholds as the menu screen, but here the list written in onCreate holds one random
     * action, so the SDK is given only that one.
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

    private void showResultDialog(String title, String message) {
        // Built once, so later calls reuse the first title and message. Confirm always dismisses
        // and finishes, which runs the resetFaceUser check in finish().
        if (this.resultDialog == null) {
            FaceResultDialog.FaceResultDialogBuilder builder = new FaceResultDialog.FaceResultDialogBuilder(this);
            builder.setTitle(title).setMessage(message)
                    .setButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resultDialog.dismiss();
                            finish();
                        }
                    });
            this.resultDialog = builder.create();
            this.resultDialog.setCancelable(true);
        }
        this.resultDialog.dismiss();
        this.resultDialog.show();
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Upload runs only on OK with mIsCompletion set and an image map present, so imageFile
        // is set before it is used.
        if (status == FaceStatusEnum.OK && this.mIsCompletion && base64ImageMap != null) {
            if (base64ImageMap != null) {
                saveFaceImage(base64ImageMap);
            }
            // Loading is shown before either upload and dismissed in each callback unless the
            // screen is already finishing.
            LoadingManager.showLoading(this);
            if ("0".equals(resourceType)) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(base64ImageMap.get("bestImage0"));
                // The saved file is sent as the multipart part named file, under the file's own
                // timestamp name.
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("file", imageFile.getName(), requestFile);

                // 上传人脸
                RetrofitManager.getInstance().create(this, ApiService.class)
                        .uploadLoginPic("sso_login/api/v1/user/face/login", body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<LoginBean>() {
                            @Override
                            public void onSuccess(LoginBean result) {
                                // A finishing screen ignores the late response, so no toast or
                                // navigation follows once the activity is closing.
                                if (isFinishing()) {
                                    return;
                                }
                                LoadingManager.dismissLoading();

                                // A null result or a non-zero code counts as failure. Stored login
                                // data is cleared, the server message is shown when there is one,
                                // and resetFaceUser is set before finish() so the preference is
                                // cleared.
                                if (result == null || result.getCode() != 0) {
                                    UserUtil.clearLoginInfo();
                                    if (result != null) {
                                        ToastUtils.showShort(result.getMessage());
                                    }
                                    resetFaceUser = true;
                                    finish();
                                    return;
                                }
                                //保存登录信息
                                ToastUtils.showShort(result.getMessage());
                                UserUtil.saveLoginInfo(result, FaceLivenessExpActivity.this);
                                // Cleared before navigateAfterLogin, whose finish() would
                                // otherwise reset ifFaceUser to false.
                                resetFaceUser = false;
                                navigateAfterLogin();
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                if (isFinishing()) {
                                    return;
                                }
                                LoadingManager.dismissLoading();
                                ToastUtils.showShort("服务异常，登陆失败");
                                // Network or API errors take the same exit as a rejected login,
                                // clearing ifFaceUser on finish.
                                resetFaceUser = true;
                                finish();
                                String log = "exception==>" + e;
                            }
                        });
            } else {
                // 实名认证上传人脸
                String userId = SpUtils.getDefault("ownuserid", "").toString();
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("files", imageFile.getName(), requestFile);
                // The user id comes from the ownuserid preference, or an empty string when it is
                // unset, and is sent with the part named files.
                RetrofitManager.getInstance().create(this, ApiService.class)
                        .uploadAuthPic("user_service/api/v1/real/auth/face",
                                userId,
                                body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<BaseOldResult<AuthBean>>() {
                            @Override
                            public void onSuccess(BaseOldResult<AuthBean> result) {
                                if (isFinishing()) {
                                    return;
                                }
                                LoadingManager.dismissLoading();
                                // Code 0 stores ifFaceUser true and clears resetFaceUser so that
                                // finish() keeps it, then posts event code 3. Any other code
                                // leaves the flag to be reset. Both paths finish.
                                if (result.getCode() == 0) {
                                    ToastUtils.showShort(result.getMessage());
                                    SpUtils.putDefault("ifFaceUser", Boolean.TRUE);
                                    resetFaceUser = false;
                                    EventBus.getDefault().post(new Result<String>(3));
                                } else {
                                    ToastUtils.showShort(result.getMessage());
                                    resetFaceUser = true;
                                }
                                finish();
                            }

                            @Override
                            public void onFailure(ApiException e) {
                                if (isFinishing()) {
                                    return;
                                }
                                LoadingManager.dismissLoading();
                                ToastUtils.showShort("服务异常，认证失败");
                                // Failure keeps resetFaceUser true so the closing finish() writes
                                // ifFaceUser false.
                                resetFaceUser = true;
                                finish();
                            }
                        });
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            showResultDialog("活体检测", "采集超时");
        }
    }


    @Override
    public void finish() {
        // Only a successful login or authentication sets resetFaceUser false; every other exit
        // writes ifFaceUser false before closing.
        if (resetFaceUser) {
            SpUtils.putDefault("ifFaceUser", Boolean.FALSE);
        }
        super.finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces whatever FaceActivity put in the shared list with a single random action. This
        // must run before initFaceConfig, which hands that list to the SDK.
        ExampleApplication.livenessTypes.clear();
        ExampleApplication.livenessTypes.add(randomEnumValue(LivenessTypeEnum.class));
        Intent intent = getIntent();
        // Without an intent, resourceType stays null, which routes an upload to the auth branch,
        // and fromSource stays -1.
        if (intent != null) {
            resourceType = intent.getStringExtra("resource");
            fromSource = intent.getIntExtra("from", -1);
        }
        initFaceConfig();
        // 请求权限
        requestPermission(99, Manifest.permission.CAMERA);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any single grant counts as success; a denial or an empty result array closes the
        // screen.
        boolean all_granted = false;
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                all_granted = true;
            }
        }
        if (!all_granted) {
            finish();
        }
    }

    public void requestPermission(int requestCode, String permission) {
        // Nothing is requested below API 23 or when the permission is already granted, and
        // exceptions are printed and swallowed. A denial reaches onRequestPermissionsResult, which
        // closes the screen.
        if (permission != null && permission.length() > 0) {
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (FaceLivenessExpActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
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

}
