/*
 * Turns taps on home-screen entrances, health-mall items and health-info items into navigation:
 * native screens, bottom-sheet choices, dialogs, the in-app web browser, or an external app. Each
 * public entry point first checks CommonUtil.isFastClick(0) and null input, then reads the entry's
 * LinkBean and branches on its type ("NATIVE", "DYNAMIC" or "NONE") and its app code. Shared state
 * lives in SpUtils: login, auth, password and declaration flags are read there, and "relationid"
 * is reset there. Dynamic links for protected codes go through openDynamicLinkWithPasswordCheck,
 * which needs a health password to be set and a stored validity time that is still in the future
 * before it opens the page.
 */
package com.caldanor.nmg.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.caldanor.core.barcode.ScanCameraActivity;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.MainActivity;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.HealthMallItemBean;
import com.caldanor.nmg.bean.HealthyInfoListBean;
import com.caldanor.nmg.bean.LinkBean;
import com.caldanor.nmg.cloud.activity.CloudMainActivity;
import com.caldanor.nmg.ui.activity.AppointmentRegisterActivity;
import com.caldanor.nmg.ui.activity.CheckAuthenticationActivity;
import com.caldanor.nmg.ui.activity.CheckPasswordActivity;
import com.caldanor.nmg.ui.activity.CloudModelActivity;
import com.caldanor.nmg.ui.activity.CommonListActivity;
import com.caldanor.nmg.ui.activity.ConsultRegisterActivity;
import com.caldanor.nmg.ui.activity.ConsultRoomActivity;
import com.caldanor.nmg.ui.activity.FacePhoneLoginActivity;
import com.caldanor.nmg.ui.activity.HealthCodeManageActivity;
import com.caldanor.nmg.ui.activity.HealthyInfoDetailActivity;
import com.caldanor.nmg.ui.activity.HospitalIntrodutionActivity;
import com.caldanor.nmg.ui.activity.HospitalPortfolioActivity;
import com.caldanor.nmg.ui.activity.KeySpecialitiesActivity;
import com.caldanor.nmg.ui.activity.SetPasswordActivity;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;
import com.caldanor.nmg.ui.dialogfragment.BottomSelectDialogFragment;
import com.caldanor.nmg.ui.dialogfragment.CommonDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Stateless holder of static launch helpers; every method takes the caller's Context, so all start
 * activities or show dialogs from that context.
 */
public class AppEntranceLauncher {

    /**
     * Asks the user to set a safety password; confirming opens SetPasswordActivity, and cancelling
     * does nothing. Reached only when the "isHealthPwd" flag is false.
     */
    private static void showSetPasswordDialog(Context context) {
        CommonDialogFragment.newInstance()
                .setTitle("设置安全口令？")
                .setContent("为保证数据安全，请先验证账号并设置安全口令（用于今后查看隐私数据）。")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setOnConfirmListener(() -> {
                    context.startActivity(new Intent(context, SetPasswordActivity.class));
                })
                .build()
                .show(context);
    }

