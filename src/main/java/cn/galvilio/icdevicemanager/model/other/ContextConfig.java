/*
 * Plain holder that pairs an Android Context with an enabled flag, which starts as false.
 */
package cn.galvilio.icdevicemanager.model.other;

import android.content.Context;

public class ContextConfig {
    public Context context;
    public  boolean enabled = false;
}
