// Stand-in for com.proton.bluetooth.j.i.a_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the connect options, made by the builder b_2: f = connect retries, g = connect
// timeout (ms), h = service discover retries, i = service discover timeout (ms), e = build.
package com.proton.bluetooth.j.i;

public class a_2 {
    public final int connectRetry;
    public final int connectTimeout;
    public final int serviceDiscoverRetry;
    public final int serviceDiscoverTimeout;

    a_2(b_2 builder) {
        this.connectRetry = builder.connectRetry;
        this.connectTimeout = builder.connectTimeout;
        this.serviceDiscoverRetry = builder.serviceDiscoverRetry;
        this.serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public static class b_2 {
        int connectRetry;
        int connectTimeout = 30000;
        int serviceDiscoverRetry;
        int serviceDiscoverTimeout = 30000;

        public b_2 f(int retry) {
            this.connectRetry = retry;
            return this;
        }

        public b_2 g(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public b_2 h(int retry) {
            this.serviceDiscoverRetry = retry;
            return this;
        }

        public b_2 i(int timeout) {
            this.serviceDiscoverTimeout = timeout;
            return this;
        }

        public a_2 e() {
            return new a_2(this);
        }
    }
}
