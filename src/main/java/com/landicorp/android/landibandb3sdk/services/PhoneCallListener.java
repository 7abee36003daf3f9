/*
 * Turns telephony call-state callbacks into call events for LDDeviceOperatorServices. Ringing
 * marks a call as pending, resolves a contact name for the incoming number and forwards it. An
 * off-hook while pending forwards state 1, and an idle while still pending forwards state 3. The
 * fields inCall, lastState and lastEventTime carry state from one callback to the next. Each
 * forward starts its own thread, so onCallStateChanged returns without waiting on the service.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneCallListener extends PhoneStateListener {
    private boolean inCall = false;// 标记是否有来电待处理
    private int lastState;//最后的通话状态
    private long lastEventTime;//最后的通话回调时间
    private String callerName;// 电话号码对应的名字
    private LDDeviceOperatorServices operatorServices;
    private Context context;

    public PhoneCallListener(LDDeviceOperatorServices operatorServices) {
        this.operatorServices = operatorServices;
        this.context = operatorServices.getApplicationContext();
    }

    /**
     * 当电话状态变化时会调用，来电话了，挂电话了等
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        long time = System.currentTimeMillis();// 获取当前时间
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE://空闲状态

                /*
                 * 与上次回调间隔不足2秒时不算挂断，除非上次状态已是空闲或响铃
                 */
                if (((time - lastEventTime) >= 2000 || lastState == TelephonyManager.CALL_STATE_IDLE
                        || lastState == TelephonyManager.CALL_STATE_RINGING) && inCall) {
                    inCall = false;
                    sendCallState(3);//挂电话
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK://通话状态
                // Answering clears inCall, so the idle that ends an answered call sends nothing.
                if (inCall) {
                    inCall = false;
                    sendCallState(1);//接听电话
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
                inCall = true;
                // A null number becomes "". No stored number of 8 or more digits is contained in
                // "", so the lookup returns "" as the name.
                if (incomingNumber == null) {
                    incomingNumber = "";
                }
                this.callerName = resolveContactName(context, incomingNumber);
                sendCallerName();
                break;
            default:
                break;
        }
        // Recorded for every state, unrecognised ones included, so the next idle compares against
        // this callback.
        lastState = state;
        lastEventTime = time;
    }

    /**
     * 根据来电号码查找联系人名字，找不到时返回号码本身
     */
    private String resolveContactName(Context context, String incomingNumber) {
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        //生成ContentProvider查询的条件
        String selection = null;
        // Returns "" for a null number without querying the contacts provider.
        if (incomingNumber == null) {
            return "";
        }

        //查询
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上需检查读取联系人权限
            // On Android 6.0 and later, any result other than 0
            // (PackageManager.PERMISSION_GRANTED) means READ_CONTACTS is not granted, and the raw
            // number is used as the name.
            if (context.getPackageManager().checkPermission("android.permission.READ_CONTACTS", context.getPackageName()) != 0) {
                return incomingNumber;
            }
        }
        try {
            // No selection is given, so every phone row comes back and is scanned in cursor order.
            // The first row that matches wins.
            Cursor contactCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, // 联系人Uri；
                    projection, // 查询的列
                    selection, // 查询的条件
                    null, // 查询条件的参数
                    null); // 排序方式

            if (contactCursor != null) {
                for (int i = 0; i < contactCursor.getCount(); i++) {
                    contactCursor.moveToPosition(i);

                    int displayNameColumn = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int NumberColumn = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                    String name = contactCursor.getString(displayNameColumn);
                    String NumberString = contactCursor.getString(NumberColumn);
                    if (!TextUtils.isEmpty(NumberString)) {

                        // Example: a stored "123-4567-8901" becomes "12345678901". It matches an
                        // incoming "+8612345678901" because the incoming string contains it.
                        String numberString = NumberString.replaceAll("[^0-9]", "");//去除非数字字符
                        if (!TextUtils.isEmpty(numberString) ) {
                            // Stored numbers with fewer than 8 digits are skipped, so short
                            // entries cannot match as substrings of longer numbers.
                            if( numberString.length()>=8 ){
                                if( incomingNumber.contains(numberString)){
                                    contactCursor.close();
                                    return name;
                                }
                            }
                        }
                    }
                }
                contactCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return incomingNumber;

    }


    /**
     * 调用的LD来电的服务的回调函数，发送Caller的名字
     */
    private void sendCallerName() {
        // The thread reads the callerName field when it runs, not a value captured when
        // sendCallerName was called.
        new Thread() {
            @Override
            public void run() {
                super.run();
                operatorServices.onCallerNameChanged(callerName);
            }
        }.start();
    }

    /**
     * 发送电话状态到LD来电服务
     *
     * @param callStatus 电话状态，1、2、3原样发送，其余按0发送
     */
    private void sendCallState(final int callStatus) {
        // Values 1, 2 and 3 pass through unchanged, and anything else becomes 0. This class itself
        // passes only 1 and 3.
        int status;
        switch (callStatus) {
            case 1:
                status = 1;
                break;
            case 2:
                status = 2;
                break;
            case 3:
                status = 3;
                break;
            default:
                status = 0;
                break;
        }

        // Held in a final local so the anonymous thread can capture it.
        final byte callState = (byte) status;
        new Thread() {
            @Override
            public void run() {
                super.run();
                operatorServices.onCallStateChanged(callState);
            }
        }.start();
    }

}
