/*
 * Holds one on/off flag per sport mode, 29 in all. The field names put them in four groups,
 * prefixed type0 to type3, with eight, eight, eight and five members. Callers fill the flags in
 * one of three ways: the 29-argument constructor, the public fields or is/set accessors, or an
 * empty instance followed by setDefault. setDefault gets a FunctionInfos record from
 * ProtocolUtils; when its sport_show_num is 3 or 4 it switches on a short fixed set, and otherwise
 * a longer fixed set. toString prints every flag in declaration order.
 */
package com.solmeza.multi.entity;

import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

/**
 * 步行, 跑步, 自行车, 登山, 游泳, 羽毛球, 其他, 徒步登山<br>
 * 健身, 动感单车, 椭圆, 跑步机, 仰卧起坐, 俯卧撑, 哑铃, 举重, 健美操, 瑜伽<br>
 * 跳绳, 乒乓球, 篮球, 足球, 排球, 网球, 高尔夫球, 棒球, 滑雪, 轮滑, 舞蹈<br>
 * 
 */
public class SportModeSelectBool {
    
    /**
     * Constant 2 on every instance; being final with an initializer, neither constructor nor any
     * setter can change it, and toString leaves it out.
     */
    public final int flag = 2;
    
    // 类型0, 1, 2, 3
    /** 步行  **/
    public boolean sport_type0_walk ;
    /** 跑步  **/
    public boolean sport_type0_run ;
    /** 自行车  **/
    public boolean sport_type0_by_bike ;
    /** 徒步登山  **/
    public boolean sport_type0_on_foot ;
    /** 游泳  **/
    public boolean sport_type0_swim ;
    /** 登山  **/
    public boolean sport_type0_mountain_climbing ;
    /** 羽毛球  **/
    public boolean sport_type0_badminton ;
    /** 其他  **/
    public boolean sport_type0_other ;
    /** 健身  **/
    public boolean sport_type1_fitness ;
    /** 动感单车  **/
    public boolean sport_type1_spinning ;
    /** 椭圆  **/
    public boolean sport_type1_ellipsoid ;
    /** 跑步机  **/
    public boolean sport_type1_treadmill ;
    /** 仰卧起坐  **/
    public boolean sport_type1_sit_up ;
    /** 俯卧撑  **/
    public boolean sport_type1_push_up ;
    /** 哑铃  **/
    public boolean sport_type1_dumbbell ;
    /** 举重  **/
    public boolean sport_type1_weightlifting ;
    /** 健美操  **/
    public boolean sport_type2_bodybuilding_exercise ;
    /** 瑜伽  **/
    public boolean sport_type2_yoga ;
    /** 跳绳  **/
    public boolean sport_type2_rope_skipping ;
    /** 乒乓球  **/
    public boolean sport_type2_table_tennis ;
    /** 篮球  **/
    public boolean sport_type2_basketball ;
    /** 足球  **/
    public boolean sport_type2_footballl ;
    /** 排球  **/
    public boolean sport_type2_volleyball ;
    /** 网球  **/
    public boolean sport_type2_tennis ;
    /** 高尔夫球  **/
    public boolean sport_type3_golf ;
    /** 棒球  **/
    public boolean sport_type3_baseball ;
    /** 滑雪  **/
    public boolean sport_type3_skiing ;
    /** 轮滑  **/
    public boolean sport_type3_roller_skating ;
    /** 舞蹈  **/
    public boolean sport_type3_dance ;
    
    
    /**
     * Each is-getter only returns its public field, so reading the field directly gives the same
     * value. Within each group the getters and setters run in alphabetical order, not field order,
     * so look a mode up by name rather than by position.
     */
    public boolean isSport_type0_badminton() {
        return sport_type0_badminton;
    }
    
    public boolean isSport_type0_by_bike() {
        return sport_type0_by_bike;
    }
    
    public boolean isSport_type0_mountain_climbing() {
        return sport_type0_mountain_climbing;
    }
    
    public boolean isSport_type0_on_foot() {
        return sport_type0_on_foot;
    }
    
