package com.renvolix.android.ble.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Text helpers for the messages sent to the device's display.
 */
public class StringUtil {

    /**
     * The contact name saved for the phone number, or null when there is none or the contacts
     * cannot be read.
     */
    public static String getUserNameByPhone(Context context, String phone) {
        if (context == null || phone == null || phone.length() == 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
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
