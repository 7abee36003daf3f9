/*
 * Parses HTTP-style GMT date strings and records the gap between a server clock and the device
 * clock.
 */
package com.aliyun.sls.android.sdk.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class HttpDateUtil {
    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads. Locale.US keeps day and month names in English whatever the device locale is.
     */
    private static DateFormat createDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return format;
    }

    public static Date parseHttpDate(String httpDate) throws ParseException{
        DateFormat f = createDateFormat();
        return f.parse(httpDate);
    }

    private static volatile long serverTimeOffset = 0;

    public static synchronized void setServerTime(long serverTime) {
        // The offset is server time minus local time: a server value of 5000 ms against a local
        // 3000 ms stores 2000.
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

}
