// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): Config, the connect target and the handler the parsers report to.
package com.example.bluetoothlibrary;

import android.os.Handler;

import com.example.bluetoothlibrary.entity.Peripheral;

public class Config {
    private Peripheral connectPreipheralOpsition;
    private Handler myFragmentHandler;

    public Peripheral getConnectPreipheralOpsition() { return connectPreipheralOpsition; }
    public void setConnectPreipheralOpsition(Peripheral p) { this.connectPreipheralOpsition = p; }
    public Handler getMyFragmentHandler() { return myFragmentHandler; }
    public void setMyFragmentHandler(Handler handler) { this.myFragmentHandler = handler; }
}
