// Stand-in for com.proton.bluetooth.j.i.BleConnectOptions (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the connect options, made by its Builder (time-outs in ms).
package com.proton.bluetooth.j.i;

public class BleConnectOptions {
    public final int connectRetry;
    public final int connectTimeout;
    public final int serviceDiscoverRetry;
    public final int serviceDiscoverTimeout;

    BleConnectOptions(Builder builder) {
        this.connectRetry = builder.connectRetry;
        this.connectTimeout = builder.connectTimeout;
        this.serviceDiscoverRetry = builder.serviceDiscoverRetry;
        this.serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    public static class Builder {
        int connectRetry;
        int connectTimeout = 30000;
        int serviceDiscoverRetry;
        int serviceDiscoverTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            this.connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            this.serviceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            this.serviceDiscoverTimeout = timeout;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
