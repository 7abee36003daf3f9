// Stand-in for util.message.log.EventLogger (a logging/messaging helper not in the tree): it
// logs the event and delivers it to the given handler as a Message (what, arg1, arg2, obj).
package util.message.log;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class EventLogger {

    public static void sendMessage(String tag, Handler handler, int what, int arg1, int arg2, Object obj) {
        Log.i(tag, "event what=" + what + " arg1=" + arg1 + " arg2=" + arg2 + " obj=" + obj);
        if (handler == null) return;
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    /** Passes on a message received from elsewhere, unchanged. */
    public static void relayMessage(String tag, Handler handler, int what, int arg1, int arg2, Object obj) {
        sendMessage(tag, handler, what, arg1, arg2, obj);
    }

    public static void log(String tag, Handler handler, int what, int arg1, int arg2, Object obj) {
        sendMessage(tag, handler, what, arg1, arg2, obj);
    }
}
