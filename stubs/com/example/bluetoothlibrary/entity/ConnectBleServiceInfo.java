// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): ConnectBleServiceInfo, the service and characteristic UUIDs of a device (lower case).
package com.example.bluetoothlibrary.entity;

public class ConnectBleServiceInfo {
    private String serviceUUID = "";
    private String charateUUID = "";
    private String charateReadUUID = "";
    private String connectionType = "";

    public String getServiceUUID() { return serviceUUID; }
    public void setServiceUUID(String serviceUUID) { this.serviceUUID = serviceUUID; }
    public String getCharateUUID() { return charateUUID; }
    public void setCharateUUID(String charateUUID) { this.charateUUID = charateUUID; }
    public String getCharateReadUUID() { return charateReadUUID; }
    public void setCharateReadUUID(String charateReadUUID) { this.charateReadUUID = charateReadUUID; }
    public String getConnectionType() { return connectionType; }
    public void setConnectionType(String connectionType) { this.connectionType = connectionType; }

    @Override
    public String toString() {
        return "ConnectBleServiceInfo{service='" + serviceUUID + "', charate='" + charateUUID + "', read='" + charateReadUUID + "'}";
    }
}
