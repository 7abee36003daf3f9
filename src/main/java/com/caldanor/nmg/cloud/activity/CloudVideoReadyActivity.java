/*
 * Shows a patient's video-clinic waiting room and opens the call screen once the doctor is online.
 * It first needs the appointment and the server's current time. It gets them either from the
 * launch bean plus a time request, or from a request for the latest appointment. It then starts a
 * 10-second timer that advances that time locally. Until five minutes before the clinic start it
 * shows the appointment details. After that, each tick polls the queue and shows the wait count
 * with a repeating countdown, an out-of-slot notice, or opens the call; onDestroy stops both
 * timers.
 */
package com.caldanor.nmg.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.widget.dialog.CommonDialog;
import com.caldanor.core.base.BaseObserver;
import com.caldanor.core.http.RetrofitManager;
import com.caldanor.core.network.retrofit.exeception.ApiException;
import com.caldanor.core.util.DateUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.ToastUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.api.ApiService;
import com.caldanor.nmg.base.BaseActivity;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudVideListBean;
import com.caldanor.nmg.cloud.bean.CloudVideoReadyBean;
import com.caldanor.nmg.cloud.bean.CloudVideoSign;
import com.caldanor.nmg.cloud.bean.LatestVideoBean;
import com.caldanor.nmg.cloud.bean.SystemTimeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudVideoReadyActivity extends BaseActivity {

    @BindView(R.id.ll_view)
    RelativeLayout llView;
    /**
     * Server clock in milliseconds, with 0 meaning not yet known. startClinicTimer schedules
     * nothing while it is 0, and each timer tick adds 10,000 ms to it instead of asking the server
     * again.
     */
    private long systemTime = 0;
    /**
     * Appointment start and end in milliseconds, parsed in startClinicTimer. An end of 0 means no
     * end time was given, which turns off the past-end check in queryWaitingCount.
     */
    private long clinicStartTime = 0;
    private long clinicEndTime = 0;
    private Timer timer = null;
    /**
     * Latest queue count shown to the user; negative server values are stored as 1.
     */
    int waitNum;
    private  CountDownTimer countDownTimer = null;
    private TextView waitNumView;
    private TextView timeCountView;
    private View waitView;
    String doctorId;
    String registerId;
    private TimerTask refreshTask;
    /**
     * Cleared after the first poll that reports a positive count, so the countdown starts once
     * rather than on every 10-second poll.
     */
    boolean firstLoad = true;
    private CommonDialog exitDialog;
    CloudVideListBean listBean;
    /**
     * 0 means the appointment was passed in by launch; 1 means the screen looks up the latest
     * appointment itself. See initViews.
     */
    private int pageType;


    /**
     * Puts the appointment bean and pageType under the keys initViews reads. Pass pageType 0 with
     * a bean, or 1 to have the screen fetch the latest appointment.
     */
    public static void launch(Context context, int pageType, CloudVideListBean cloudVideListBean) {
        Intent intent = new Intent(context, CloudVideoReadyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cloudvideoBean", cloudVideListBean);
        bundle.putInt("pageType", pageType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    // 内容区域点击，无操作
    @OnClick(R.id.ll_view)
    public void onClick() {
    }

    /*获取候诊列表*/
    private void queryWaitingCount() {
        // Sends registerId and doctorId with a fixed "1" flag. It is called from the timer thread,
        // but observeOn delivers the reply on the main thread, so the view changes in onSuccess
        // run there.
        RetrofitManager.getInstance().create(context, ApiService.class)
                .refreshVideoStatus(registerId, doctorId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<CloudVideoReadyBean>>() {

                    @Override
                    public void onFailure(ApiException e) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<CloudVideoReadyBean> cloudVideoReadyBeanBaseCloudBean) {
                        if (cloudVideoReadyBeanBaseCloudBean.getCode() == 200 && cloudVideoReadyBeanBaseCloudBean.getData() != null) {
                            // A negative count is shown as 1, so num -2 gives "还需等待1人". Zero is
                            // kept, so the text reads 0 and no countdown starts.
                            waitNum = cloudVideoReadyBeanBaseCloudBean.getData().getNum() < 0 ? 1 : cloudVideoReadyBeanBaseCloudBean.getData().getNum();
                            if (waitNumView != null)
                                waitNumView.setText("还需等待" + waitNum + "人");
                            if (firstLoad&&waitNum>0) {
                                startCountDown(waitNum);
                                firstLoad =false;
                            }

                            //如果医生在线则去往视频界面，如果不在线，且在开始和结束时间内,显示候诊页面
                            if (cloudVideoReadyBeanBaseCloudBean.getData().getDoctorOnline()) {
                                enterVideoRoom();
                            } else if (clinicEndTime != 0 && clinicEndTime - systemTime <= 0) {
                                // Reached only when an end time was parsed and the locally
                                // advanced server time has reached it. It replaces whatever view
                                // is showing.
                                showBeforeDateView(" 目前不在您预约时段，请在候诊室内耐心等待，稍后医生将发起视频邀请，如有任何疑问，请拨打服务热线：0000-0000000");
                            } else {
                                // The wait view is added only when it is not already attached, so repeated
                                // polls do not rebuild it every 10 seconds.
                                if (waitView.getParent() == null) {
                                    // Clearing first drops the appointment placeholder or an
                                    // earlier notice. A notice also detaches the wait view, so a
                                    // later poll can attach it again.
                                    llView.removeAllViews();
                                    llView.addView(waitView);
                                }

                            }

                        }
                    }

                });

    }

    /**
     * Replaces the content with a white one-line notice that there is no video registration. Used
     * when the latest-appointment lookup returns no registration or a non-200 code.
     */
    private void showNotRegisteredView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_no_recipe, null);
        TextView line1 = view.findViewById(R.id.tv_line1);
        line1.setTextColor(getResources().getColor(R.color.white));
        line1.setText("您需要在【视频问诊】挂号后，在此处进行候诊排队。");
        llView.removeAllViews();
        llView.addView(view);


    }

    /**
     * Replaces the content with the before-date layout and fills only its first line with content.
     */
    private void showBeforeDateView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_before_date, null);
        TextView line1 = view.findViewById(R.id.tv_line1);
        TextView line2 = view.findViewById(R.id.tv_line2);
        line1.setText(content);
        llView.removeAllViews();
        llView.addView(view);


    }

    /*获取服务端最新的预约详情*/
    private void loadLatestVideo() {
        // Asks for page 1 of size 1, the single latest registration for the stored relationship
        // id. The same reply carries the server time.
        RetrofitManager.getInstance().create(context, ApiService.class)
                .getLatestVideo(buildPageRequest(1, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<LatestVideoBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<LatestVideoBean> cloudVideoSignBaseCloudBean) {
                        if (cloudVideoSignBaseCloudBean.getCode() == 200 && cloudVideoSignBaseCloudBean.getData() != null) {
                            if (cloudVideoSignBaseCloudBean.getData().getRegisterDetail() != null) {
                                listBean = cloudVideoSignBaseCloudBean.getData().getRegisterDetail();
                                doctorId = listBean.getConsultEmployeeId();
                                registerId = listBean.getRegisterId();
                                systemTime = cloudVideoSignBaseCloudBean.getData().getSystemTime();
                                // listBean, both ids and systemTime are all set before this call,
                                // because the timer reads them.
                                startClinicTimer();
                            } else {
                                showNotRegisteredView();

                            }


                        } else {
                            showNotRegisteredView();

                        }
                    }
                });

    }

    /*进入视频房间*/
    private void enterVideoRoom() {
        // Requests a call signature for this registration. On success it passes room, user,
        // signature, app id and both ids to RTCActivity under these extra keys.
        RetrofitManager.getInstance().create(context, ApiService.class)
                .genVideoSign(registerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<CloudVideoSign>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<CloudVideoSign> cloudVideoSignBaseCloudBean) {
                        // A non-200 reply or empty data does nothing, so the next poll that still
                        // finds the doctor online asks again.
                        if(cloudVideoSignBaseCloudBean.getCode() == 200 && cloudVideoSignBaseCloudBean.getData() != null) {
                            Intent intent = new Intent(CloudVideoReadyActivity.this,RTCActivity.class);
                            intent.putExtra("room_id",cloudVideoSignBaseCloudBean.getData().getRoomId());
                            intent.putExtra("user_id",cloudVideoSignBaseCloudBean.getData().getUserId());
                            intent.putExtra("sign",cloudVideoSignBaseCloudBean.getData().getSign());
                            intent.putExtra("appid",cloudVideoSignBaseCloudBean.getData().getSdkAppId());
                            intent.putExtra("registerId",registerId);
                            intent.putExtra("doctorId",doctorId);
                            startActivity(intent);
                            // Finishing removes the waiting room from the back stack and leads to
                            // onDestroy, which stops the polling timer and the countdown.
                            finish();
                        }
                    }
                });

    }

    /*
    获取服务器当前时间
     */
    private void loadSystemTime() {
        // Used for pageType 0, where the appointment came with the intent and only the server time
        // is missing.
        RetrofitManager.getInstance().create(context, ApiService.class)
                .getSystemTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseCloudBean<SystemTimeBean>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseCloudBean<SystemTimeBean> videPayBeanBaseCloudBean) {
                        if (videPayBeanBaseCloudBean.getCode() == 200 && videPayBeanBaseCloudBean.getData() != null) {
                            systemTime = videPayBeanBaseCloudBean.getData().getSystemTime();
                            // listBean was already set in initViews, which startClinicTimer needs.
                            startClinicTimer();

                        }
                    }
                });

    }

    private void initWaitView() {
        // Built once, lazily, on the first tick inside the five-minute window. queryWaitingCount
        // attaches it and writes into its count and countdown text views.
        waitView = LayoutInflater.from(this).inflate(R.layout.view_timeto_date, null);
        waitNumView = waitView.findViewById(R.id.tv_wait_num);
        timeCountView = waitView.findViewById(R.id.tv_time_count);

        TextView cancel = waitView.findViewById(R.id.tv_cancel_wait);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap of the cancel button.
                exitDialog = new CommonDialog(CloudVideoReadyActivity.this);
                exitDialog.setContent("确定退出候诊",
                        "若退出候诊，再次进入时系统将重新为您排队，就诊顺序会靠后哦！", "继续等待", "确定退出", "", new CommonDialog.DialogCallback() {
                        });
                exitDialog.create();
                exitDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(boolean isFinish) {
                        // Only an isFinish value of false ends the activity; true does nothing
                        // here, so the wait goes on.
                        if (!isFinish) {

                            finish();
                        }
                    }
                });
                exitDialog.show();

            }
        });


    }

    /**
     * Requires listBean, which both callers set first. Start and end are the clinic date, a space
     * and a time string, parsed by DateUtils.parseToMillis.
     */
    private void startClinicTimer() {
        String startTime = listBean.getClinicDate() + " " + listBean.getClinicTime();
        clinicStartTime = DateUtils.parseToMillis(startTime);
        // Without an end time, clinicEndTime stays 0.
        if (listBean.getEndClinicTime() != null) {
            clinicEndTime = DateUtils.parseToMillis(listBean.getClinicDate() + " " + listBean.getEndClinicTime());
        }


        // With no server time nothing is scheduled, and the screen stays as it is.
        if (systemTime != 0) {
            timer = new Timer();
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    //在定时器线程中执行，界面更新切回主线程
                    systemTime += 10 * 1000;
                    // Switches to queue polling once the start is at most 300,000 ms away; a start
                    // already past also polls. Example: start 10:00 and server time 09:50 give
                    // 600,000 ms. Each tick adds 10,000 ms first, so the 30th tick, about 290 s
                    // after scheduling, reaches 300,000 ms.
                    if (clinicStartTime - systemTime <= 5 * 60 * 1000) {

                        if (waitView == null) {
                            initWaitView();
                        }

                        queryWaitingCount();
                    } else {
                        // The placeholder is built only while the container is empty, so it is
                        // shown once and not rebuilt every 10 seconds.
                        if (llView.getChildCount() == 0) {
                            View view = LayoutInflater.from(CloudVideoReadyActivity.this).inflate(R.layout.view_before_date, null);
                            TextView line1 = view.findViewById(R.id.tv_line1);
                            TextView line2 = view.findViewById(R.id.tv_line2);
                            TextView line3 = view.findViewById(R.id.tv_line3);
                            TextView line4 = view.findViewById(R.id.tv_line4);
                            line1.setText("您预约了" + listBean.getOrgName() + listBean.getEmployeeName() + "医生");
                            // Shows the raw date and time string, not a formatted value.
                            line2.setText(startTime);
                            line3.setText("视频门诊。");
                            line4.setText("请按时赴约哦！");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llView.removeAllViews();
                                    llView.addView(view);
                                }
                            });

                        }
                    }

                }
            };
            // First run after 100 ms, then every 10,000 ms until onDestroy cancels the timer.
            timer.schedule(refreshTask, 100, 10 * 1000);
        }
    }

    private void startCountDown(int waitNum) {

        // Lasts waitNum times ten minutes and ticks every second. 3 people give 1,800,000 ms, so
        // the display starts near 30:00.
        countDownTimer = new CountDownTimer(waitNum*10 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into zero-padded minutes and seconds: 125,000 ms is
                // 125 s, shown as 02:05.
                long all_second = millisUntilFinished / 1000;
                long minute = all_second / 60;
                long second = all_second % 60;
                String minutes = String.format("%02d", minute);
                String seconds = String.format("%02d", second);
                timeCountView.setText(minutes + ":" + seconds);
            }

            @Override
            public void onFinish() {
                timeCountView.setText("00:00");
                // Restarts with the count this timer was started with, not the latest polled
                // waitNum, so the countdown repeats until the activity is destroyed. The field
                // then holds the newest instance, which is the one onDestroy cancels.
                startCountDown(waitNum);
            }
        };
        countDownTimer.start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops further ticks of the polling task.
            timer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds the JSON body for the latest-appointment query; relationshipId comes from the stored
     * "cloudrid" value, or an empty string when none is stored. A JSONException is only printed,
     * and the body is still sent with whatever fields were added.
     */
    public RequestBody buildPageRequest(int pageNum, int pageSize) {
        JSONObject object = new JSONObject();
        try {
            object.put("pageNum", pageNum);
            object.put("pageSize", pageSize);
            object.put("relationshipId", SpUtils.getDefault("cloudrid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json"), object.toString());
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, pageType defaults to 1, the lookup path.
            pageType = intent.getIntExtra("pageType", 1);
        }
        // Any value other than 0 or 1 starts no request and leaves the content empty.
        switch (pageType) {
            case 0: {
                // pageType 0 requires the bean under "cloudvideoBean". Its ids are copied for the
                // queue and call requests.
                listBean = (CloudVideListBean) intent.getSerializableExtra("cloudvideoBean");
                doctorId = listBean.getConsultEmployeeId();
                registerId = listBean.getRegisterId();
                loadSystemTime();
                break;
            }
            case 1: {
                loadLatestVideo();
                break;
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_video_ready;
    }




}
