/*
 * Runs a JavaScript-bridged WebView that loads a URL from the launching Intent and answers the
 * page's calls to named native handlers. setupViews creates the shared Gson, reads the extras and
 * builds the title bar. It then configures the WebView, registers the handlers and loads the URL,
 * sometimes only after a Retrofit call supplies a code. Device handlers keep the page's
 * CallBackFunction in a field and start work in the MiaoApplication health manager, whose
 * listeners answer later through reply methods that refill shared maps and post JSON on the UI
 * thread. Scanner, chooser and permission results, EventBus events and onResume push further data
 * into the page.
 */
package com.caldanor.nmg.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.model.BindDeviceBean;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.FunctionInfoBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.TemperatureBean;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.caldanor.core.barcode.ScanCameraActivity;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.base.QuickActivity;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.permission.EasyPermissions;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.CameraUtils;
import com.caldanor.core.util.DeviceUtils;
import com.caldanor.core.util.FileUtils;
import com.caldanor.core.util.CaldanorNetUtil;
import com.caldanor.core.util.LogUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.baiduface.FaceLivenessExpActivity;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.FamilyMemberListBeanWebView;
import com.caldanor.nmg.bean.FamilyMemberListBeanWebView.FamiliyWebviewItemsBean;
import com.caldanor.nmg.bean.ThrdCodeBean;
import com.caldanor.nmg.bean.YJtCodeBean;
import com.caldanor.nmg.util.AppInfoUtil;
import com.caldanor.nmg.util.CommonUtil;
import com.caldanor.nmg.util.LoadingManager;
import com.caldanor.nmg.util.ShareDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the permission callback for its own storage request: the downloadFile handler passes
 * this to requestPermissionsWithCallback, so onAllPermissionsGranted starts the pending download
 * and onPermissionsResult only shows a toast.
 */
public class WebBrowserActivity  extends BaseActivity implements QuickActivity.PermissionResultCallback {
    /**
     * Log tag for most LogUtils calls here; a few calls pass their own literal tags instead.
     */
    public static final String TAG=WebBrowserActivity.class.getSimpleName();
    RelativeLayout titleLayout;
    TextView titleText;
    ImageView backButton;
    ImageView closeButton;
    BridgeWebView webView;
    /**
     * Starts as the url extra and can be rewritten before loading: null becomes the empty string
     * in initWebView, and the USER_ID branch appends the stored user id to it.
     */
    private String url;
    private String title;//标题
    private String appCode;//应用编码
    private String userId;
    /**
     * Read as a string flag: initViews turns null or empty into "0", and only "1" shows the title
     * bar unless enableTitle is true.
     */
    private String isShowTopTitle;
    private boolean enableTitle;
    private String linkType;
    private String relationId;
    private String relationType;
    /**
     * Only read by the closeActivity handler, where "1" starts ShowCodeActivity with
     * OPEN_TYPE_NORMAL and any other value, null included, with OPEN_TYPE_ALT.
     */
    private String openType;
    /**
     * Created in setupViews before initWebView, since every handler and reply method serializes
     * with it. It drops null map values, so the handlers that must send null keys build their own
     * Gson with serializeNulls.
     */
    Gson gson;
    /**
     * Shared scratch maps: each reply clears and refills them, wrapping the payload as
     * {"data":{...}}. Serialization happens later inside a runOnUiThread runnable, so the JSON
     * reflects the maps' contents when that runnable runs, not when they were filled.
     */
    Map resultMap = new HashMap();
    Map dataMap = new HashMap();
    Map bleResultMap = new HashMap();
    /**
     * Each of these four holds the callback of the most recent matching page request. A new
     * request replaces the old one, and the reply methods answer whichever callback is stored at
     * that moment.
     */
    CallBackFunction bindCallback;//绑定设备的回调
    CallBackFunction unbindCallback;//解绑设备的回调
    CallBackFunction dataSourceCallback;//设置设备数据来源的回调
    CallBackFunction bleDataCallback;//健康小屋测量数据

    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds the pending chooser callback from onShowFileChooser until onActivityResult delivers
     * the picked Uris. It is set back to null after each delivery, so every callback is answered
     * once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request codes that route results in onActivityResult; the device-bind scanner uses the
     * literal 1008 through startActivityForResultWithBundle.
     */
    private final static int FILECHOOSER_RESULTCODE = 5173;
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    private final static int SCAN_RESULT_CODE = 1009;//扫码结果
    private final static int TW_SCAN_RESULT_CODE = 1010;//透椎扫码
    /**
     * Fallback coordinates returned by getLongitudeAndLatitude when the config store holds no
     * Latitude or Longitude value.
     */
    private String defaultLatitude = "36.668998";
    private String defaultLongitude = "117.134627";
    /**
     * Request code handed to requestPermissionsWithCallback for the storage permission that the
     * downloadFile handler asks for.
     */
    private static final int REQUEST_CODE_DOWNLOAD_PERMISSIONS = 2000;
    /**
     * Set in readIntentArgs from the app's version name: the text before the first space, with
     * every "V" removed. For example "V2.3.1 beta" becomes "V2.3.1" and then "2.3.1".
     */
    private String versionName;
    /**
     * Replaced on each successful getBindList call by a new bean that carries only the display
     * fields copied for the page.
     */
    FamilyMemberListBeanWebView familyMemberList;
    /**
     * Raw JSON from the page's downloadFile call. It is kept here because the download waits for
     * the storage permission and runs in onAllPermissionsGranted.
     */
    private String downloadParams;
    ProgressBar progressBar;
    /**
     * Overwritten by the conversation getMessage callbacks with the last message each one
     * delivers; the conversation JSON sent to the page is built without it.
     */
    TIMMessage lastMessage = new TIMMessage();
    /**
     * From the isAddReferer extra; honoured only in the fallback linkType branch, where the
     * initial load carries a Referer header.
     */
    private boolean addReferer = false;

