/*
 * On each SMS broadcast, takes the sender of the last message and, if the current device
 * connection supports mobile events, sends it an alert. The alert carries the sender's contact
 * name, stripped of the listed symbols and doubled spaces, when StringUtil accepts it. Otherwise
 * it carries the sender's number. If no contact name is found and the number fails that check, it
 * carries an empty string.
 */
package com.renvolix.android.ble.sdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.gsm.SmsMessage;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioHelper;
import com.renvolix.android.ble.sdk.StringUtil;

public class MIOSMSReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public static final String TAG = "ImiChatSMSReceiver";

	/**
	 * Casts each entry of the "pdus" extra to a byte array and parses it into one SmsMessage,
	 * keeping the broadcast's order.
	 */
	public final SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] messages = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduObjs = new byte[messages.length][];
		for (int i = 0; i < messages.length; i++) {
			pduObjs[i] = (byte[]) messages[i];
		}

		byte[][] pdus = new byte[pduObjs.length][];
		SmsMessage[] msgs = new SmsMessage[pdus.length];
		for (int i = 0; i < msgs.length; i++) {
			pdus[i] = pduObjs[i];
			msgs[i] = SmsMessage.createFromPdu(pdus[i]);
		}

		return msgs;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(SMS_RECEIVED_ACTION)) {
			SmsMessage[] messages = getMessagesFromIntent(intent);
			String from = null;
			// Only the last message's sender survives this loop; with zero messages, from stays
			// null and no alert is sent.
			for (SmsMessage message : messages) {
				from = message.getOriginatingAddress();
			}

			MioDeviceConnection dev = MioDeviceManager
					.GetMioDeviceManager_MIO().curConnection;
			if (dev == null) {

				return;
			}
			if (dev != null && dev.isSupportMoblieEvent() && from != null
					&& from.length() > 0) {
				from.replace("+", "");

				String displayName = StringUtil.getUserNameByPhone(context,
						from);
				// No contact name: the raw number is sent if StringUtil accepts it, otherwise an
				// empty alert is sent.
				if (displayName == null || displayName.length() == 0) {
					boolean isDigitOrNumber = StringUtil
							.isLetterDigitOrNumber(from);
					if (from.length() != 0 && isDigitOrNumber == true)
						dev.SendMobileMsg(MioHelper.MOBILE_MSG_ALERT, from);
					else
						dev.SendMobileMsg(MioHelper.MOBILE_MSG_ALERT, "");
					return;
				}

				// 去掉字符串里面的特殊字符
				String c[] = { "[", "~", "!", "@", "#", "$", "%", "^", "&",
						"*", "<", ">", "(", ")", "_", "-", "+", "=", ",", ".",
						"/", "?", ";", ":", "'", "\\", "|", "{", "}", "]",
						"\"", "`" };
				// Deletes every listed symbol, e.g. "Ann (Work)" becomes "Ann Work".
				for (int i = 0; i < c.length; i++) {
					displayName = displayName.replace(c[i], "");
				}
				// 去掉多余的空格
				while (displayName.indexOf("  ") > -1) {
					// Repeats until no double space remains; three spaces collapse to two on the
					// first pass and to one on the second.
					displayName = displayName.replace("  ", " ");
				}
				boolean isDigitOrNumber = StringUtil
						.isLetterDigitOrNumber(displayName);
				if (isDigitOrNumber == true) {
					dev.SendMobileMsg(MioHelper.MOBILE_MSG_ALERT, (new StringBuilder(
							displayName)).toString());
					return;
				}
				// Retries the check with all spaces removed, but still sends the name with its
				// single spaces kept.
				isDigitOrNumber = StringUtil.isLetterDigitOrNumber(displayName
						.replace(" ", ""));
				if (isDigitOrNumber == true) {
					dev.SendMobileMsg(MioHelper.MOBILE_MSG_ALERT, (new StringBuilder(
							displayName)).toString());
					return;
				}
				// 无法显示的姓名，直接显示电话
				dev.SendMobileMsg(MioHelper.MOBILE_MSG_ALERT, (new StringBuilder(
						from)).toString());
			}

			return;
		}

	}
}