    /**
     * Dispatches an entrance without any login or auth gate, unlike openEntranceWithLoginCheck. It
     * returns silently when the fast-click check fails, the bean is null, the entrance is not in
     * use, or it has no link. A link type other than NATIVE, DYNAMIC or NONE does nothing, except
     * for the YZSGL code handled below.
     */
    public static void onEntranceClick(final Context context, AppEntranceBean bean, String areaCode) {
        if (!CommonUtil.isFastClick(0)) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (!bean.isUse()) {
            return;
        }
        LinkBean link = bean.getLink();
        if (link == null) {
            return;
        }
        // Runs on every accepted click, before any branch, so the stored relationid is always
        // empty when the target opens.
        SpUtils.putDefault("relationid", "");
        //原生  DYNAMIC  NONE
        if ("NATIVE".equals(link.getType())) {
            // Logs a Umeng analytics event whose id is the app code. This runs for every NATIVE
            // link, even when the code matches no branch below and nothing opens.
            MobclickAgent.onEvent(context, link.getAppCode());
            // 原生
            if ("YZSGH".equals(link.getAppCode())) {
                ConsultRegisterActivity.start(context, areaCode);
            } else if ("CZZX".equals(link.getAppCode())) {
                // These five codes open the same CloudModelActivity and differ only in the mode
                // string passed ("first", "fever", "slow", "leaveHospital", "outpatient"),
                // together with the area code and the entrance title.
                CloudModelActivity.start(context, "first", areaCode, bean.getTitle());
            } else if ("FRZX".equals(link.getAppCode())) {
                CloudModelActivity.start(context, "fever", areaCode, bean.getTitle());
            } else if ("MBYY".equals(link.getAppCode())) {
                CloudModelActivity.start(context, "slow", areaCode, bean.getTitle());
            } else if ("CYZFZ".equals(link.getAppCode())) {
                CloudModelActivity.start(context, "leaveHospital", areaCode, bean.getTitle());
            } else if ("MZJYHFZ".equals(link.getAppCode())) {
                CloudModelActivity.start(context, "outpatient", areaCode, bean.getTitle());
            } else if ("YSRK".equals(link.getAppCode())) {
                // The cast on the show call needs context to be a BaseActivity, because the bottom
                // sheet is shown through its support fragment manager. The same holds for every
                // bottom sheet in this class.
                BottomSelectDialogFragment.newInstance()
                        .setFirstText("注册登记")
                        .setSecondText("初诊签到")
                        .setOnItemClickListener(new BottomSelectDialogFragment.OnItemClickListener() {
                            @Override
                            public void onFirstClick() {
                                ToastUtils.showShort("即将开放，敬请期待！");
                            }

                            @Override
                            public void onThirdClick() {

                            }

                            @Override
                            public void onSecondClick() {
                                ToastUtils.showShort("即将开放，敬请期待！");
                            }
                        })
                        .build()
                        .show(((BaseActivity) context).getSupportFragmentManager());
            } else if ("JYFW".equals(link.getAppCode())) {
                // JYFW and JHMY both open the shared list screen; the app code is passed through
                // so the list knows which content to load.
                CommonListActivity.start(context, link.getAppCode(), bean.getTitle());
            } else if ("JHMY".equals(link.getAppCode())) {
                CommonListActivity.start(context, link.getAppCode(), bean.getTitle());
            } else if ("XGFY".equals(link.getAppCode())) {
                // Two choices: declare health info, or show the health code. Showing the code
                // depends on the "ifcorona" flag; when it is false, the user gets a single-button
                // dialog that sends them to the declaration page instead. Every page here is
                // opened with openType "1".
                BottomSelectDialogFragment.newInstance()
                        .setFirstText("申报健康信息")
                        .setSecondText("出示健康码")
                        .setOnItemClickListener(new BottomSelectDialogFragment.OnItemClickListener() {
                            @Override
                            public void onFirstClick() {
                                // Opened with link type "NONE" and app code "xgsb", the same
                                // arguments used by the dialog fallback further down.
                                openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/index.html#/code/apply?from=ihealth", "", "xgsb", false, "NONE", "1");
                            }

                            @Override
                            public void onThirdClick() {
                            }

                            @Override
                            public void onSecondClick() {
                                // The stored value is cast to Boolean, and false is the default
                                // when the flag was never written.
                                if ((Boolean) SpUtils.getDefault("ifcorona", false)) {
                                    AppEntranceLauncher.openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/index.html#/code/healthCode?from=ihealth&openType=1", "", "xgzs", false, "", "1");
                                } else {
                                    CommonDialogFragment.newInstance()
                                            .setTitle("提示")
                                            .setContent("您未申报新冠肺炎防控健康信息，请先申报健康信息。")
                                            .setPositiveText("确定")
                                            .setPositiveTextColor(R.color.color_FB942D)
                                            .setSingleButton(true)
                                            .setOnConfirmListener(() -> {
                                                AppEntranceLauncher.openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/index.html#/code/apply?from=ihealth", "", "xgsb", false, "NONE", "1");
                                            })
                                            .build()
                                            .show(context);

                                }
                            }
                        })

                        .build()
                        .show(((BaseActivity) context).getSupportFragmentManager());

            } else if ("SYFK".equals(link.getAppCode())) {
                // Same pattern as XGFY, but gated by the "ifplague" flag and using openType "2".
                // It also adds a third choice that only shows a not-yet-open toast.
                BottomSelectDialogFragment.newInstance()
                        .setFirstText("申报健康信息")
                        .setSecondText("出示健康码")
                        .setThirdText("自毙动物/发热病人上报")
                        .setOnItemClickListener(new BottomSelectDialogFragment.OnItemClickListener() {
                            @Override
                            public void onFirstClick() {
                                openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/#/plagueApply?from=ihealth", "", "shuyisb", false, "NONE", "2");
                            }

                            @Override
                            public void onThirdClick() {
                                ToastUtils.showToast("此功能未开放", false);
                            }

                            @Override
                            public void onSecondClick() {
                                if ((Boolean) SpUtils.getDefault("ifplague", false)) {
                                    AppEntranceLauncher.openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/index.html#/code/healthCode?from=ihealth&openType=2", "", "sysb", false, "NONE", "2");
                                } else {
                                    CommonDialogFragment.newInstance()
                                            .setTitle("提示")
                                            .setContent("您未申报鼠疫防控健康信息，请先申报健康信息。")
                                            .setPositiveText("确定")
                                            .setPositiveTextColor(R.color.color_FB942D)
                                            .setSingleButton(true)
                                            .setOnConfirmListener(() -> {
                                                AppEntranceLauncher.openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/#/plagueApply?from=ihealth", "", "shuyisb", false, "NONE", "2");
                                            })
                                            .build()
                                            .show(context);
                                }
                            }
                        })

                        .build()
                        .show(((BaseActivity) context).getSupportFragmentManager());

            } else if ("YZSGL".equals(link.getAppCode())) {
                // The area code comes from the "selectedAdressCode" config entry and falls back to
                // "150100" when none is stored; the same lookup recurs wherever
                // ConsultRoomActivity or AppointmentRegisterActivity is started.
                ConsultRoomActivity.start(context, SpUtils.getConfig("selectedAdressCode", "150100").toString(), bean.getTitle(), link.getAppCode());
            } else if ("SYSJKM".equals(link.getAppCode())) {
                // Opens the scanner only when the context is a ConsultRoomActivity, with request
                // code 1000 so that activity receives the result. From any other context the
                // intent is built but never started.
                Intent intent = new Intent(context, ScanCameraActivity.class);
                if (context instanceof ConsultRoomActivity) {
                    ((ConsultRoomActivity) context).startActivityForResult(intent, 1000);
                }

            }
        } else if ("YZSGL".equals(link.getAppCode())) {
            // This branch tests the app code, not the type, so YZSGL opens the consult room for
            // any link type other than NATIVE, before the DYNAMIC and NONE checks are reached.
            ConsultRoomActivity.start(context, SpUtils.getConfig("selectedAdressCode", "150100").toString(), bean.getTitle(), link.getAppCode());
        } else if ("DYNAMIC".equals(link.getType())) {

            // The cszm and ymjz codes carry protected data, so they go through the password and
            // token check. Any other dynamic link opens its forward content directly in the web
            // browser.
            if ("cszm".equals(link.getAppCode()) || "ymjz".equals(link.getAppCode())) {
                openDynamicLinkWithPasswordCheck(bean, context);
            } else {
                openWebBrowser(context, link.getForwardContent(), link.getTitle(), link.getAppCode(), link.isShowTitle(), link.getLinkType(), "");
            }

        } else if ("NONE".equals(link.getType())) {
            ToastUtils.showShort("即将开放，敬请期待！");
        }
    }

