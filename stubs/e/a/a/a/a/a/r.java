// Stand-in for the Nordic scanner-compat library: r = ScanFilter, r.a_2 = ScanFilter.Builder.
package e.a.a.a.a.a;

import android.os.ParcelUuid;

public class r {
    private final String deviceAddress;
    private final String deviceName;
    private final ParcelUuid serviceUuid;

    private r(String deviceAddress, String deviceName, ParcelUuid serviceUuid) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.serviceUuid = serviceUuid;
    }

    /** matches: every criterion that is set must hold. */
    public boolean a(u result) {
        if (result == null) {
            return false;
        }
        if (deviceAddress != null && (result.a() == null || !deviceAddress.equalsIgnoreCase(result.a().getAddress()))) {
            return false;
        }
        if (deviceName != null) {
            String name = result.c() != null && result.c().e() != null ? result.c().e()
                    : (result.a() != null ? result.a().getName() : null);
            if (!deviceName.equals(name)) {
                return false;
            }
        }
        if (serviceUuid != null) {
            return result.c() != null && result.c().c().contains(serviceUuid);
        }
        return true;
    }

    public static class a_2 {
        private String deviceAddress;
        private String deviceName;
        private ParcelUuid serviceUuid;

        /** setDeviceAddress */
        public a_2 b(String address) {
            this.deviceAddress = address;
            return this;
        }

        /** setDeviceName */
        public a_2 c(String name) {
            this.deviceName = name;
            return this;
        }

        /** setServiceUuid */
        public a_2 h(ParcelUuid uuid) {
            this.serviceUuid = uuid;
            return this;
        }

        /** build */
        public r a() {
            return new r(deviceAddress, deviceName, serviceUuid);
        }
    }
}
