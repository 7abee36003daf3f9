/*
 * Maps the current try count to a retry delay in milliseconds: counts up to 3 wait 1 s, 4 to 10
 * wait 60 s, 11 to 30 wait 10 s per try (20 gives 200 s), and above 30 wait 600 s.
 */
package cn.lorrovel.bluetoothle.connector;

class BackoffTryStrategy implements TryTimeStrategy{
    final AutoDeviceConnector owner;

    BackoffTryStrategy(AutoDeviceConnector owner) {
        this.owner = owner;
    }

    @Override
    public int nextTryTimes(int curTryTimes) {
        if (curTryTimes <= 3) {
            return 1000;
        } else if (curTryTimes <= 10) {
            return 60 * 1000;
        } else if (curTryTimes <= 30) {
            return 1000 * 10 * curTryTimes;
        } else {
            return 600 * 1000;
        }
    }

}
