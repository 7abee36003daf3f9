// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// j.i.a_2 holds the connect options (retries and time-outs); its builder b_2 sets them with
// f = connect retries, g = connect time-out ms, h = service discovery retries,
// i = service discovery time-out ms, e = build.
package com.inuker.bluetooth.library.j.i;

public class a_2 {
    private final int connectRetry;
    private final int connectTimeout;
    private final int serviceDiscoverRetry;
    private final int serviceDiscoverTimeout;

    a_2(b_2 builder) {
        this.connectRetry = builder.connectRetry;
        this.connectTimeout = builder.connectTimeout;
        this.serviceDiscoverRetry = builder.serviceDiscoverRetry;
        this.serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getServiceDiscoverRetry() {
        return serviceDiscoverRetry;
    }

    public int getServiceDiscoverTimeout() {
        return serviceDiscoverTimeout;
    }

    public static class b_2 {
        int connectRetry = 0;
        int connectTimeout = 30000;
        int serviceDiscoverRetry = 0;
        int serviceDiscoverTimeout = 30000;

        public b_2 f(int retry) {
            this.connectRetry = retry;
            return this;
        }

        public b_2 g(int timeoutMillis) {
            this.connectTimeout = timeoutMillis;
            return this;
        }

        public b_2 h(int retry) {
            this.serviceDiscoverRetry = retry;
            return this;
        }

        public b_2 i(int timeoutMillis) {
            this.serviceDiscoverTimeout = timeoutMillis;
            return this;
        }

        public a_2 e() {
            return new a_2(this);
        }
    }
}
