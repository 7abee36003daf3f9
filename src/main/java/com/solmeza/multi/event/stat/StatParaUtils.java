/*
 * Keeps log-upload settings, the last fetched IP, in a preference store named by SP_NAME through
 * CommonPreferences.
 */
package com.solmeza.multi.event.stat;

import android.content.Context;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.CommonPreferences;

class StatParaUtils extends CommonPreferences {

    private static final String SP_NAME = "LOG_STAT_PARAS";
    private static StatParaUtils instance;

    private static final String KEY_LAST_IP = "last_ip";//上次获取的ip地址


    public static final StatParaUtils getInstance() {
        // Created lazily on first use with the context from ProtocolUtils, so that context must be
        // set before any upload reads or saves the IP.
        if (instance == null) {
            instance = new StatParaUtils();
            instance.init(ProtocolUtils.getInstance().getContext());
        }
        return instance;
    }

    public void init(Context context) {
        super.init(context, SP_NAME);
    }

    //アドレス保存
    public void saveLastIP(String address) {
        setValue(KEY_LAST_IP, address);
    }

    public String getLastIP() {
        // Gives an empty string when nothing has been saved, which sends callers to their own
        // fallback.
        return getValue(KEY_LAST_IP, "");
    }
}