    public boolean isSport_type0_other() {
        return sport_type0_other;
    }
    
    public boolean isSport_type0_run() {
        return sport_type0_run;
    }
    
    public boolean isSport_type0_swim() {
        return sport_type0_swim;
    }
    
    public boolean isSport_type0_walk() {
        return sport_type0_walk;
    }
    
    /**
     * The type1 accessors cover eight flags, fitness through weightlifting, and like the type0
     * ones they neither check nor notify.
     */
    public boolean isSport_type1_dumbbell() {
        return sport_type1_dumbbell;
    }
    
    public boolean isSport_type1_ellipsoid() {
        return sport_type1_ellipsoid;
    }
    
    public boolean isSport_type1_fitness() {
        return sport_type1_fitness;
    }
    
    public boolean isSport_type1_push_up() {
        return sport_type1_push_up;
    }
    
    public boolean isSport_type1_sit_up() {
        return sport_type1_sit_up;
    }
    
    public boolean isSport_type1_spinning() {
        return sport_type1_spinning;
    }
    
    public boolean isSport_type1_treadmill() {
        return sport_type1_treadmill;
    }
    
    public boolean isSport_type1_weightlifting() {
        return sport_type1_weightlifting;
    }
    
    public boolean isSport_type2_basketball() {
        return sport_type2_basketball;
    }
    
    public boolean isSport_type2_bodybuilding_exercise() {
        return sport_type2_bodybuilding_exercise;
    }
    
    /**
     * The accessor name keeps the field's spelling letter for letter; renaming one without the
     * other separates the bean property from the field that the constructor and setDefault write.
     */
    public boolean isSport_type2_footballl() {
        return sport_type2_footballl;
    }
    
    public boolean isSport_type2_rope_skipping() {
        return sport_type2_rope_skipping;
    }
    
    public boolean isSport_type2_table_tennis() {
        return sport_type2_table_tennis;
    }
    
    public boolean isSport_type2_tennis() {
        return sport_type2_tennis;
    }
    
    public boolean isSport_type2_volleyball() {
        return sport_type2_volleyball;
    }
    
    public boolean isSport_type2_yoga() {
        return sport_type2_yoga;
    }
    
    /**
     * Group 3 has five accessors in each direction, one per type3 field.
     */
    public boolean isSport_type3_baseball() {
        return sport_type3_baseball;
    }
    
    public boolean isSport_type3_dance() {
        return sport_type3_dance;
    }
    
    public boolean isSport_type3_golf() {
        return sport_type3_golf;
    }
    
    public boolean isSport_type3_roller_skating() {
        return sport_type3_roller_skating;
    }
    
    public boolean isSport_type3_skiing() {
        return sport_type3_skiing;
    }
    
    /**
     * Each setter stores its value with no checks and no side effects and touches no other flag,
     * so any combination is accepted, including all false or all true.
     */
    public void setSport_type0_badminton(boolean sport_type0_badminton) {
        this.sport_type0_badminton = sport_type0_badminton;
    }
    
    public void setSport_type0_by_bike(boolean sport_type0_by_bike) {
        this.sport_type0_by_bike = sport_type0_by_bike;
    }
    
    public void setSport_type0_mountain_climbing(
            boolean sport_type0_mountain_climbing) {
        this.sport_type0_mountain_climbing = sport_type0_mountain_climbing;
    }
    
    public void setSport_type0_on_foot(boolean sport_type0_on_foot) {
        this.sport_type0_on_foot = sport_type0_on_foot;
    }
    
    public void setSport_type0_other(boolean sport_type0_other) {
        this.sport_type0_other = sport_type0_other;
    }
    
    public void setSport_type0_run(boolean sport_type0_run) {
        this.sport_type0_run = sport_type0_run;
    }
    
    public void setSport_type0_swim(boolean sport_type0_swim) {
        this.sport_type0_swim = sport_type0_swim;
    }
    
    public void setSport_type0_walk(boolean sport_type0_walk) {
        this.sport_type0_walk = sport_type0_walk;
    }
    
