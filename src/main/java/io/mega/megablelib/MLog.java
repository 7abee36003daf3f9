/*
 * Keeps one static log level, starting at ERROR. Each logging method compares that level with its
 * own and returns early when the level is higher.
 */
package io.mega.megablelib;

class MLog {
    private final static int VERBOSE = 1;
    private final static int DEBUG = 2;
    private final static int INFO = 3;
    private final static int WARN = 4;
    private final static int ERROR = 5;
    private final static int NOTHING = 6;

    /**
     * Only setDebugEnable(true) changes this, and only to DEBUG. After that call, isDebugEnabled
     * reports true and d, i, w and e no longer return early.
     */
    private static int level = ERROR;

    static boolean isDebugEnabled() {
        return level == DEBUG;
    }

    static void setDebugEnable(boolean isDebug) {
        if (isDebug) {
            level = DEBUG;
        }
    }

    static void d(String tag, String msg) {
        if (level > DEBUG) {
            return;
        }
        tag = tag + "_mlog__";
    }

    static void e(String tag, String msg) {
        if (level > ERROR) {
            return;
        }
        tag = tag + "_mlog__";
    }

    static void i(String tag, String msg) {
        if (level > INFO) {
            return;
        }
        tag = tag + "_mlog__";
    }

    static void w(String tag, String msg) {
        if (level > WARN) {
            return;
        }
        tag = tag + "_mlog__";
    }
}