    /**
     * Answers the stored unbindCallback with {"data":{"state":true|false}}. The callback runs
     * through runOnUiThread, so it reaches the bridge on the main thread whatever thread the SDK
     * listener used.
     */
    private void replyUnbindState(Boolean state){
        dataMap.clear();
        resultMap.clear();
        dataMap.put("state",state);
        resultMap.put("data",dataMap);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unbindCallback.onCallBack(gson.toJson(resultMap));
            }
        });
    }

    /**
     * First step of BLE binding: scans for the device by id and serial, then checks binding with
     * the MAC of the first result. An empty result answers bind state 0. onError is empty, so a
     * scan error sends nothing back to the page.
     */
    private void scanBleDevice(String deviceId, String deviceSn){
        MiaoScanBleListener miaoHealthManager = new MiaoScanBleListener() {
            @Override
            public void onScanbleResponse(ArrayList<HashMap<String, String>> arrayList) {
                if (arrayList.size() > 0){
                    // Only the first scanned device is used; its "mac" entry becomes the second
                    // argument of checkDeviceBind.
                    String mac = (String) ((HashMap) arrayList.get(0)).get("mac");
                    checkDeviceBind(deviceSn,mac);
                }else {
                    replyBindState(0);
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        };
        // 10000L goes to the SDK together with the ids; the listener above receives the result
        // list.
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(deviceId,deviceSn,10000L,miaoHealthManager);
    }

    /**
     * Sends one text element to a one-to-one IM conversation with userId. The outcome is only
     * logged and nothing is reported to the page.
     */
    private void sendTextMessage(String userId, String message){
        // 获取会话扩展实例
        TIMConversation conversation =  TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);
        TIMMessage msg = new TIMMessage();
        // 添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);

        //将elem添加到消息
        if(msg.addElement(elem) != 0) {
            // A non-zero return from addElement means the element was not attached, so the message
            // is dropped without sending or logging.
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtils.logInfo(TAG,"send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                LogUtils.logWarn(TAG,"SendMsg ok");
            }
        });


    }

    /**
     * Asks the SDK to bind and reports state 2 on success or 1 on any error. checkDeviceBind
     * passes the device serial as the first argument and the MAC as the second.
     */
    private void bindDevice(String userId,String deviceId){
        MiaoApplication.getMiaoHealthManager().bindDevice(userId, deviceId, new MiaoBindListener() {
            @Override
            public void onBindDeviceSuccess(String s) {
                replyBindState(2);
            }
            @Override
            public void onError(int i, String s) {
                replyBindState(1);
            }
        });
    }

    /**
     * Asks the SDK whether the device can be bound. Responses 1 and 2 both go on to bindDevice,
     * and 3 answers state 3 directly. Any other response, and onError, send nothing, so the page
     * may wait on bindCallback without an answer.
     */
    private void checkDeviceBind(String deviceSn,String mac){
        MiaoCheckBindListener mMiaoCheckBindListener=new MiaoCheckBindListener() {
            @Override
            public void onCheckBindRespone(int i) {
                switch (i) {
                    case 1:
                        bindDevice(deviceSn,mac);
                        break;
                    case 2:
                        bindDevice(deviceSn,mac);
                        break;
                    case 3:
                        replyBindState(3);
                        break;
                }
            }
            @Override
            public void onError(int i, String s) {
            }
        };
        MiaoApplication.getMiaoHealthManager().checkDevice(deviceSn,mac,mMiaoCheckBindListener);
    }

    /**
     * Downloads or opens a file described by JSON with url, type and title; a missing key throws
     * at its toString call. The file name is the title plus the extension MimeTypeMap maps from
     * type. An existing file with that name is opened instead of being downloaded again.
     */
    private void downloadFile(String body){
        Map m = gson.fromJson(body, Map.class);
        String fileUrl = m.get("url").toString();
        String type = m.get("type").toString();
        String title = m.get("title").toString();
        Uri downloadUri = Uri.parse(fileUrl);
        if (!fileUrl.startsWith("http://") && !fileUrl.startsWith("https://")) {
            downloadUri = Uri.parse("http://" + fileUrl);
        }
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setMimeType(type);
        // the session token goes only to the app's own backend
        if (TextUtils.equals(downloadUri.getHost(), Uri.parse(RetrofitManager.getBaseUrl()).getHost())) {
            // The header is added only when the host equals the Retrofit base URL's host exactly,
            // so a subdomain or any other host gets no token.
            String token = SpUtils.getDefault("h_token", "").toString();
            request.addRequestHeader("token",token);
        }
        request.setDescription("下载文件中...");
        // getExtensionFromMimeType maps for example "application/pdf" to "pdf", giving
        // "<title>.pdf". The same name is used for the existence check and the download
        // destination.
        String defaultExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        request.setTitle(title+"."+defaultExtension);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File fileDown = FileUtils.getDownloadFile(title+"."+defaultExtension);
        // An existing file is opened through a Uri from CameraUtils, and nothing happens if that
        // Uri is null. The network check below applies only to new downloads.
        if (fileDown.exists()){
            Uri defaultFileUri = CameraUtils.getFileUri(WebBrowserActivity.this, fileDown);
            LogUtils.logInfo(TAG,"UriForDownloadedFile:"+ defaultFileUri);
            if (defaultFileUri != null) {
                CameraUtils.openFile(WebBrowserActivity.this, defaultFileUri, type);
            }
        }else {
            if (!CaldanorNetUtil.isNetworkAvailable(this)) {//网络异常
                ToastUtils.showShortResText(R.string.network_error);
                return;
            }
            // mkdir only ensures the public Downloads directory itself; the request's destination
            // is Downloads/ihealthy/<title>.<ext>.
            File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            destDir.mkdir();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ihealthy"+File.separator+(title+"."+defaultExtension));
            // enqueue hands the request to the system DownloadManager, which runs the transfer and
            // shows the completion notification set above; this method returns right after.
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            Toast.makeText(getApplicationContext(), "正在下载文件", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the launch extras into fields, which stay null when the Intent is null. It must run
     * before initViews and initWebView, which read the title flags, url, linkType and appCode.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            appCode = intent.getStringExtra("appCode");
            title = intent.getStringExtra("title");
            isShowTopTitle = intent.getStringExtra("isShowTopTitle");
            enableTitle=intent.getBooleanExtra("enableTitle",false);
            linkType = intent.getStringExtra("linkType");
            relationId = intent.getStringExtra("relationId");
            relationType = intent.getStringExtra("relationType");
            openType=intent.getStringExtra("openType");
            addReferer=intent.getBooleanExtra("isAddReferer",false);
        }
        versionName= AppInfoUtil.getVersionName(WebBrowserActivity.this).split(" ")[0].replace("V","");
        LogUtils.logInfo(TAG,"VERSION_NAME=="+versionName);
    }

    /**
     * Builds the JSON body for the code-fetch call: module, an empty idCard, and the stored user
     * name and phone. A JSONException is only printed, so the body then holds whatever keys were
     * put before it.
     */
    private RequestBody buildUserRequestBody(String module) {
        String user_name = SpUtils.getDefault("user_name", "").toString();
        String phone_number = SpUtils.getDefault("userphone", "").toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module",module);
            jsonObject.put("idCard","");
            jsonObject.put("name",user_name);
            jsonObject.put("phone",phone_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    /**
     * Binds the title bar views and wires the close and back buttons. The title text is replaced
     * only when the title extra is non-empty; otherwise the layout's own text stays.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.rl_web);
        titleText = findViewById(R.id.tv_web);
        backButton = findViewById(R.id.iv_web_back);
        closeButton = findViewById(R.id.iv_web_close);
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        backButton.setOnClickListener(view -> onBackClicked(view));
        progressBar = findViewById(R.id.pbWebView);
        if (StringUtils.isEmpty(isShowTopTitle)){
            isShowTopTitle="0";
        }
        if ("1".equals(isShowTopTitle)||enableTitle){
            titleLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(title)){
                titleText.setText(title);
            }
        }else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the WebView and its chrome and view clients, then registers the bridge handlers.
     * y_registerHandlers ends by starting the first load. userId is read here and refreshed by the
     * login event.
     */
    private void initWebView() {
        userId = SpUtils.getDefault("userid", "").toString();
        // A null url becomes empty, so loadUrl and the string concatenations below never receive
        // null.
        if (StringUtils.isEmpty(url)) {
            url = "";
        }

        webView = findViewById(R.id.bw_bridgewebview);
        WebSettings settings = webView.getSettings();

        // 设置自适应屏幕，两者合用
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true); // 设置与Js交互的权限
        settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//打开js支持；

        // DOM storage lets pages use localStorage and sessionStorage. Zoom is enabled with
        // built-in gestures but without on-screen controls.
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // Only release builds turn remote debugging off explicitly; other builds keep the WebView
        // default.
        if (ActivityUtils.isReleaseBuild()) { //生产模式下禁用web开发者调试功能
            WebView.setWebContentsDebuggingEnabled(false);
        }

        //硬件加速渲染
        if (ActivityUtils.isHardwareAccelerationSupported()) {
            // Uses a hardware layer when ActivityUtils reports support, and a software layer
            // otherwise.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//硬件加速
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//禁用硬件加速
        }
        webView.requestFocus();
        // The DefaultHandler answers page messages sent without a handler name registered below.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            // Grants geolocation to every origin that asks. The third argument, false, means the
            // grant is not kept beyond the current page.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress runs from 0 to 100. The crash reporter's JavaScript monitor is
                // re-enabled on every update, and reaching 100 dismisses the loading dialog shown
                // by setupViews or by the login event.
                progressBar.setProgress(progress);
                CrashReport.setJavascriptMonitor(webView, true);
                if (progress >= 100) {
                    LoadingManager.dismissLoading();
                }
            }

            // For Android 5.0+
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser callback still pending is answered with null before the new one is
                // stored, so each callback receives exactly one value.
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
                uploadMessageAboveL = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles the chooser intent, the callback is dropped and
                    // false tells the WebView that no chooser was shown.
                    uploadMessageAboveL = null;
                    return false;
                }
                return true;
            }
        });
        // From API 21, mixed content is allowed, so http resources load inside https pages.
        if (Build.VERSION.SDK_INT >= 21) { //允许加载混合内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // BridgeWebViewClient carries the bridge's message handling, so each override here calls
        // super or falls back to it.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            // The progress bar shows on each page start and hides on finish, for redirects and
            // later navigations too.
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书校验失败时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                try {
                    if (url.startsWith("alipays://")) {

                        intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("weixin://wap/pay?")) {


                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("tel://") || url.startsWith("tel:")) {
                        // ACTION_DIAL opens the dialer with the number filled in and needs no call
                        // permission; the user still presses call.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse(url));
                        startActivity(dialIntent);
                        return true;
                    }
                    /**
                     * 其他的URL则非行微信定义的URL则用java默认方式打开地址
                     */
                    return super.shouldOverrideUrlLoading(view, url);
                } catch (Exception localException) {
                    return false;
                }
            }
        });

        // Handlers are registered after the clients are set, and the same method then performs the
        // initial load.
        y_registerHandlers();
    }

    /**
     * Registers each native function the page can call by name. Handlers that answer call the
     * CallBackFunction with JSON, several of them through the shared maps. Others, such as the
     * chat and navigation handlers, only start activities and never answer. The method ends by
     * choosing how to load url from linkType and appCode.
     */
    private void y_registerHandlers() {
        webView.registerHandler("getUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies {"ticket","mobile","userId"}. ticket is the stored token under h_token,
                // and userId is the field read in initWebView or on the login event.
                Map m = new HashMap();
                m.put("ticket", SpUtils.getDefault("h_token", ""));
                m.put("mobile", SpUtils.getDefault("userphone", ""));
                m.put("userId", userId);
                function.onCallBack(gson.toJson(m));
                LogUtils.logWarn("getUserInfo","getUser");
            }
        });
        webView.registerHandler("getUserDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map m = new HashMap();
                m.put("name", SpUtils.getDefault("user_name", ""));
                m.put("mobile", SpUtils.getDefault("userphone", ""));
                m.put("userId", SpUtils.getDefault("userid", ""));
                m.put("id", SpUtils.getDefault("usercardid", ""));
                m.put("healthCardId", SpUtils.getDefault("healthid", ""));
                // Intent extras win when non-empty; otherwise the stored values are used, with
                // SELF as the relation type when none is stored.
                m.put("relationType", StringUtils.isEmpty(relationType)?SpUtils.getDefault("usertype","SELF"):relationType);
                m.put("relationId", StringUtils.isEmpty(relationId)?SpUtils.getDefault("relationid",""):relationId);
                //拥有者信息 有为他人的，无为自己的
                if (!SpUtils.getDefault("ownuserid","").equals(SpUtils.getDefault("userid",""))){
                    m.put("ownerName", SpUtils.getDefault("ownusername",""));//他人的时候为本人信息，自己的时候为null
                    m.put("ownerMobile", SpUtils.getDefault("ownusermobile",""));//他人的时候为本人信息，自己的时候为null
                    m.put("ownerId", SpUtils.getDefault("ownusercardid",""));//他人的时候为本人信息，自己的时候为null
                    m.put("ownerHalthCardId", SpUtils.getDefault("ownhealthid",""));//他人的时候为本人信息，自己的时候为null
                    m.put("ownerUserId", SpUtils.getDefault("ownuserid",""));//他人的时候为本人信息，自己的时候为null
                }else {
                    m.put("ownerName", null);//他人的时候为本人信息，自己的时候为null
                    m.put("ownerMobile", null);//他人的时候为本人信息，自己的时候为null
                    m.put("ownerId", null);//他人的时候为本人信息，自己的时候为null
                    m.put("ownerHalthCardId", null);//他人的时候为本人信息，自己的时候为null
                    m.put("ownerUserId", null);//他人的时候为本人信息，自己的时候为null
                }

                // serializeNulls keeps the null owner keys in the JSON, so the page receives all
                // five owner fields in both branches; the shared gson would omit them.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String json = gson.toJson(m);
                function.onCallBack(json);
                LogUtils.logWarn("getUserInfo","getUserDetail"+json);
            }
        });
        webView.registerHandler("getBindList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Without real-name authentication the handler returns without calling function,
                // so the page gets no reply.
                boolean isrealauth=(boolean) SpUtils.getDefault("isrealauth",false);
                if (!isrealauth){
                    return;
                }
                String userid=SpUtils.getDefault("ownuserid","").toString();
                // Fetches relations on an io thread and handles the reply on the main thread. A
                // failure shows the error message as a toast and sends nothing to the page.
                RetrofitManager.getInstance()
                        .create(WebBrowserActivity.this, ApiService.class)
                        .getFamilyMembersWeb("https://health.example/user_service/api/v2/user/list/relation")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<FamilyMemberListBeanWebView>() {
                            @Override
                            public void onFailure(ApiException e) {
                                ToastUtils.showShort(e.getMessage());
                            }
                            @Override
                            public void onSuccess(FamilyMemberListBeanWebView familyMemberListBean) {
                                // Only code 0 with a non-null item list answers the page; any
                                // other result sends nothing.
                                if (familyMemberListBean.getCode() == 0) {
                                    ArrayList<FamiliyWebviewItemsBean> items = new ArrayList<>();
                                    if(familyMemberListBean.getItems()!=null) {
                                        for (FamiliyWebviewItemsBean familiyItemsBean: familyMemberListBean.getItems()){
                                            FamiliyWebviewItemsBean shownItem=new FamiliyWebviewItemsBean();
                                            shownItem.setGender(familiyItemsBean.getGender());
                                            shownItem.setHealthCardNo(familiyItemsBean.getHealthCardNo());
                                            // For the SELF row, the server's bindUserId replaces
                                            // userId before the comparison below, so that row is
                                            // matched against the current user by its bound id.
                                            if ("SELF".equals(familiyItemsBean.getRelationType())){
                                                familiyItemsBean.setUserId(familiyItemsBean.getBindUserId());
                                            }
                                            // Marks as current each row whose id equals the stored
                                            // userid, ignoring case; rows with a null id never
                                            // match.
                                            if (SpUtils.getDefault("userid", "").toString().equalsIgnoreCase(familiyItemsBean.getUserId())) {
                                                shownItem.setCurrented(true);
                                            } else {
                                                shownItem.setCurrented(false);
                                            }
                                            shownItem.setIdCard(familiyItemsBean.getIdCard());
                                            shownItem.setMobile(familiyItemsBean.getMobile());
                                            shownItem.setRealName(familiyItemsBean.getRealName());
                                            // Relation codes become Chinese labels, matched
                                            // ignoring case. Both spellings present in the chain
                                            // map to the same label, e.g. MATHER and MOTHER. A
                                            // code not listed leaves relationType unset, which
                                            // serializeNulls sends as null.
                                            if ("SELF".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("自己");
                                            }else if ("HUSBAND".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("丈夫");
                                            }else if ("WIFE".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("妻子");
                                            }else if ("FATHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("父亲");
                                            }else if ("MATHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("母亲");
                                            }else if ("MOTHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("母亲");
                                            }else if ("SON".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("儿子");
                                            }else if ("DAUGHTER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("女儿");
                                            }else if ("GRANTFATHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("爷爷");
                                            }else if ("GRANTMATHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("奶奶");
                                            }else if ("GRANDFATHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("爷爷");
                                            }else if ("GRANDMOTHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("奶奶");
                                            }else if ("BROTHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("兄弟");
                                            }else if ("SISTER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("姐妹");
                                            }else if ("OTHER".equalsIgnoreCase(familiyItemsBean.getRelationType())) {
                                                shownItem.setRelationType("其他");
                                            }
                                            // shownItem gets the userId after the SELF
                                            // substitution above, so the self row carries its
                                            // bound id.
                                            shownItem.setUserId(familiyItemsBean.getUserId());
                                            items.add(shownItem);
                                        }
                                        familyMemberList=new FamilyMemberListBeanWebView();
                                        familyMemberList.setItems(items);
                                        Gson gson = new GsonBuilder().serializeNulls().create();
                                        String json = gson.toJson(familyMemberList);
                                        function.onCallBack(json);
                                        LogUtils.logWarn("getUserInfo","getBindList"+json);
                                    }
                                }
                            }
                        });
            }
        });
        // Replies latitude, longitude, city name, city code and address code from the config
        // store, each as a string and each with its own default when unset.
        webView.registerHandler("getLongitudeAndLatitude", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map location = new HashMap();
                LogUtils.logInfo(TAG,"Latitude===>"+SpUtils.getConfig("Latitude", defaultLatitude));
                LogUtils.logInfo(TAG,"Longitude===>"+SpUtils.getConfig("Longitude", defaultLongitude));
                location.put("latitude", SpUtils.getConfig("Latitude", defaultLatitude).toString());
                location.put("longitude", SpUtils.getConfig("Longitude", defaultLongitude).toString());
                location.put("cityName", SpUtils.getConfig("selectedCityName", "赤峰").toString());
                location.put("cityCode", SpUtils.getConfig("selectedCityCode", "0471").toString());
                location.put("addressCode", SpUtils.getConfig("selectedAdressCode", "150400").toString());
                function.onCallBack(gson.toJson(location));
            }
        });
        // Replies deviceId, platform, IMSI, platformVersion, appVersion and deviceType from
        // DeviceUtils, with platform fixed to Android.
        webView.registerHandler("getDeviceInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Map m = new HashMap();
                String IMSI = DeviceUtils.getImsi(context);
                String platformVersion=DeviceUtils.getPlatformVersion();
                String appVersion=DeviceUtils.getAppVersion(context);
                String deviceId=DeviceUtils.getDeviceId(context);
                String platform="Android";
                String deviceType=DeviceUtils.getDeviceType();
                m.put("deviceId",deviceId);
                m.put("platform",platform);
                m.put("IMSI",IMSI);
                m.put("platformVersion",platformVersion);
                m.put("appVersion",appVersion);
                m.put("deviceType",deviceType);
                function.onCallBack(gson.toJson(m));
            }
        });
        // Fixed reply {"isHealth":true}, the same on every call.
        webView.registerHandler("isHealthApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map m = new HashMap();
                m.put("isHealth", true);
                function.onCallBack(gson.toJson(m));
            }
        });
        // Replies the APPID constant together with the stored unique and useridHashcode values,
        // which are empty strings when unset.
        webView.registerHandler("getAppId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map m = new HashMap();
                m.put("APPID", "YOUR_APP_ID");
                m.put("unique", SpUtils.getDefault("unique",""));
                m.put("hash_code", SpUtils.getDefault("useridHashcode",""));
                function.onCallBack(gson.toJson(m));
            }
        });
        // Replies {"data":{"version":...}} with the trimmed versionName from readIntentArgs.
        webView.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                dataMap.clear();
                resultMap.clear();
                dataMap.put("version",versionName);
                resultMap.put("data",dataMap);
                function.onCallBack(gson.toJson(resultMap));
            }
        });
        // Parses doctorId, doctorName, doctorPosition and comment, then sends the comment as an IM
        // text message; no reply goes to the page. A missing key throws at its toString call.
        webView.registerHandler("sendMessage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HashMap map=gson.fromJson(data, new TypeToken<HashMap<String, String>>() {
                }.getType());
                // Removes every "doctor" from the id, e.g. "doctor1024" becomes "1024", the form
                // used as the IM peer id; getTopticInfo adds the prefix back.
                String doctorId=map.get("doctorId").toString().replace("doctor","");
                String title=map.get("doctorName").toString()+"  "+ map.get("doctorPosition").toString();
                sendTextMessage(doctorId,map.get("comment").toString());

            }
        });
        // Opens PersonalChatActivity for the doctor with the patient, topic and status from the
        // page. The payload must carry every key read here, since each one is read with toString.
        webView.registerHandler("patientInquiring", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HashMap map=gson.fromJson(data, new TypeToken<HashMap<String, String>>() {
                }.getType());
                String doctorId=map.get("doctorId").toString().replace("doctor","");
                String title=map.get("doctorName").toString()+"  "+ map.get("doctorPosition").toString();
                String status=map.get("status").toString();
                String patientId=map.get("patientId").toString();
                String topicId=map.get("topicId").toString();
                String topic=map.get("topic").toString();
                Intent intent=new Intent(WebBrowserActivity.this, PersonalChatActivity.class);
                intent.putExtra("userId",doctorId);
                intent.putExtra("userName",map.get("doctorName").toString());
                intent.putExtra("userTitle",map.get("doctorPosition").toString());
                intent.putExtra("patientId",patientId);
                intent.putExtra("topicId",topicId);
                intent.putExtra("status",status);
                intent.putExtra("myType",topic);
                startActivity(intent);
            }
        });
        // Opens DocChatActivity for the patient. The title joins patName, patGender and patAge
        // with single spaces, and patientId is sent both as chatId and as patientId.
        webView.registerHandler("invokeIM", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HashMap map=gson.fromJson(data, new TypeToken<HashMap<String, String>>() {
                }.getType());
                String title=map.get("patName").toString()+" "+map.get("patGender").toString()+" "+map.get("patAge").toString();
                String doctorId=map.get("doctorId").toString();
                String topicId=map.get("topicId").toString();
                String patientId=map.get("patientId").toString();
                Intent intent=new Intent(WebBrowserActivity.this,DocChatActivity.class);
                intent.putExtra("chatId",map.get("patientId").toString());
                intent.putExtra("patName",map.get("patName").toString());
                intent.putExtra("title",title);
                intent.putExtra("doctorId",doctorId);
                intent.putExtra("patientId",patientId);
                intent.putExtra("topicId",topicId);
                startActivity(intent);
            }
        });
        // Answers from this activity's own launch extras rather than from the page data: docName,
        // docTitle, patId, patName, the int id (0 when absent) and docId prefixed with "doctor".
        // When there are no extras at all, getExtras returns null and the handler throws.
        webView.registerHandler("getTopticInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Map m = new HashMap();
                m.put("docPicUrl","");
                m.put("docName",getIntent().getExtras().getString("docName"));
                m.put("docTitle",getIntent().getExtras().getString("docTitle"));
                m.put("comment","");
                m.put("method",false);
                m.put("patientId",getIntent().getExtras().getString("patId"));
                m.put("patName",getIntent().getExtras().getString("patName"));
                m.put("id",getIntent().getExtras().getInt("id"));
                m.put("doctorId","doctor"+getIntent().getExtras().getString("docId"));
                function.onCallBack(gson.toJson(m));
            }
        });
        // Returns the page's raw data to the starting activity under the data extra, then
        // finishes. The result code 0 is the value of Activity.RESULT_CANCELED.
        webView.registerHandler("setCommontInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent=new Intent(WebBrowserActivity.this,PersonalChatActivity.class);
                intent.putExtra("data",data);
                setResult(0,intent);
                WebBrowserActivity.this.finish();
            }
        });
        webView.registerHandler("closeActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // finish only schedules the close, and the code after it still runs, so the
                // ShowCodeActivity start below happens while this activity goes away.
                finish();
                Map args = gson.fromJson(data, Map.class);
                // String.valueOf lets a non-string isApplySuccess be compared. Only "YES" opens
                // ShowCodeActivity; a null parse result opens nothing.
                if (args != null && "YES".equals(String.valueOf(args.get("isApplySuccess")))) {
                    if ("1".equals(openType)){
                        ShowCodeActivity.start(context, true, ShowCodeActivity.OPEN_TYPE_NORMAL,"");
                    }else {
                        ShowCodeActivity.start(context, true, ShowCodeActivity.OPEN_TYPE_ALT,"");
                    }
                }

            }
        });
        webView.registerHandler("callApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // data is used as the number as sent, e.g. "12345" gives tel:12345.
                Uri telUri = Uri.parse("tel:" + data);
                dialIntent.setData(telUri);
                startActivity(dialIntent); //跳出电话界面,不拨打
            }
        });
        webView.registerHandler("openWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Map m = gson.fromJson(data, Map.class);
                    // The cast expects closeNowPage to be a string; "1" closes this page before
                    // the new one opens. A numeric closeNowPage, or a missing title, url or
                    // isShowTopTitle, throws inside the try, which only prints the trace, so the
                    // new page does not open.
                    String closeNowPage = (String) m.get("closeNowPage");
                    if (!StringUtils.isEmpty(closeNowPage) && "1".equals(closeNowPage)){
                        finish();
                    }
                    // Opens another instance of this activity, so the new page gets the same
                    // handlers and its own history.
                    Intent webIntent = new Intent(WebBrowserActivity.this, WebBrowserActivity.class);
                    webIntent.putExtra("title", m.get("title").toString());
                    webIntent.putExtra("url", m.get("url").toString());
                    webIntent.putExtra("isShowTopTitle",m.get("isShowTopTitle").toString());
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Replies {"token":...} with the stored h_token value.
        webView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                HashMap<String,String> tokenMap=new HashMap<>();
                tokenMap.put("token",SpUtils.getDefault("h_token", "").toString());
                function.onCallBack(gson.toJson(tokenMap));
            }
        });
        // Opens the scanner with SCAN_RESULT_CODE when data is empty, when scanCodeType is missing
        // or not a string, or when it is an empty string. "tjk" uses TW_SCAN_RESULT_CODE. Any
        // other string only shows a toast and opens nothing.
        webView.registerHandler("scan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent=new Intent(WebBrowserActivity.this, ScanCameraActivity.class);
                if (StringUtils.isEmpty(data)) {
                    startActivityForResult(intent, SCAN_RESULT_CODE);
                    return;
                }
                try {
                    Map map = gson.fromJson(data, Map.class);
                    Object scanCodeType = map.get("scanCodeType");
                    if (scanCodeType instanceof String) {
                        String s = (String) scanCodeType;
                        if (!StringUtils.isEmpty(s)) {
                            if (s.equals("tjk")) {//透椎扫码
                                startActivityForResult(intent, TW_SCAN_RESULT_CODE);
                            } else {
                                ToastUtils.showShort("请升级新版健康青城");
                            }
                        }else {
                            startActivityForResult(intent, SCAN_RESULT_CODE);
                        }
                    }else {
                        startActivityForResult(intent, SCAN_RESULT_CODE);
                    }
                }catch (Exception e){
                    // Invalid JSON lands here and is only logged; no scanner opens.
                    LogUtils.logInfo(TAG,"识别异常");
                }
            }
        });
        webView.registerHandler("login",
                new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Bundle bundle = new Bundle();
                        // from 0 is passed to FacePhoneLoginActivity as an int extra.
                        bundle.putInt("from", 0);
                        startActivityWithExtras(FacePhoneLoginActivity.class,bundle);
                    }
                });
        webView.registerHandler("auth",
                new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        startActivityByClass(CheckAuthenticationActivity.class);
                    }
                });
        // The cast selects the BridgeHandler overload for the method reference;
        // onRefreshAccountInfo never calls back.
        webView.registerHandler("refreshAccountInfo", (BridgeHandler) WebBrowserActivity.this::onRefreshAccountInfo);
        webView.registerHandler("face", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Bundle bundle = new Bundle();
                // resource "1" is passed to FaceLivenessExpActivity as a string extra.
                bundle.putString("resource", "1");
                startActivityWithExtras(FaceLivenessExpActivity.class,bundle);
            }
        });
        webView.registerHandler("getLoginStatus", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {
                // Replies {"data":{"state":1,"loginStatic":...}} on the UI thread using the shared
                // maps; the flag comes from isrealogin and is false when unset.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataMap.clear();
                        resultMap.clear();
                        dataMap.put("state",1);
                        dataMap.put("loginStatic",SpUtils.getDefault("isrealogin", false));
                        resultMap.put("data",dataMap);
                        callBackFunction.onCallBack(gson.toJson(resultMap));
                    }
                });
            }
        });
        webView.registerHandler("getAuthStatus", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {
                // Same shape as getLoginStatus, with the AuthStatic key read from isrealauth.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataMap.clear();
                        resultMap.clear();
                        dataMap.put("state",1);
                        dataMap.put("AuthStatic",SpUtils.getDefault("isrealauth", false));
                        resultMap.put("data",dataMap);
                        callBackFunction.onCallBack(gson.toJson(resultMap));
                    }
                });
            }
        });
        webView.registerHandler("getShare", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {
                // Reads shareUrl, title, content and coverUrl and shows a ShareDialog of type 1.
                // No reply goes to the page, and a missing key throws.
                Map m = gson.fromJson(s, Map.class);
                String url = m.get("shareUrl").toString();
                String t = m.get("title").toString();
                String tt = m.get("content").toString();
                String imgUrl = m.get("coverUrl").toString();
                ShareDialog.builder(WebBrowserActivity.this, 1)
                        .setTitle(t)
                        .setContent(tt)
                        .setLink(url)
                        .setImageUrl(imgUrl)
                        .build().show();
            }
        });
        webView.registerHandler("showLoading", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {
                // showLoading and closeLoading let the page drive the shared dialog; it is also
                // dismissed when load progress reaches 100.
                LoadingManager.showLoading(WebBrowserActivity.this);
            }
        });
        webView.registerHandler("closeLoading", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {
                LoadingManager.dismissLoading();
            }
        });
        webView.registerHandler("getThredCode", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {
                // Exchanges the stored token for a code for the page's appCode and replies
                // {"code":...}. A failed call, a null bean or a finishing activity sends nothing
                // back.
                Map args = gson.fromJson(s, Map.class);
                String appCode=args.get("appCode").toString();
                String token = SpUtils.getDefault("h_token", "").toString();
                RetrofitManager.getInstance().create(WebBrowserActivity.this, ApiService.class)
                        .getThirdCode("sso_login/api/v1/token/exchange/code",appCode,token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<ThrdCodeBean>() {
                            @Override
                            public void onFailure(ApiException e) {
                                if (WebBrowserActivity.this.isFinishing()) {
                                    return;
                                }
                            }
                            @Override
                            public void onSuccess(final ThrdCodeBean thrdCodeBean) {
                                if (WebBrowserActivity.this.isFinishing()) {
                                    return;
                                }
                                LogUtils.logInfo(TAG,"code===>"+gson.toJson(thrdCodeBean));
                                if (thrdCodeBean != null) {
                                    String code = thrdCodeBean.getItem();
                                    Map codeMap = new HashMap();
                                    codeMap.put("code", code);

                                    callBackFunction.onCallBack(gson.toJson(codeMap));
                                }
                            }
                        });



            }
        });
        // The device list handlers live in separate classes and receive this activity as their
        // argument.
        webView.registerHandler("getDeviceList4Health",new DeviceListHandler(this));
        webView.registerHandler("getMyDeviceList4Health",new UserDeviceListHandler(this));
        webView.registerHandler("disconnect4Health", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Disconnects all SDK connections and sends no reply.
                MiaoApplication.getMiaoHealthManager().disConnectAll();
            }
        });

        webView.registerHandler("getConversationList", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Builds a JSON array by hand, with one object per conversation that has unread
                // messages. getMessage only updates lastMessage asynchronously and does not change
                // this reply. convId is the peer, while subTitle and time are fixed texts.
                StringBuffer result = new StringBuffer();
                result.append("[");
                List<TIMConversation> list = TIMManager.getInstance().getConversationList();
                for (TIMConversation conversation:list) {
                final long unreadnum= conversation.getUnreadMessageNum();
                    TIMMessage lastmessage = conversation.getLastMsg();
                    conversation.getMessage(0,lastmessage,new TIMValueCallBack<List<TIMMessage>>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(List<TIMMessage> timMessages) {
                            for (TIMMessage msg : timMessages) {
                                lastMessage=msg;
                            }
                        }
                    });
                    if(unreadnum!=0) {
                        Map map=new HashMap();
                        map.put("convId", conversation.getPeer());
                        map.put("unRead", unreadnum);
                        map.put("subTitle", "新消息");//暂时没有该字段，写个默认值
                        map.put("time", "刚刚");
                        result.append(gson.toJson(map));
                        result.append(",");
                    }
                }
                // Drops the trailing comma, e.g. "[{a},{b}," becomes "[{a},{b}". With no unread
                // conversations the last char is "[", nothing is removed, and the reply is "[]".
                if (result.charAt(result.length()-1) == ',') {
                    result.deleteCharAt(result.length()-1);
                }
                result.append("]");
                callBackFunction.onCallBack(result.toString());
            }
        });

        webView.registerHandler("bindDevice4Health", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Reads device_id, device_sn and link_type and stores the callback that
                // replyBindState answers. link_type 1 scans over BLE, 2 opens the scanner under
                // request 1008, and any other value sends no reply.
                Map m = gson.fromJson(s, Map.class);
                String deviceId=m.get("device_id").toString();
                String deviceSn=m.get("device_sn").toString();
                // Gson reads JSON numbers in a raw Map as Double, so a numeric 1 arrives as "1.0"
                // and its first character keeps "1". An empty link_type string throws.
                String linktype=m.get("link_type").toString().substring(0,1);
                bindCallback=callBackFunction;
                switch (linktype){
                    case "1":
                        scanBleDevice(deviceId,deviceSn);
                        break;
                    case "2":
                        Bundle bundle = new Bundle();
                        bundle.putString("device_sn",deviceSn);
                        startActivityForResultWithBundle(ScanCameraActivity.class,1008,bundle);
                        break;
                }
            }
        });
        webView.registerHandler("setDeviceState4Health", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The callback is stored before parsing, so a failing parse still replaces the
                // previous one.
                dataSourceCallback=callBackFunction;
                Map m = gson.fromJson(s, Map.class);
                String deviceSn=m.get("device_sn").toString();
                String devicePassword=m.get("device_no").toString();
                String dataSource=m.get("data_source").toString();
                // functionType arrives as a Double such as 2.0, is cut to 2, and selects
                // DataTypeEnum.values()[1]. The index is one-based, so 0 or a value beyond the
                // enum's size throws.
                int functionType=(int) Double.parseDouble(m.get("functionType").toString());
                DataTypeEnum dt=DataTypeEnum.values()[functionType-1];
                MiaoSetDataSourceListener miaoSetDataSourceListener = new MiaoSetDataSourceListener() {
                    @Override
                    public void onError(int i, String s) {
                        replyDataSourceState(false);
                    }

                    @Override
                    public void onSetDataSourceResult(int i) {
                        // Only result 1 counts as success; every other value, and onError, answer
                        // false.
                        if (i==1) {
                            replyDataSourceState(true);
                        }else{
                            replyDataSourceState(false);
                        }
                    }
                };
                // data_source goes through the same Double parse, e.g. "1.0" becomes 1.
                MiaoApplication.getMiaoHealthManager().setDeviceDataSource(deviceSn,devicePassword,dt,(int) Double.parseDouble(dataSource),miaoSetDataSourceListener);

            }
        });
        webView.registerHandler("unbindDevice4Health", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                Map m = gson.fromJson(s, Map.class);
                LogUtils.logInfo(TAG,"unbinde+++>"+m.toString());
                // The callback is stored before the SDK call; replyUnbindState answers it with
                // true only for response 1.
                unbindCallback=callBackFunction;
                MiaoUnBindListener mMiaoUnBindListener = new MiaoUnBindListener() {

                    @Override
                    public void onError(int i, String s) {
                        replyUnbindState(false);
                    }

                    @Override
                    public void onUnBindResponse(int i) {
                        LogUtils.logInfo(TAG,"unbindstatus===>"+i);
                        if (i==1) {
                            replyUnbindState(true);
                        }else{
                            replyUnbindState(false);
                        }
                    }
                };
                // device_sn and device_no come from the page payload; a missing key throws at
                // toString before the SDK is called.
                MiaoApplication.getMiaoHealthManager().unbindDevice(m.get("device_sn").toString(),m.get("device_no").toString(),mMiaoUnBindListener);

            }
        });
        webView.registerHandler("connectBLE4Health", new BridgeHandler() {
            @Override
            public void handler(String s, final CallBackFunction callBackFunction) {
                // Stores the callback that replyBleData answers, then fetches the user's devices
                // for the type chosen by the one-based deviceType, parsed like functionType above.
                bleDataCallback=callBackFunction;
                Map m = gson.fromJson(s, Map.class);
                int deviceType=(int) Double.parseDouble(m.get("deviceType").toString());
                DataTypeEnum dt=DataTypeEnum.values()[deviceType-1];
                MiaoUserDeviceListListener mMiaoUserDeviceListListener=new
                        MiaoUserDeviceListListener() {
                            @Override
                            public void onUserDeviceListResponse(BindDeviceListBean bindDeviceListBean) {
                                LogUtils.logInfo(TAG,"设备测量的数据=》"+gson.toJson(bindDeviceListBean));
                                if (null != bindDeviceListBean) {
                                    // Each device with link_type 1 opens a BLE connection once for
                                    // every function whose data_source is 1, so a device with two
                                    // such functions is connected twice.
                                    for (final BindDeviceBean device : bindDeviceListBean.getData()) {
                                        for (FunctionInfoBean f : device.getFunction_info()){
                                            if (f.getData_source() == 1&&device.getLink_type()==1) {
                                                // The connect call is posted to the UI thread;
                                                // device is final so the runnable can capture it.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MiaoConnectBleListener mMiaoConnectBle = new
                                                                MiaoConnectBleListener() {
                                                                    @Override
                                                                    public <T extends DataBean> void onBleDataResponse(
                                                                            DataTypeEnum dataTypeEnum, T t) {
                                                                        LogUtils.logInfo(TAG,"dataTypeEnum====>"+dataTypeEnum);
                                                                        // Blood pressure and glucose readings answer the
                                                                        // one-shot stored callback through replyBleData; a
                                                                        // null reading answers state 0.
                                                                        if (dataTypeEnum==DataTypeEnum.DATA_BLOOD_PRESSURE) {
                                                                            BloodPressureBean bloodPressureBean=(BloodPressureBean) t;
                                                                            if (bloodPressureBean!=null) {
                                                                                replyBleData(bloodPressureBean,1);
                                                                            }else {
                                                                                replyBleData(null,0);
                                                                            }
                                                                        }
                                                                        if (dataTypeEnum==DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                                                                            BloodGlucoseBean bloodGlucoseBean=(BloodGlucoseBean) t;
                                                                            if (bloodGlucoseBean!=null) {
                                                                                replyBleData(bloodGlucoseBean,1);
                                                                            }else {
                                                                                replyBleData(null,0);
                                                                            }
                                                                        }
                                                                        // Heart and temperature readings are pushed to the
                                                                        // page's continuousCallback handler instead, so each
                                                                        // new reading reaches the page, and the page's reply
                                                                        // is only logged. A null reading still answers the
                                                                        // stored callback with state 0.
                                                                        if (dataTypeEnum==DataTypeEnum.DATA_HEART) {
                                                                            HeartBean heartBean=(HeartBean) t;
                                                                            LogUtils.logInfo(TAG,"heartBean=====>"+heartBean);
                                                                            if (heartBean!=null) {
                                                                                   dataMap.clear();
                                                                                    bleResultMap.clear();
                                                                                    dataMap.put("result",heartBean);
                                                                                    dataMap.put("state",1);
                                                                                    bleResultMap.put("data",dataMap);
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        webView.callHandler("continuousCallback", gson.toJson(bleResultMap), new CallBackFunction() {
                                                                                            @Override
                                                                                            public void onCallBack(String data) {
                                                                                                LogUtils.logInfo(TAG,"data=====>"+ data);
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }else {
                                                                                replyBleData(null,0);
                                                                            }
                                                                        }
                                                                        if (dataTypeEnum==DataTypeEnum.DATA_TEMPERATURE) {
                                                                            TemperatureBean temperatureBean=(TemperatureBean) t;
                                                                            if (temperatureBean!=null) {
                                                                                dataMap.clear();
                                                                                bleResultMap.clear();
                                                                                dataMap.put("result",temperatureBean);
                                                                                dataMap.put("state",1);
                                                                                bleResultMap.put("data",dataMap);
                                                                                runOnUiThread(new Runnable() {
                                                                                    @Override
                                                                                    public void run() {
                                                                                        webView.callHandler("continuousCallback", gson.toJson(bleResultMap), new CallBackFunction() {
                                                                                            @Override
                                                                                            public void onCallBack(String data) {
                                                                                                LogUtils.logInfo(TAG,"data=====>"+ data);

                                                                                            }
                                                                                        });
                                                                                    }
                                                                                });
                                                                            }else {
                                                                                replyBleData(null,0);
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onBleDeviceMsg(int i, Object object) {
                                                                        LogUtils.logInfo(TAG,object+"");
                                                                    }

                                                                    @Override
                                                                    public void onBleStatusChange(int i, String s) {
                                                                        LogUtils.logInfo(TAG,s);
                                                                    }

                                                                    @Override
                                                                    public void onError(int i, String s) {
                                                                        LogUtils.logInfo(TAG,"获取蓝牙数据失败");
                                                                        replyBleData(null,0);
                                                                    }
                                                                };
                                                        // The listener above receives readings, device
                                                        // messages, status changes and errors for this
                                                        // connection; messages and status changes are only
                                                        // logged.
                                                        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(device.getDevcieId(),device.getDevice_sn(),device.getDevice_no(),null, 0, WebBrowserActivity.this, null, mMiaoConnectBle);
                                                    }
                                                });

                                            }
                                        }
                                    }
                                }
                            }

                            // A device-list error answers the stored callback with state 0.
                            @Override
                            public void onError(int i, String s) {
                                replyBleData(null,0);
                            }
                        };
                MiaoApplication.getMiaoHealthManager().fetchUserDeviceList(dt,1,mMiaoUserDeviceListListener);//获取设备列表
            }
        });
        //用来表示下载需要的权限

        webView.registerHandler("downloadFile", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The page payload waits in downloadParams while the storage permission is
                // requested. onAllPermissionsGranted runs downloadFile with it, and a refusal only
                // shows a toast.
                downloadParams=s;
                String[] perms=new String[1];
                perms[0]= Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // The first argument, 1, is the value onRationaleDialogResult checks before
                // proceeding; REQUEST_CODE_DOWNLOAD_PERMISSIONS is the request code.
                requestPermissionsWithCallback(1,REQUEST_CODE_DOWNLOAD_PERMISSIONS,perms, WebBrowserActivity.this);

            }
        });

        // Chooses the first load. CODE_JOINT and CODE_REPLACE fetch a code for known appCodes
        // before loading, and USER_ID appends the user id for jkpg. Other link types load
        // directly, optionally with a Referer header. With USER_ID and any other appCode, nothing
        // is loaded here.
        if (!StringUtils.isEmpty(linkType)) {
            if (linkType.equals("CODE_JOINT")) {//跳转并拼接code
                // Each known appCode selects the module sent in buildUserRequestBody; unknown
                // codes load url unchanged.
                if (appCode.equals("yjj")) {
                    loadJointCodeUrl("aid", url,title,appCode);
                } else if (appCode.equals("hjjk")) {
                    loadJointCodeUrl("huanjing", url,title,appCode);
                } else if (appCode.equals("zyy")){
                    loadJointCodeUrl("hospital", url,title,appCode);
                } else if (appCode.equals("zys")){
                    loadJointCodeUrl("doctor", url,title,appCode);
                }else {
                    webView.loadUrl(url);
                }
            }else if (linkType.equals("CODE_REPLACE")){
                // Only yygh exchanges a code and substitutes it into url; other appCodes load url
                // unchanged.
                if (appCode.equals("yygh")) {
                    loadReplaceCodeUrl("yygh", url,title,appCode);
                }else {
                    webView.loadUrl(url);

                }
            }else if (linkType.equals("USER_ID")){//userid拼接
                if (appCode.equals("jkpg")) {
                    // The id is appended with no separator, so url must end where the id belongs,
                    // e.g. a query ending in "userId=" becomes "userId=123".
                    url=url+userId;
                    webView.loadUrl(url);
                }
            }else {

                if (addReferer){
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://health.example/");

                    // Extra headers apply to this load only; links the user follows afterwards do
                    // not carry the Referer.
                    webView.loadUrl(url, extraHeaders);
                }else{

                    webView.loadUrl(url);
                }
            }
        } else {
            // With no linkType, url loads as given, which may be the empty string.
            webView.loadUrl(url);
        }
    }

    /**
     * Closes the page at once, whatever history the WebView holds.
     */
    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Same rule as onBackPressed: step back in the WebView history, and close only when no history
     * is left.
     */
    private void onBackClicked(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Clears the stored account fields. The page's data and callback are ignored, so the page gets
     * no reply.
     */
    private void onRefreshAccountInfo(String data, CallBackFunction function) {
        clearAccountInfo();
    }

    /**
     * 加载 需要替换code的链接
     *
     * @param url
     */
    private void loadReplaceCodeUrl(String module,String url,String title,String appCode) {
        // Exchanges the stored token for a code for module and replaces every "xxx" in url with
        // it, e.g. "...?code=xxx" loads as "...?code=ab12". A null or empty code removes the
        // marker, and a null response loads nothing. A failure dismisses loading and shows a
        // toast.
        String token = SpUtils.getDefault("h_token", "").toString();
        RetrofitManager.getInstance().create(WebBrowserActivity.this, ApiService.class)
                .getThirdCode("sso_login/api/v1/token/exchange/code",module,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ThrdCodeBean>() {
                    @Override
                    public void onSuccess(ThrdCodeBean response) {
                        // The isFinishing checks skip touching the WebView when the reply arrives
                        // after the page was closed.
                        if (WebBrowserActivity.this.isFinishing()) {
                            return;
                        }
                        if (response != null) {
                            String code = response.getItem();
                            if (StringUtils.isEmpty(code)){
                                code="";
                            }
                            String newUrl=url.replace("xxx",code);
                            webView.loadUrl(newUrl);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (WebBrowserActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showShort("获取code失败");
                    }
                });

    }



    /**
     * 加载 需要传递code的链接
     *
     * @param url
     */
    private void loadJointCodeUrl(String module,String url,String title,String appCode) {
        // Posts buildUserRequestBody(module) to the code service and loads url with "?code=" and
        // the item appended, e.g. ".../entry" becomes ".../entry?code=ab12". A null response or a
        // non-zero code shows a toast and loads nothing.
        RetrofitManager.getInstance().create(WebBrowserActivity.this, ApiService.class)
                .postYjtCodeResult("sdyjt_service/api/v1/code/fetch", buildUserRequestBody(module))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<YJtCodeBean>() {
                    @Override
                    public void onSuccess(YJtCodeBean response) {
                        if (WebBrowserActivity.this.isFinishing()) {
                            return;
                        }
                        if (response != null&&response.getCode()==0) {
                            String newUrl=url+"?code="+response.getItem();
                            webView.loadUrl(newUrl);
                        }else {
                            ToastUtils.showShort("获取code失败");

                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (WebBrowserActivity.this.isFinishing()) {
                            return;
                        }
                        LoadingManager.dismissLoading();
                        ToastUtils.showShort("获取code失败");
                    }
                });
    }


    /**
     * Blanks the stored names and card ids, resets both auth flags, then posts Result code 16 on
     * EventBus. userid and the token are left in place.
     */
    private void clearAccountInfo() {
        SpUtils.putDefault("ownusercardid", "");
        SpUtils.putDefault("ownusername", "");
        SpUtils.putDefault("user_name", "");
        SpUtils.putDefault("usercardid", "");
        Boolean notSet = Boolean.FALSE;
        SpUtils.putDefault("isrealauth", notSet);
        SpUtils.putDefault("isHealthPwd", notSet);
        EventBus.getDefault().post(new Result<>(16));
    }

    /**
     * Answers bindCallback with {"data":{"state":n}}. The values used here are 0 when no device
     * was found or the scan was rejected, 1 on bind error, 2 on bind success and 3 for check
     * response 3.
     */
    private void replyBindState(int state) {
        dataMap.clear();
        resultMap.clear();
        dataMap.put("state",state);
        resultMap.put("data",dataMap);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindCallback.onCallBack(gson.toJson(resultMap));
                LogUtils.logInfo(TAG,"bindUi====>"+gson.toJson(resultMap));
            }
        });
    }
    /**
     * Answers dataSourceCallback with {"data":{"state":true|false}} on the UI thread.
     */
    void replyDataSourceState(Boolean state){
        dataMap.clear();
        resultMap.clear();
        dataMap.put("state",state);
        resultMap.put("data",dataMap);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataSourceCallback.onCallBack(gson.toJson(resultMap));
            }
        });
    }
    /**
     * Answers bleDataCallback with {"data":{"result":obj,"state":n}}. obj is serialized by Gson
     * field reflection, and a null obj is left out of the JSON because the shared gson drops
     * nulls.
     */
    void replyBleData(Object obj,int state){
        dataMap.clear();
        bleResultMap.clear();
        dataMap.put("result",obj);
        dataMap.put("state",state);
        bleResultMap.put("data",dataMap);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logInfo(TAG, "celiang++++++=>" + gson.toJson(bleResultMap));
                bleDataCallback.onCallBack(gson.toJson(bleResultMap));
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected void startActivityByClass(Class<?> cls) {
        // These overrides build plain explicit Intents through createIntent and start them without
        // a result.
        Intent intent = createIntent(cls);
        startActivity(intent);
    }

    @Override
    protected void startActivityWithExtras(Class<?> cls, Bundle extras) {
        Intent intent = createIntent(cls);
        // A null bundle starts the activity without extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    /**
     * 创建Intent
     *
     * @param v
     * @return Intent
     */
    @Override
    protected Intent createIntent(Class<?> v) {
        return new Intent(this, v);
    }

    @Override
    public void onPermissionsResult(List<String> perms, List<String> permsDenied, Boolean result) {
        // Only toasts: true shows the ask-to-enable message and false the disabled message. The
        // download is not retried from here.
        if (result) {
            ToastUtils.showShort("请手动开启存储权限，否则将不能下载文件");
        } else {
            ToastUtils.showShort("存储权限被禁用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code; the default branch ignores everything else, including
        // codes not listed.
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (null == uploadMessage) return;
                // A cancelled pick or missing data hands null to the page.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
                break;
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                if (null == uploadMessageAboveL) return;
                // parseResult turns the chooser result into a Uri array, or null when cancelled.
                uploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));

                uploadMessageAboveL = null;
                break;
            // After a normal scan, the code goes to the page's ScanCallBack with a doctorId:
            // ownuserid when stored, otherwise the current userId. A cancelled scan sends nothing.
            case SCAN_RESULT_CODE:
                if (resultCode == RESULT_OK && data!=null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        replyBindState(0);
                    }else {
                        String ownUserId = (String) SpUtils.getDefault("ownuserid","");
                        Map m = new HashMap();
                        LogUtils.logInfo(TAG,"code====>"+bundle.getString("result_string"));
                        m.put("code", bundle.getString("result_string"));
                        if (StringUtils.isEmpty(ownUserId)){
                            m.put("doctorId", userId);
                        }else {
                            m.put("doctorId", ownUserId);
                        }
                        // The page replies with JSON. ifLegal "1" opens WaitPatSelectActivity with
                        // the title, url and isShowTopTitle it returns, anything else shows a
                        // toast, and an empty reply is ignored.
                        webView.callHandler("ScanCallBack", gson.toJson(m), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                if (!CommonUtil.isEmpty(data)) {
                                    Map m = gson.fromJson(data, Map.class);
                                    LogUtils.logInfo(TAG,"codeurl===>"+m.toString());
                                    if (m.get("ifLegal").toString().equals("1")) {
                                        Intent selectIntent = new Intent(WebBrowserActivity.this, WaitPatSelectActivity.class);
                                        selectIntent.putExtra("title", m.get("title").toString());
                                        selectIntent.putExtra("url", m.get("url").toString());
                                        selectIntent.putExtra("isShowTopTitle", m.get("isShowTopTitle").toString());
                                        WebBrowserActivity.this.startActivity(selectIntent);
                                    }else {
                                        ToastUtils.showShort("扫码不合法");
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case TW_SCAN_RESULT_CODE:
                if (resultCode == RESULT_OK  && data!=null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        break;
                    }
                    // For the tjk scan, the page gets the code tagged with scanCodeType and its
                    // reply is ignored; a null bundle ends the branch with nothing sent.
                    Map m=new HashMap();
                    m.put("code", bundle.getString("result_string"));
                    m.put("scanCodeType", "tjk");
                    webView.callHandler("ScanCallBack", gson.toJson(m), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                    LogUtils.logInfo(TAG,"code====>"+bundle.getString("result_string"));
                }
                break;
            // Result of the bind scanner started by bindDevice4Health. result_type 1 carries a MAC
            // in result_string, which goes to checkDeviceBind with the device_sn extra. Type 2 or
            // a null bundle answers state 0, while a cancelled scan or any other type sends
            // nothing.
            case 1008:
                if (resultCode == RESULT_OK  && data!=null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        replyBindState(0);
                    } else if (bundle.getInt("result_type") == 1) {
                        String mac = bundle.getString("result_string");
                        String b_device_sn = data.getStringExtra("device_sn");
                        checkDeviceBind(b_device_sn,mac);
                    } else if (bundle.getInt("result_type") == 2) {
                        replyBindState(0);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history before letting the system close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy releases the WebView, and the null lets sendConversationList skip its work
        // afterwards. Errors here are swallowed, so super.onDestroy still runs.
        try{
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
        } catch(Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Receives EventBus events on the main thread. Code 8 forwards chat status changes, code 1
     * refreshes the user and reloads the page, and code 21 pushes the conversation list; other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Result loginResult) {
        if (loginResult != null) {
            if (loginResult.getCode() == 8) {
                int status = loginResult.getExtra();
                // Only these five status values are forwarded, as {"topicId","status"}, to the
                // page's updateStatesCallBack handler.
                if (status == 207||status == 200||status == 400||status == 205||status == 209) {
                    Map statusMap = new HashMap();
                    statusMap.put("topicId", loginResult.getData());
                    statusMap.put("status", loginResult.getExtra());
                    LogUtils.logWarn(TAG,"gsonTojson"+ gson.toJson(statusMap));
                    webView.callHandler("updateStatesCallBack", gson.toJson(statusMap), new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {

                                }
                            });
                }
            } else if (loginResult.getCode() == 1) {
                // userId is re-read before the reload, so handlers that use the field, such as
                // getUser, answer with the new user. The loading dialog closes when progress
                // reaches 100.
                userId = SpUtils.getDefault("userid", "").toString();
                LoadingManager.showLoading(WebBrowserActivity.this);
                webView.reload();

            }else if (loginResult.getCode() == 21) {
                // Pushes the full conversation list through the same path as onResume.
                sendConversationList();
            }
        }
    }
    @Override
    protected void onPause() {
        // Any exception from webView.onPause is swallowed, including the NullPointerException when
        // the view is already null.
        try{
        webView.onPause();
        } catch(Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Pushes the conversation list, resumes the WebView and calls the page's
            // addResumeListener with "onResume". Any exception skips the rest of the block but not
            // the analytics event below.
            sendConversationList();
            webView.onResume();
            CallBackFunction callBackFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String s) {

                }
            };
            webView.callHandler("addResumeListener", "onResume", callBackFunction);
        } catch(Exception e) {
        }
        // Records an analytics event named after appCode when one was passed.
        if (!CommonUtil.isEmpty(appCode)) {
            MobclickAgent.onEvent(WebBrowserActivity.this, appCode);
        }
    }

    /**
     * 应用不在前台时提示安全警告
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Shows the warning string only when the whole app has left the foreground, not when
        // another activity of the app covers this one.
        if (!ActivityUtils.isAppInForeground(this)) {
            Toast.makeText(this, getResources().getString(R.string.safe_warning) , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRationaleDialogResult(int requestCode, EasyPermissions.RationaleDialogConfig rationaleDialogConfig) {
        // Proceeds only for request 1, the value the downloadFile handler passes.
        if (requestCode == 1 && rationaleDialogConfig != null) {
            rationaleDialogConfig.proceed();
        }
    }
    /**
     * Pushes every conversation, including those with no unread messages, to the page's
     * conversationListCallback handler as a JSON array built by hand.
     */
    public void sendConversationList(){
        if (webView==null) {
            return;
        }
        StringBuffer result=new StringBuffer();
        result.append("[");
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        for (TIMConversation conversation:list) {
            final long unreadnum= conversation.getUnreadMessageNum();
            TIMMessage lastmessage = conversation.getLastMsg();
            conversation.getMessage(0,lastmessage,new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    for (TIMMessage msg : timMessages) {
                        lastMessage=msg;
                    }
                }
            });
            Map map=new HashMap();
            map.put("convId", conversation.getPeer());
            map.put("unRead", unreadnum);
            map.put("subTitle", "新消息");//暂时没有该字段，写个默认值
            map.put("time", "刚刚");
            result.append(gson.toJson(map));
            result.append(",");
        }
        // The last character is removed in every case. With conversations it is the trailing
        // comma, so "[{a}," becomes "[{a}]". With none it is "[" itself, leaving "]", which the
        // check below skips.
        result.deleteCharAt(result.length()-1).append("]");
        if (!"]".equals(result.toString())){
            webView.callHandler("conversationListCallback", result.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
        LogUtils.logInfo("sample_user",result.toString());
    }

    /**
     * Order matters here: every reply needs gson, the loading dialog appears before any load
     * starts, and readIntentArgs fills the fields that initViews and initWebView read.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .autoNavigationBarDarkModeEnable(true)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        gson = new Gson();
        LoadingManager.showLoading(this);
        readIntentArgs();
        initViews();
        initWebView();
    }
    /**
     * Puts the bundle on an explicit Intent and starts it for a result. The device bind scanner
     * uses request 1008, which onActivityResult handles.
     */
    protected void startActivityForResultWithBundle(Class<?> cls, int reqCode, Bundle extras){
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, reqCode);
    }

    @Override
    public void onAllPermissionsGranted(List<String> perms) {

        // Runs the download saved by the downloadFile handler; when none was saved, granting does
        // nothing.
        if (!StringUtils.isEmpty(downloadParams)){
            downloadFile(downloadParams);
        }
    }

}
