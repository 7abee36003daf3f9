/*
 * Callback that reports an int type code together with a String message.
 */
package app.ble.callback;

public interface ResultListener {

    void onResult(int type, String message);

}
