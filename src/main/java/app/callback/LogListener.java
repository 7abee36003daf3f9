/*
 * Receives each log message as a single string from the logger.
 */
package app.callback;

public interface LogListener {

    void onLog(String log);

}
