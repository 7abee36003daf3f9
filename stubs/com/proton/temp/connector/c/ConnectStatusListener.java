// Stand-in for com.proton.temp.connector.c.ConnectStatusListener (Proton thermometer SDK, vendor,
// obfuscated, not served): the connection listener.
package com.proton.temp.connector.c;

public interface ConnectStatusListener {

    void onConnectSuccess();

    void onConnectFaild();

    void onDisconnect();
}
