/*
 * Delayed step posted by ConnectResponse: it subscribes to notifications for the connected address
 * through WatchSdk.connectNotify, passing along the stored notify listener.
 */
package app.ble;

class ConnectRetryTask implements Runnable {
    final ConnectResponse connectResponse;

    ConnectRetryTask(ConnectResponse connectResponse) {
        this.connectResponse = connectResponse;
    }

    @Override
    public void run() {
        ConnectResponse connectResponse = this.connectResponse;
        connectResponse.watchSdk.connectNotify(connectResponse.address, connectResponse.notifyListener);
    }
}