    public void setSport_type1_dumbbell(boolean sport_type1_dumbbell) {
        this.sport_type1_dumbbell = sport_type1_dumbbell;
    }
    
    public void setSport_type1_ellipsoid(boolean sport_type1_ellipsoid) {
        this.sport_type1_ellipsoid = sport_type1_ellipsoid;
    }
    
    public void setSport_type1_fitness(boolean sport_type1_fitness) {
        this.sport_type1_fitness = sport_type1_fitness;
    }
    
    public void setSport_type1_push_up(boolean sport_type1_push_up) {
        this.sport_type1_push_up = sport_type1_push_up;
    }
    
    public void setSport_type1_sit_up(boolean sport_type1_sit_up) {
        this.sport_type1_sit_up = sport_type1_sit_up;
    }
    
    public void setSport_type1_spinning(boolean sport_type1_spinning) {
        this.sport_type1_spinning = sport_type1_spinning;
    }
    
    public void setSport_type1_treadmill(boolean sport_type1_treadmill) {
        this.sport_type1_treadmill = sport_type1_treadmill;
    }
    
    public void setSport_type1_weightlifting(boolean sport_type1_weightlifting) {
        this.sport_type1_weightlifting = sport_type1_weightlifting;
    }
    
    public void setSport_type2_basketball(boolean sport_type2_basketball) {
        this.sport_type2_basketball = sport_type2_basketball;
    }
    
    public void setSport_type2_bodybuilding_exercise(
            boolean sport_type2_bodybuilding_exercise) {
        this.sport_type2_bodybuilding_exercise = sport_type2_bodybuilding_exercise;
    }
    
    public void setSport_type2_footballl(boolean sport_type2_footballl) {
        this.sport_type2_footballl = sport_type2_footballl;
    }
    
    public void setSport_type2_rope_skipping(boolean sport_type2_rope_skipping) {
        this.sport_type2_rope_skipping = sport_type2_rope_skipping;
    }
    
    public void setSport_type2_table_tennis(boolean sport_type2_table_tennis) {
        this.sport_type2_table_tennis = sport_type2_table_tennis;
    }
    
    public void setSport_type2_tennis(boolean sport_type2_tennis) {
        this.sport_type2_tennis = sport_type2_tennis;
    }
    
    public void setSport_type2_volleyball(boolean sport_type2_volleyball) {
        this.sport_type2_volleyball = sport_type2_volleyball;
    }
    
    public void setSport_type2_yoga(boolean sport_type2_yoga) {
        this.sport_type2_yoga = sport_type2_yoga;
    }
    
    public void setSport_type3_baseball(boolean sport_type3_baseball) {
        this.sport_type3_baseball = sport_type3_baseball;
    }
    
    public void setSport_type3_dance(boolean sport_type3_dance) {
        this.sport_type3_dance = sport_type3_dance;
    }
    
    public void setSport_type3_golf(boolean sport_type3_golf) {
        this.sport_type3_golf = sport_type3_golf;
    }
    
    public void setSport_type3_roller_skating(boolean sport_type3_roller_skating) {
        this.sport_type3_roller_skating = sport_type3_roller_skating;
    }
    
    public void setSport_type3_skiing(boolean sport_type3_skiing) {
        this.sport_type3_skiing = sport_type3_skiing;
    }
    
