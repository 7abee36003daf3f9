/*
 * Maps a string operation code to a BleOperation for one watch command. Most codes get a new
 * instance on each call. The bp_oprate and device_function codes reuse one cached instance per
 * factory, so state those operations hold survives between requests. Any code that matches no
 * branch falls back to an AlarmOperater instead of failing. Every returned operation receives the
 * factory's current Context, so setContext has to run before createOperator for operations to see
 * a non-null context.
 */
package app.ble;

import android.content.Context;

import com.evmero.protocol.operate.AlarmOperater;
import com.evmero.protocol.operate.BPModelOprate;
import com.evmero.protocol.operate.BPOperater;
import com.evmero.protocol.operate.CameraOperater;
import com.evmero.protocol.operate.CustomOprate;
import com.evmero.protocol.operate.FatigueOperate;
import com.evmero.protocol.operate.FindDeviceOperater;
import com.evmero.protocol.operate.HeartOperater;
import com.evmero.protocol.operate.HeartWarningOperate;
import com.evmero.protocol.operate.LongSeatOperater;
import com.evmero.protocol.operate.NightTurnWristOperate;
import com.evmero.protocol.operate.Spo2hDetectOperate;
import com.evmero.protocol.operate.WomenOperater;
import com.evmero.protocol.operate.AllSetOperate;
import com.evmero.protocol.operate.IntLevelOperate;
import com.evmero.protocol.operate.CheckWearOperate;
import com.evmero.protocol.operate.CheckWearReader;
import com.evmero.protocol.operate.CountDownOperate;
import com.evmero.protocol.operate.DrinkingOperate;
import com.evmero.protocol.operate.FunctionSupportOperate;
import com.evmero.protocol.operate.LanguageOperate;
import com.evmero.protocol.operate.PasswordOperate;
import com.evmero.protocol.operate.PersonInfoOperate;
import com.evmero.protocol.operate.PwdOperate;
import com.evmero.protocol.operate.RealtimeSportReader;
import com.evmero.protocol.operate.RealtimeStepReader;
import com.evmero.protocol.operate.ScreenLightOperate;
import com.evmero.protocol.operate.ScreenStyleOperate;
import com.evmero.protocol.operate.SocialMsgOperate;

public class OperatorFactory {

    /**
     * Cached instances for bp_oprate and device_function. Each is null until first requested and
     * is then kept for as long as the factory lives.
     */
    private BPOperater bpOperator = null;
    private FunctionSupportOperate functionOperator = null;

    /**
     * Passed to every operation that createOperator returns; it stays null until setContext is
     * called.
     */
    private Context context = null;

    /**
     * 根据操作码
     *
     * 单例获取几个操作
     * 其他的直接创建
     */

    BleOperation createOperator(String code) {

        BleOperation operation;
        // Matching uses String.equals, so it is exact and case-sensitive. A null code throws
        // NullPointerException at this first comparison.
        if (code.equals("pwd_comfirm_oprate")) {
            operation = new PwdOperate();
        } else if (code.equals("pwd_modify_oprate")) {
            operation = new PasswordOperate();
        } else if (code.equals("device_msg_oprate")) {
            operation = new SocialMsgOperate();
        } else if (code.equals("device_function")) {
            // Returns the cached instance and creates it on first use, so repeated device_function
            // requests share one object.
            operation = getFunctionOperator();
            functionOperator = (FunctionSupportOperate) operation;
        } else if (code.equals("alarm_oprate")) {
            operation = new AlarmOperater();
        } else if (code.equals("heart_read_oprate")) {
            operation = new HeartOperater();
        } else if (code.equals("change_watch_language_oprate")) {
            operation = new LanguageOperate();
        } else if (code.equals("bp_oprate")) {
            // Same caching as device_function: every bp_oprate request gets the same BPOperater.
            operation = getBpOperator();
            bpOperator = (BPOperater) operation;
        } else if (code.equals("bp_model_setting_oprate")) {
            operation = new BPModelOprate();
        } else if (code.equals("take_photo_oprate")) {
            operation = new CameraOperater();
        } else if (code.equals("read_current_sport_oprate")) {
            operation = new RealtimeStepReader();
        } else if (code.equals("read_current_sport_sportmodel_oprate")) {
            operation = new RealtimeSportReader();
        } else if (code.equals("person_info_oprate")) {
            operation = new PersonInfoOperate();
        } else if (code.equals("long_seat_oprate")) {
            operation = new LongSeatOperater();
        } else if (code.equals("read_battery_oprate")) {
            operation = new IntLevelOperate();
        } else if (code.equals("night_turn_opeate")) {
            operation = new NightTurnWristOperate();
        } else if (code.equals("custom_setting_oprate")) {
            operation = new CustomOprate();
        } else if (code.equals("find_watch_by_phon_oprate")) {
            operation = new FindDeviceOperater();
        } else if (code.equals("heart_waring_oprate")) {
            operation = new HeartWarningOperate();
        } else if (code.equals("spo2h_read_oprate")) {
            operation = new Spo2hDetectOperate();
        } else if (code.equals("fatigue_read_oprate")) {
            operation = new FatigueOperate();
        } else if (code.equals("drink_oprate")) {
            operation = new DrinkingOperate();
        } else if (code.equals("women_mense_setting_oprate")) {
            operation = new WomenOperater();
        } else if (code.equals("count_down_oprate")) {
            operation = new CountDownOperate();
        } else if (code.equals("screen_style_oprate")) {
            operation = new ScreenStyleOperate();
        } else if (code.equals("screen_ligth_oprate")) {
            operation = new ScreenLightOperate();
        } else if (code.equals("sport_model_openclose_oprate")) {
            operation = new CheckWearReader();
        } else if (code.equals("all_setting_oprate")) {
            operation = new AllSetOperate();
        } else if (code.equals("check_wear_oprate")) {
            operation = new CheckWearOperate();
        } else {
            operation = new AlarmOperater();
        }
        // This also runs for the two cached instances, so a Context changed through setContext
        // reaches them the next time they are requested.
        operation.setContext(context);
        return operation;
    }

    /**
     * Double-checked lazy creation that locks on the class object. All factories therefore share
     * one lock, while each factory keeps its own instance.
     */
    public BPOperater getBpOperator() {
        if (bpOperator == null) {
            synchronized (OperatorFactory.class) {
                if (bpOperator == null) {
                    bpOperator = new BPOperater();
                }
            }
        }
        return bpOperator;
    }

    /**
     * Same lazy pattern as getBpOperator, applied to the device_function operation.
     */
    public FunctionSupportOperate getFunctionOperator() {
        if (functionOperator == null) {
            synchronized (OperatorFactory.class) {
                if (functionOperator == null) {
                    functionOperator = new FunctionSupportOperate();
                }
            }
        }
        return functionOperator;
    }

    /**
     * Takes effect at the next createOperator call. Operations already handed out keep the context
     * they were given.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
