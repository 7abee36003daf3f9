// Stand-in for com.proton.temp.connector.c.b_2 (Proton thermometer SDK, vendor, obfuscated, not
// served): the connection listener.
package com.proton.temp.connector.c;

public interface b_2 {

    void onConnectSuccess();

    void onConnectFaild();

    void onDisconnect();
}
