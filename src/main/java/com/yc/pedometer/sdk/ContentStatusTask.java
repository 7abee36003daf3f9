/*
 * Runs the follow-up write chosen by service.mContentStatus: a call command, a vibration command,
 * the next or first text section, an SMS sender name, or the second weather section. The text and
 * weather cases set writeCommandStatus to -1, so the RK write callback takes its default path for
 * the next write. Values without a case send nothing, and every run removes pending posts of
 * contentStatusRunnable.
 */
package com.yc.pedometer.sdk;

import com.yc.pedometer.utils.ContactsUtils;

class ContentStatusTask implements Runnable
{
    final BluetoothLeService service;

	ContentStatusTask(BluetoothLeService service)
    {
        this.service = service;
    }

    public void run() {
        String toastInfo = "mContentStatus = " + service.mContentStatus;
        switch (service.mContentStatus) {
            case 1:
                service.mWriteChara.sendIncallCommand(10);
                break;
            case 2:
                service.mWriteChara.sendQQWeChatVibrationCommand(1);
                break;
            case 4:

                service.mWriteChara.NOsection++;
                service.mWriteChara.sendTextSectionKey(service.mWriteChara.NOsection);

                service.writeCommandStatus = -1;
                break;
            case 5:
                // Restarts text sending from section 0 with isSendFD cleared, as write status 15
                // does.
                service.mWriteChara.NOsection = 0;
                service.mWriteChara.isSendFD = false;
                service.mWriteChara.sendTextSectionKey(service.mWriteChara.NOsection);

                service.writeCommandStatus = -1;
                break;
            case 6:

                final String SMS_NAME_FIRST_SECTION;
                // The sender number comes from sms_received_number, with an empty default, and is
                // then looked up in contacts.
                String smsNumber = service.mPreferences.getString("sms_received_number", "");
                String nameByPhoneNumberThis = ContactsUtils.getContactNameByPhoneNumber(service.mContext, smsNumber);

                String toastInfo1 = "SMS_NAME_FIRST_SECTION name =" + nameByPhoneNumberThis
                            + ",number=" + smsNumber;
                // 联系人不存在时发送号码
                if (nameByPhoneNumberThis == null) {
                    SMS_NAME_FIRST_SECTION = smsNumber+"";
                } else {
                    SMS_NAME_FIRST_SECTION = new StringBuilder(nameByPhoneNumberThis).toString();
                }
                service.mWriteChara.sendTextToBle6(SMS_NAME_FIRST_SECTION, 3);

                break;

            case 7:
                // The next section goes through the sendTextSectionKey6 variant, unlike case 4.
                service.mWriteChara.NOsection++;
                service.mWriteChara.sendTextSectionKey6(service.mWriteChara.NOsection);

                service.writeCommandStatus = -1;

                break;
            case 8:
                service.mWriteChara.syncWeatherToBLESecondSectionForXiaoYang(service.mWriteChara.NOsectionForWeather);
                // Only this case also resets mContentStatus to -1.
                service.writeCommandStatus =-1;
                service.mContentStatus = -1;
                break;
        }
        // Drops pending posts of this runnable, so a queued duplicate does not repeat the same
        // step.
        service.mHandler.removeCallbacks(service.contentStatusRunnable);
    }
}
