/*
 * Receives push broadcasts, parses the JSON extras into a JpushExtraRecevierBean and branches on
 * the intent action. Most actions are only logged. A received notification posts a Result on the
 * default EventBus, chosen by the bean's push type. An opened notification starts
 * WebBrowserActivity on one of two pages. The whole handler sits in a try block, so a failure in
 * any step is printed and ends handling of that broadcast.
 */
package com.caldanor.nmg.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.caldanor.core.result.Result;
import com.caldanor.core.util.LogUtils;
import com.caldanor.nmg.bean.JpushExtraRecevierBean;
import com.caldanor.nmg.ui.activity.WebBrowserActivity;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * Raw extras JSON and its parsed bean; both are set when a broadcast carries a Bundle and are
     * then read by the branches of onReceive.
     */
    String extraJson;
    JpushExtraRecevierBean extraBean;

    /**
     * Builds a multi-line log string with one line per Bundle key, reading the notification id as
     * an int and the connection flag as a boolean. The extras key is expanded into one line per
     * inner JSON key. For example, extras of {"a":"1","b":"2"} add "[a - 1]" and "[b - 2]" lines
     * under that key.
     */
    private static String buildExtrasString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // Empty extras add no line and only log an error, then the loop moves on to the
                // next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.logError("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extras JSON is logged as a warning; lines already appended for
                    // earlier keys are kept and the loop continues.
                    LogUtils.logWarn("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                extraJson = bundle.getString("cn.jpush.android.EXTRA");
                // Gson returns null for a null string, so extraBean may be null; each branch below
                // checks it before use.
                extraBean = new Gson().fromJson(extraJson, JpushExtraRecevierBean.class);
            }
            LogUtils.logInfo("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                LogUtils.logInfo("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.logInfo("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.logInfo("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");

                // The push type selects what is posted: "3" posts the parsed status with the topic
                // id, "1" posts 444 with the doctor id, and "2" posts 445 with isPermit as an
                // Integer. Any other type posts nothing.
                if (extraBean != null && "3".equals(extraBean.getPushType())) {
                    // A non-numeric status makes parseInt throw NumberFormatException, which the
                    // outer catch prints, so nothing is posted.
                    EventBus.getDefault().post(new Result<>(8, Integer.parseInt(extraBean.getStatus()), extraBean.getTopicId()));
                } else if (extraBean != null && "1".equals(extraBean.getPushType())) {
                    EventBus.getDefault().post(new Result<>(8, 444, extraBean.getDoctorId()));
                } else if (extraBean != null && "2".equals(extraBean.getPushType())) {
                    EventBus.getDefault().post(new Result<>(8, 445, Integer.valueOf(extraBean.getIsPermit())));
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtils.logInfo("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");

                // Only push type "4" opens the first page; every other type, and a null bean,
                // opens the second.
                if (extraBean != null && "4".equals(extraBean.getPushType())) {
                    Intent webIntent = new Intent(context, WebBrowserActivity.class);
                    webIntent.putExtra("url", "https://www.clinic-portal.example/ihealth-icity/fever-clinic/#/home?from=ihealth");
                    webIntent.putExtra("enableTitle", false);
                    // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP
                    // drops any activities above an existing WebBrowserActivity in that task.
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(webIntent);
                } else {
                    Intent webIntent = new Intent(context, WebBrowserActivity.class);
                    webIntent.putExtra("url", "https://www.clinic-portal.example/ihealth-icity/fever-clinic/#/itHospital?from=ihealth");
                    webIntent.putExtra("enableTitle", false);
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(webIntent);
                }


            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.logInfo("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // When the extra is absent, the state is reported as not connected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtils.logDebug("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtils.logInfo("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
