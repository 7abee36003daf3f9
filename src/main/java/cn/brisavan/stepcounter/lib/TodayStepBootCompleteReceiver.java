/*
 * On any broadcast it receives, starts TodayStepService only when the private "step" preferences
 * hold step_flag as true. The start intent carries intent_name_boot set to true.
 */
package cn.brisavan.stepcounter.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class TodayStepBootCompleteReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLogger.log("TodayStepBootCompleteReceiver",
                "intent=====" + intent.getAction());
        SharedPreferences preferences = context.getSharedPreferences("step",
                Context.MODE_PRIVATE);
        // A missing step_flag reads as false, so the service is not started until something has
        // stored true under that key.
        boolean startStatus = preferences.getBoolean("step_flag",false);
        DebugLogger.log("TodayStepBootCompleteReceiver",
                "step_flag=====" + startStatus);
        if(!startStatus){
            return;
        }
        Intent stepIntent = new Intent(context, TodayStepService.class);
        stepIntent.putExtra("intent_name_boot",true);
        context.startService(stepIntent);
    }
}
