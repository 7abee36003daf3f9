package com.yc.pedometer.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Contact lookups for the messages shown on the band.
 */
public class ContactsUtils {

    /**
     * The name saved for the number, or null when there is none or the contacts cannot be read.
     */
    public static String getContactNameByPhoneNumber(Context context, String number) {
        if (context == null || number == null || number.length() == 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Uri.encode keeps characters such as # or spaces in the number from breaking the
            // lookup path.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // Several contacts may match; the first row's name is taken.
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
}
