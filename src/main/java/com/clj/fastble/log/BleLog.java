/*
 * Thin static wrappers around android.util.Log at verbose, debug, info, warn and error levels, all
 * gated by the global isPrint switch. When printing is off, or the message is null in the
 * overloads that check it, a call skips logging and returns -1. Otherwise it returns what the
 * matching Log call returns. Tags come from the caller, from the simple class name of a passed
 * object, or from defaultTag, which setTag replaces. The varargs overloads join their arguments
 * into one message through getLogMessage.
 */
package com.clj.fastble.log;

import android.util.Log;

public final class BleLog {
    /**
     * Public and static, so one assignment turns all logging through this class on or off for the
     * whole process.
     */
    public static boolean isPrint = true;
    /**
     * Tag used only by the one-argument i overloads; setTag overwrites it.
     */
    private static String defaultTag = "FastBle";

    private BleLog() {
    }

    public static int v(String tag, String msg) {
        if (isPrint && msg != null) {
            return Log.v(tag, msg);
        }
        return -1;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (isPrint && msg != null) {
            return Log.v(tag, msg, tr);
        }
        return -1;
    }

    /**
     * Takes the tag from the runtime class's simple name, so a call made with an anonymous class
     * instance yields an empty tag.
     */
    public static int v(Object object, String msg) {
        if (isPrint) {
            return Log.v(object.getClass().getSimpleName(), msg);
        }
        return -1;
    }

    /**
     * With exactly two String arguments Java picks v(String, String) instead, so this form runs
     * for other argument types or counts; passing no arguments logs an empty message.
     */
    public static int v(String tag, Object... args) {
        if (isPrint) {
            return Log.v(tag, getLogMessage(args));
        }
        return -1;
    }

    /**
     * Concatenates each argument's toString with no separator, e.g. ("a=", 5) gives "a=5"; a null
     * or empty array gives an empty string, and every element must be non-null.
     */
    private static String getLogMessage(Object... args) {
        String msg = "";

        if (args != null && args.length > 0) {
            StringBuilder builder = new StringBuilder();

            for (Object arg : args) {
                builder.append(arg.toString());
            }

            msg = builder.toString();
        }

        return msg;
    }

    public static int d(String tag, String msg) {
        if (isPrint && msg != null) {
            return Log.d(tag, msg);
        }
        return -1;
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (isPrint && msg != null) {
            return Log.d(tag, msg, tr);
        }
        return -1;
    }

    public static int d(Object object, String msg) {
        if (isPrint) {
            return Log.d(object.getClass().getSimpleName(), msg);
        }
        return -1;
    }

    public static int d(String tag, Object... args) {
        if (isPrint) {
            return Log.d(tag, getLogMessage(args));
        }
        return -1;
    }

    public static int i(String tag, String msg) {
        if (isPrint && msg != null) {
            return Log.i(tag, msg);
        }
        return -1;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (isPrint && msg != null) {
            return Log.i(tag, msg, tr);
        }
        return -1;
    }

    /**
     * Chosen over i(Object) for String arguments; both log under defaultTag, and i(Object)
     * converts with toString first.
     */
    public static int i(String msg) {
        if (isPrint && msg != null) {
            return Log.i(defaultTag, msg);
        }
        return -1;
    }

    public static int i(Object object, String msg) {
        if (isPrint) {
            return Log.i(object.getClass().getSimpleName(), msg);
        }
        return -1;
    }

    public static int i(String tag, Object... args) {
        if (isPrint) {
            return Log.i(tag, getLogMessage(args));
        }
        return -1;
    }

    public static int i(Object msg) {
        if (isPrint && msg != null) {
            return Log.i(defaultTag, msg.toString());
        }
        return -1;
    }

    public static int w(String tag, String msg) {
        if (isPrint && msg != null) {
            return Log.w(tag, msg);
        }
        return -1;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (isPrint && msg != null) {
            return Log.w(tag, msg, tr);
        }
        return -1;
    }

    public static int w(Object object, String msg) {
        if (isPrint) {
            return Log.w(object.getClass().getSimpleName(), msg);
        }
        return -1;
    }

    public static int w(String tag, Object... args) {
        if (isPrint) {
            return Log.w(tag, getLogMessage(args));
        }
        return -1;
    }

    public static int e(String tag, String msg) {
        if (isPrint && msg != null) {
            return Log.e(tag, msg);
        }
        return -1;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (isPrint && msg != null) {
            return Log.e(tag, msg, tr);
        }
        return -1;
    }

    public static int e(Object object, String msg) {
        if (isPrint) {
            return Log.e(object.getClass().getSimpleName(), msg);
        }
        return -1;
    }

    public static int e(String tag, Object... args) {
        if (isPrint) {
            return Log.e(tag, getLogMessage(args));
        }
        return -1;
    }

    /**
     * Changes the tag only for later one-argument i calls.
     */
    public static void setTag(String tag) {
        defaultTag = tag;
    }
}