    @Override
    public String toString() {
        // Lists all 29 flags as name=value pairs inside brackets, group 0 through group 3 in
        // declaration order. Example: a fresh instance after setDefault with sport_show_num 3
        // prints walk, run and by_bike as true and the other 26 as false.
        return "SportModeSelectBool [sport_type0_walk=" + sport_type0_walk
                + ", sport_type0_run=" + sport_type0_run
                + ", sport_type0_by_bike=" + sport_type0_by_bike
                + ", sport_type0_on_foot=" + sport_type0_on_foot
                + ", sport_type0_swim=" + sport_type0_swim
                + ", sport_type0_mountain_climbing="
                + sport_type0_mountain_climbing + ", sport_type0_badminton="
                + sport_type0_badminton + ", sport_type0_other="
                + sport_type0_other + ", sport_type1_fitness="
                + sport_type1_fitness + ", sport_type1_spinning="
                + sport_type1_spinning + ", sport_type1_ellipsoid="
                + sport_type1_ellipsoid + ", sport_type1_treadmill="
                + sport_type1_treadmill + ", sport_type1_sit_up="
                + sport_type1_sit_up + ", sport_type1_push_up="
                + sport_type1_push_up + ", sport_type1_dumbbell="
                + sport_type1_dumbbell + ", sport_type1_weightlifting="
                + sport_type1_weightlifting
                + ", sport_type2_bodybuilding_exercise="
                + sport_type2_bodybuilding_exercise + ", sport_type2_yoga="
                + sport_type2_yoga + ", sport_type2_rope_skipping="
                + sport_type2_rope_skipping + ", sport_type2_table_tennis="
                + sport_type2_table_tennis + ", sport_type2_basketball="
                + sport_type2_basketball + ", sport_type2_footballl="
                + sport_type2_footballl + ", sport_type2_volleyball="
                + sport_type2_volleyball + ", sport_type2_tennis="
                + sport_type2_tennis + ", sport_type3_golf=" + sport_type3_golf
                + ", sport_type3_baseball=" + sport_type3_baseball
                + ", sport_type3_skiing=" + sport_type3_skiing
                + ", sport_type3_roller_skating=" + sport_type3_roller_skating
                + ", sport_type3_dance=" + sport_type3_dance + "]";
    }
    
    /**
     * Takes the 29 flags in the same order as the field declarations and toString, so positional
     * arguments line up with groups 0 to 3. All parameters are boolean, so the compiler cannot
     * catch two swapped arguments, and a wrong position quietly enables the wrong mode.
     */
    public SportModeSelectBool(boolean sport_type0_walk,
            boolean sport_type0_run, boolean sport_type0_by_bike,
            boolean sport_type0_on_foot, boolean sport_type0_swim,
            boolean sport_type0_mountain_climbing,
            boolean sport_type0_badminton, boolean sport_type0_other,
            boolean sport_type1_fitness, boolean sport_type1_spinning,
            boolean sport_type1_ellipsoid, boolean sport_type1_treadmill,
            boolean sport_type1_sit_up, boolean sport_type1_push_up,
            boolean sport_type1_dumbbell, boolean sport_type1_weightlifting,
            boolean sport_type2_bodybuilding_exercise,
            boolean sport_type2_yoga, boolean sport_type2_rope_skipping,
            boolean sport_type2_table_tennis, boolean sport_type2_basketball,
            boolean sport_type2_footballl, boolean sport_type2_volleyball,
            boolean sport_type2_tennis, boolean sport_type3_golf,
            boolean sport_type3_baseball, boolean sport_type3_skiing,
            boolean sport_type3_roller_skating, boolean sport_type3_dance) {
        // Only runs Object's constructor; the assignments after it need this. because each
        // parameter shadows the field of the same name.
        super();
        this.sport_type0_walk = sport_type0_walk;
        this.sport_type0_run = sport_type0_run;
        this.sport_type0_by_bike = sport_type0_by_bike;
        this.sport_type0_on_foot = sport_type0_on_foot;
        this.sport_type0_swim = sport_type0_swim;
        this.sport_type0_mountain_climbing = sport_type0_mountain_climbing;
        this.sport_type0_badminton = sport_type0_badminton;
        this.sport_type0_other = sport_type0_other;
        this.sport_type1_fitness = sport_type1_fitness;
        this.sport_type1_spinning = sport_type1_spinning;
        this.sport_type1_ellipsoid = sport_type1_ellipsoid;
        this.sport_type1_treadmill = sport_type1_treadmill;
        this.sport_type1_sit_up = sport_type1_sit_up;
        this.sport_type1_push_up = sport_type1_push_up;
        this.sport_type1_dumbbell = sport_type1_dumbbell;
        this.sport_type1_weightlifting = sport_type1_weightlifting;
        this.sport_type2_bodybuilding_exercise = sport_type2_bodybuilding_exercise;
        this.sport_type2_yoga = sport_type2_yoga;
        this.sport_type2_rope_skipping = sport_type2_rope_skipping;
        this.sport_type2_table_tennis = sport_type2_table_tennis;
        this.sport_type2_basketball = sport_type2_basketball;
        this.sport_type2_footballl = sport_type2_footballl;
        this.sport_type2_volleyball = sport_type2_volleyball;
        this.sport_type2_tennis = sport_type2_tennis;
        this.sport_type3_golf = sport_type3_golf;
        this.sport_type3_baseball = sport_type3_baseball;
        this.sport_type3_skiing = sport_type3_skiing;
        this.sport_type3_roller_skating = sport_type3_roller_skating;
        this.sport_type3_dance = sport_type3_dance;

    }
    