    /**
     * Builds the same extras as openWebBrowser, adds "isAddReferer" from requestCamera, and starts
     * for a result with request code 100, so the calling activity's onActivityResult must handle
     * code 100.
     */
    public static void startWebBrowserForResult(BaseActivity activity, String url, String title, String appcode, boolean isShowTitle, String type, String openType, boolean requestCamera) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP means that if a WebBrowserActivity is already in the task, the
        // activities above it are finished rather than stacked on top again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("appCode", appcode);
        intent.putExtra("enableTitle", isShowTitle);
        intent.putExtra("linkType", type);
        intent.putExtra("openType", openType);
        intent.putExtra("isAddReferer", requestCamera);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Single path into WebBrowserActivity for every web page in this class. The extra keys ("url",
     * "title", "appCode", "enableTitle", "linkType", "openType") are the contract the browser
     * reads, so renaming one here breaks every caller.
     */
    public static void openWebBrowser(Context context, String url, String title, String appcode, boolean isShowTitle, String type, String openType) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("appCode", appcode);
        intent.putExtra("enableTitle", isShowTitle);
        intent.putExtra("linkType", type);
        intent.putExtra("openType", openType);
        context.startActivity(intent);
    }

    /**
     * Ignores null items and items with an empty link. A local item's link is treated as a path
     * and prefixed with the portal host; any other link is opened exactly as given.
     */
    public static void openHealthMallItem(Context context, HealthMallItemBean bean) {
        if (!CommonUtil.isFastClick(0)) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (StringUtils.isEmpty(bean.getLnk())) {
            return;
        }

        if (bean.isLocal()) {
            // relative link on the portal host
            openWebBrowser(context, "https://www.portal.example/" + bean.getLnk(), "", "", false, "", "");
        } else {
            openWebBrowser(context, bean.getLnk(), "", "", false, "", "");
        }
    }

    /**
     * Gated variant of onEntranceClick. When isGuideJump is true, the in-use check is skipped so a
     * guide can open an entrance the grid would ignore. The login check runs before the auth
     * check, and either one can stop the dispatch.
     */
    public static void openEntranceWithLoginCheck(final Context context, AppEntranceBean bean, boolean isGuideJump) {
        if (!CommonUtil.isFastClick(0)) {
            return;
        }
        if (bean == null) {
            return;
        }

        if (!isGuideJump && !bean.isUse()) {
            return;
        }
        LinkBean link = bean.getLink();
        if (link == null) {
            return;
        }
        SpUtils.putDefault("relationid", "");
        // A link that needs login sends a user whose "isrealogin" flag is false to face/phone
        // login and ends there. The original entrance is not reopened by this method afterwards.
        if (link.isNeedLogin()) {
            //需要登陆，但未登陆
            if (!(boolean) SpUtils.getDefault("isrealogin", false)) {
                startActivityWithBundle(context, FacePhoneLoginActivity.class, null);
                return;
            }
        }
        // Auth counts as done only when the stored "authStatus" string is exactly "TRUE".
        // Otherwise the user is blocked: JKMSL goes to the authentication screen, and every other
        // code gets an informational dialog whose confirm does nothing. Both cases then return.
        if (link.isNeedAuth()) {
            if (!("TRUE".equals(SpUtils.getDefault("authStatus", "").toString()))) {
                //需要身份认证，但未认证
                if ("JKMSL".equals(link.getAppCode())) {
                    //健康码申领
                    startActivityWithBundle(context, CheckAuthenticationActivity.class, null);
                } else {
                    CommonDialogFragment.newInstance()
                            .setTitle("提示")
                            .setContent("您还未申领健康码，请先申领健康码。")
                            .setPositiveText("确定")
                            .setPositiveTextColor(R.color.color_FB942D)
                            .setSingleButton(true)
                            .setOnConfirmListener(() -> {

                            })
                            .build()
                            .show(context);
                }
                // This return keeps a user who is not authenticated from reaching the type
                // dispatch below, even after the dialog closes.
                return;
            }
        }
        //原生  DYNAMIC  NONE
        if ("NATIVE".equals(link.getType())) {
            MobclickAgent.onEvent(context, link.getAppCode());
            //native
            if ("WDJKM".equals(link.getAppCode())) {
                //我得健康码
                openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/index.html#/code/healthCode?from=ihealth&openType=1&showBlack=true", "", "", false, "NONE", "");
            } else if ("zdzk".equals(link.getAppCode())) {
                // Unlike onEntranceClick, the NATIVE codes here are mostly matched in lowercase or
                // with other names; a code that is in neither method's list falls through silently
                // after the analytics event.
                startActivityWithBundle(context, KeySpecialitiesActivity.class, null);
            } else if ("jkda".equals(link.getAppCode())) {
                // MainActivity receives the tab to show as the "index" extra: 2 for jkda and 3 for
                // jksc.
                Bundle bundle = new Bundle();
                bundle.putInt("index", 2);
                startActivityWithBundle(context, MainActivity.class, bundle);
            } else if ("jksc".equals(link.getAppCode())) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 3);
                startActivityWithBundle(context, MainActivity.class, bundle);
            } else if ("dzsbk".equals(link.getAppCode())) {
                openSocialSecurityCard(context);
            } else if ("JKMGL".equals(link.getAppCode())) {
                startActivityWithBundle(context, HealthCodeManageActivity.class, null);
            } else if ("LXKF".equals(link.getAppCode())) {
                // A contact sheet: the first choice is not available yet, and the second opens the
                // dialer with the number filled in. ACTION_DIAL only pre-fills the number, so no
                // call permission is needed.
                BottomSelectDialogFragment.newInstance()
                        .setFirstText("留言")
                        .setSecondText("客服电话：400-555-0100")
                        .setOnItemClickListener(new BottomSelectDialogFragment.OnItemClickListener() {
                            @Override
                            public void onFirstClick() {
                                ToastUtils.showShort("此功能即将开放，敬请期待");
                            }

                            @Override
                            public void onThirdClick() {
                            }

                            @Override
                            public void onSecondClick() {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + "400-555-0100");
                                intent.setData(data);
                                context.startActivity(intent);
                            }
                        })
                        .build()
                        .show(((BaseActivity) context).getSupportFragmentManager());
            } else if ("JKMSL".equals(link.getAppCode())) {
                //健康码申领
                openWebBrowser(context, "https://www.portal.example/nmg-pass-v2/index.html#/code/healthCode?from=ihealth&openType=1&showBlack=true", "", "", false, "NONE", "");
            } else if ("YYGH".equals(link.getAppCode())) {

                // The first argument to AppointmentRegisterActivity is fixed at 2; the area code
                // comes from the same config lookup with the "150100" fallback.
                AppointmentRegisterActivity.start(context, 2, SpUtils.getConfig("selectedAdressCode", "150100").toString());


            } else if ("HOSPITAL_INFORMATION".equals(link.getAppCode())) {
                BottomSelectDialogFragment.newInstance()
                        .setFirstText("医院简介")
                        .setSecondText("医院业务量")
                        .setOnItemClickListener(new BottomSelectDialogFragment.OnItemClickListener() {
                            @Override
                            public void onFirstClick() {
                                startActivityWithBundle(context, HospitalIntrodutionActivity.class, null);
                            }

                            @Override
                            public void onThirdClick() {
                            }

                            @Override
                            public void onSecondClick() {
                                startActivityWithBundle(context, HospitalPortfolioActivity.class, null);
                            }
                        })
                        .build()
                        .show(((BaseActivity) context).getSupportFragmentManager());
            } else if ("ONLINE_CLINIC".equals(link.getAppCode())) {
                //线上问诊
                startActivityWithBundle(context, CloudMainActivity.class, null);
            } else if ("CXFWJL".equals(link.getAppCode())) {
                //处方服务记录
                ConsultRoomActivity.start(context, SpUtils.getConfig("selectedAdressCode", "150100").toString(), bean.getTitle(), link.getAppCode());
            } else if ("YQFK".equals(link.getAppCode())) {
                //疫情防控
                ConsultRoomActivity.start(context, SpUtils.getConfig("selectedAdressCode", "150100").toString(), bean.getTitle(), link.getAppCode());
            } else if ("JCJYCX".equals(link.getAppCode())) {
                //检验结果
                ConsultRoomActivity.start(context, SpUtils.getConfig("selectedAdressCode", "150100").toString(), bean.getTitle(), link.getAppCode());
            }
        } else if ("DYNAMIC".equals(link.getType())) {
            // JCJYCX is protected as well when its link is DYNAMIC; as a NATIVE link above, it
            // goes to the consult room instead.
            if ("cszm".equals(link.getAppCode()) || "ymjz".equals(link.getAppCode())) {
                openDynamicLinkWithPasswordCheck(bean, context);
            } else if ("JCJYCX".equals(link.getAppCode())) {
                //检验检测
                openDynamicLinkWithPasswordCheck(bean, context);
            } else {
                openWebBrowser(context, link.getForwardContent(), link.getTitle(), link.getAppCode(), link.isShowTitle(), link.getLinkType(), "");
            }
        } else if ("NONE".equals(link.getType())) {
            ToastUtils.showShort("即将开放，敬请期待！");
        }
    }

    /**
     * Starts an activity by class, attaching the bundle's extras only when a bundle is given.
     * Passing null starts it with no extras.
     */
    private static void startActivityWithBundle(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Opens an info article. CONTENT items open in mode 1 with the id as both key and content, URL
     * items open in mode 2 with getCou() as content, and any other source does nothing. The null
     * check comes before the fast-click check here, the reverse of the other entry points.
     */
    public static void openHealthyInfoItem(Context context, HealthyInfoListBean.ItemBean bean) {
        if (bean == null) {
            return;
        }
        if (!CommonUtil.isFastClick(0)) {
            return;
        }
        String id = bean.getId();
        String sou = bean.getSou();
        if ("CONTENT".equals(sou)) {
            HealthyInfoDetailActivity.start(context, id, 1, id, bean.getUpt());
        } else if ("URL".equals(sou)) {
            HealthyInfoDetailActivity.start(context, id, 2, bean.getCou(), bean.getUpt());
        }
    }

    /**
     * When the external app is installed, a JSON payload is URL-encoded as UTF-8 into that app's
     * custom-scheme deep link. Any failure, such as a JSON error, an encoding error or no handler
     * for the link, is only printed. When the app is missing, a download page opens in a browser,
     * and a toast appears if no browser can handle it.
     */
    private static void openSocialSecurityCard(Context context) {
        if (AppInfoUtil.isAppInstalled(context, "com.caldanor.icity.icityapp")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "app");
                jsonObject.put("id", "3315");
                jsonObject.put("isShare", "0");
                jsonObject.put("title", "电子社保卡");
                jsonObject.put("level", "2");
                jsonObject.put("isSupportShortcut", "0");
                jsonObject.put("isShowTopTitle", "1");
                jsonObject.put("url", "https://new.apps.example/icity/apps/areas/jinan/social-security-cards/index.html");
                jsonObject.put("code", "370100");
                String fullPath = "icity://openwith?data=" + URLEncoder.encode(jsonObject.toString(), "utf-8");
                // The intent carries only data and no action or component, so the system resolves
                // it purely by the URI scheme.
                Intent intent = new Intent();
                intent.setData(Uri.parse(fullPath));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://app.download.example/h5.html"));
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showShort("未安装浏览器");
            }
        }
    }

    /**
     * Returns true only when the web page was actually opened. It returns false when no health
     * password is set (the set-password dialog is shown) or when the token has expired
     * (CheckPasswordActivity gets the bean as JSON under "bean" so it can retry).
     */
    public static boolean openDynamicLinkWithPasswordCheck(AppEntranceBean bean, Context context) {
        String authenticationToken = SpUtils.getDefault("healthAuthenticationToken", "").toString();
        String authenticationTokenValide = SpUtils.getDefault("authenticationTokenValide", "").toString();
        // Requires bean.getLink() to be non-null; both callers check this first. The URL is built
        // before any check and adds an empty relationId, relationType SELF, and the URL-encoded
        // validity time and auth code, each prefixed with '&' and appended directly to the forward
        // content.
        String url = bean.getLink().getForwardContent() + "&relationId=" + "" + "&relationType=" + "SELF" + "&validTime=" + URLEncoder.encode(authenticationTokenValide) + "&authCode=" + URLEncoder.encode(authenticationToken);
        boolean isSetPassword = (boolean) SpUtils.getDefault("isHealthPwd", false);
        if (isSetPassword) {
            // Opening also needs the token to be unexpired; isAuthTokenExpired reads the same
            // "authenticationTokenValide" value that goes into validTime.
            boolean isAuthTokenExpired = isAuthTokenExpired();
            if (isAuthTokenExpired) {
                String beanString = JsonUtils.toJson(bean);
                Bundle bundle = new Bundle();
                bundle.putString("bean", beanString);
                Intent intent = new Intent(context, CheckPasswordActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                return false;
            }
            openWebBrowser(context, url, bean.getLink().getTitle(), bean.getLink().getAppCode(), bean.getLink().isShowTitle(), bean.getLink().getLinkType(), "");
        } else {

            showSetPasswordDialog(context);
            return false;

        }
        return true;
    }

    /**
     * Treats the token as expired when no validity time is stored, when the time does not parse as
     * "yyyy-MM-dd HH:mm", or when the current moment is after it. Validity is to the minute, and a
     * time equal to now still counts as valid because after() is strict.
     */
    private static Boolean isAuthTokenExpired() {
        Date curDate = new Date();
        // SimpleDateFormat is not thread-safe, so a new instance is made on each call rather than
        // shared.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String authTokenTime = "";
        authTokenTime = SpUtils.getDefault("authenticationTokenValide", "").toString();
        if (StringUtils.isEmpty(authTokenTime)) {
            return true;
        }

        Date authTime = null;
        try {
            authTime = f.parse(authTokenTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returning true on a parse failure means a malformed stored time always sends the
            // user back through password checking rather than opening the page.
            return true;
        }
        if (curDate.after(authTime)) {
            return true;
        } else {
            return false;
        }
    }
}
