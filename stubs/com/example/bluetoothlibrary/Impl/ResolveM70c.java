// Stand-in for the vendor module "bluetoothlibrary" (com.example.bluetoothlibrary, BLT fetal Doppler /
// thermometer SDK, not in the tree and not published): ResolveM70c. Only the WF100 fetal Doppler is decoded in this
// stand-in (it is the model BaolaiteFetusSdkInfo connects to); M70C frames are logged.
package com.example.bluetoothlibrary.Impl;

import android.util.Log;

public class ResolveM70c {

    public void calculateData_M70c(String hex) {
        Log.d("ResolveM70c", "data " + hex);
    }
}
