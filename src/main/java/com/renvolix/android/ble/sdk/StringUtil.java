package com.renvolix.android.ble.sdk;

import android.content.Context;

import com.yc.pedometer.utils.ContactsUtils;

/**
 * Text helpers for the messages sent to the device's display.
 */
public class StringUtil {

    /**
     * The contact name saved for the phone number, or null when there is none or the contacts
     * cannot be read.
     */
    public static String getUserNameByPhone(Context context, String phone) {
        return ContactsUtils.getContactNameByPhoneNumber(context, phone);
    }

    /**
     * True when the text is made only of ASCII letters and digits, which the device can show.
     */
    public static boolean isLetterDigitOrNumber(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        return str.matches("^[a-zA-Z0-9]+$");
    }
}
