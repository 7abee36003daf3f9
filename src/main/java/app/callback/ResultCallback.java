/*
 * Reports an operation's outcome as a numeric status code and message.
 */
package app.callback;

public interface ResultCallback {

    void onResult(int code, String msg);

}
