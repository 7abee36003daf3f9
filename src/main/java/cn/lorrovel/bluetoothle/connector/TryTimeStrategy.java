package cn.lorrovel.bluetoothle.connector;

/**
 * How long to wait before the next connection attempt.
 */
public interface TryTimeStrategy {
    /** @return the delay in ms before attempt number curTryTimes + 1 */
    int nextTryTimes(int curTryTimes);
}