    /**
     * Leaves every flag false, the Java default for boolean fields; this is the usual starting
     * state before setDefault, which only switches flags on.
     */
    public SportModeSelectBool() {
        
    }
    
    /**
     * Fills in a starting selection and returns this for chaining, as in new
     * SportModeSelectBool().setDefault(). The device-count branch runs first, and the fixed
     * fallback set is applied only when that branch reports that it did nothing.
     */
    public SportModeSelectBool setDefault() {
        // The call both tests and, when the count is 3 or 4, writes flags, so it has a side effect
        // even though it reads as a check; true here means no device count was applied.
        if (isDefaultSetSportModeSelectBool()) {
            setCustomSportModeSelectBool();
        }
        
        // No flag is ever cleared on either path, so flags already true before the call stay true
        // and the result is the union of old and default selections.
        return this;
    }
    
    /** 设备未给出运动显示数量(3或4)时使用的运动模式 */
    private void setCustomSportModeSelectBool() {
        // Turns on eight modes: basketball, run, walk, on_foot, by_bike, tennis, dance and
        // footballl. It only assigns true, so flags the caller set earlier are kept.
        sport_type2_basketball = true;
        
        sport_type0_run = true;
        sport_type0_walk = true;
        sport_type0_on_foot =true;
        sport_type0_by_bike = true;
        sport_type2_tennis = true;
        sport_type3_dance = true;
        sport_type2_footballl = true;
    }
    
    /** 按设备的运动显示数量(3或4)设置运动模式, 未设置时返回true */
    private boolean isDefaultSetSportModeSelectBool() {
        // Asks the ProtocolUtils singleton for a FunctionInfos record; a null result is handled
        // the same way as an unsupported count and sends setDefault to the eight-mode fallback.
        FunctionInfos functionInfosFromDb = ProtocolUtils.getInstance().getFunctionInfosByDb();
        if (functionInfosFromDb != null) {
            // Only the values 3 and 4 are acted on; 0, 5 or any other number falls through to
            // return true.
            int sport_show_num = functionInfosFromDb.sport_show_num;
            // Trace for 3: walk, run and by_bike become true, three modes. For 4 the fitness flag
            // is added below, four modes, so the number of modes switched on equals
            // sport_show_num.
            if (sport_show_num ==3 || sport_show_num ==4) {
                sport_type0_walk = true;
                sport_type0_run = true;
                sport_type0_by_bike = true;
                if (sport_show_num == 4) {
                    sport_type1_fitness = true;
                }
                // False tells setDefault that flags were already chosen from the device count, so
                // the eight-mode fallback is skipped.
                return false;
            }
        }
        // Reached when the record is null or the count is neither 3 nor 4; no field has been
        // changed on this path.
        return true;
    }
    
    /**
     * Turns on another fixed set of eight modes: walk, run, by_bike, basketball, on_foot,
     * badminton, fitness and treadmill. Like the other defaults it only assigns true.
     */
    private void setDefaultSportModeSelectBool() {
        sport_type0_walk = true;
        sport_type0_run = true;
        sport_type0_by_bike = true;
        sport_type2_basketball = true;
        sport_type0_on_foot = true;
        sport_type0_badminton = true;
        sport_type1_fitness = true;
        sport_type1_treadmill = true;
    }
    
}
