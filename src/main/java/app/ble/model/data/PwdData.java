package app.ble.model.data;

import com.evmero.protocol.model.enums.EFunctionStatus;
import com.evmero.protocol.model.enums.EPwdStatus;

/**
 * The type Pwd data.
 */
public class PwdData {
    /**
     * No getter exists for pwdStatus; it is only written by setPwdStatus and read by toString,
     * where it prints under the label mStatus.
     */
    private EPwdStatus pwdStatus;

    /**
     * Stays 0 until setDeviceNumber is called, so 0 cannot be told apart from an unset value.
     */
    private int deviceNumber; //设备编号

    /**
     * Null until set; toString prints it inside quotes, so an unset value shows as 'null'.
     */
    private String deviceVersion; //设备版本

    private String deviceTestVersion; //设备测试版本

    /**
     * The getter is hasAlcoholData() rather than an is/get name, so bean tools that look for
     * isHasAlcoholData will not find it.
     */
    private boolean hasAlcoholData;

    /**
     * The three EFunctionStatus fields have no default here and stay null until their setters run,
     * unlike CustomSettingData, which starts its flags at UNSUPPORT.
     */
    private EFunctionStatus raiseToLight;//抬手亮屏

    private EFunctionStatus antiLost;//设置防丢

    private EFunctionStatus wearReminder;//佩戴检测


    /**
     * Gets device number.
     *
     * @return the device number
     */
    public int getDeviceNumber() {
        return deviceNumber;
    }

    /**
     * Gets device test version.
     *
     * @return the device test version
     */
    public String getDeviceTestVersion() {
        return deviceTestVersion;
    }

    /**
     * Gets device version.
     *
     * @return the device version
     */
    public String getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * Gets anti lost.
     *
     * @return the anti lost
     */
    public EFunctionStatus getAntiLost() {
        return antiLost;
    }

    /**
     * Gets wear reminder.
     *
     * @return the wear reminder
     */
    public EFunctionStatus getWearReminder() {
        return wearReminder;
    }

    /**
     * Has alcohol data boolean.
     *
     * @return the boolean
     */
    public boolean hasAlcoholData() {
        return hasAlcoholData;
    }

    /**
     * Gets raise to light.
     *
     * @return the raise to light
     */
    public EFunctionStatus getRaiseToLight() {
        return raiseToLight;
    }

    /**
     * Sets device number.
     *
     * @param deviceNumber the device number
     */
    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    /**
     * Sets device test version.
     *
     * @param deviceTestVersion the device test version
     */
    public void setDeviceTestVersion(String deviceTestVersion) {
        this.deviceTestVersion = deviceTestVersion;
    }

    /**
     * Sets device version.
     *
     * @param deviceVersion the device version
     */
    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * Sets anti lost.
     *
     * @param antiLost the anti lost
     */
    public void setAntiLost(EFunctionStatus antiLost) {
        this.antiLost = antiLost;
    }

    /**
     * Sets has alcohol data.
     *
     * @param hasAlcoholData the has alcohol data
     */
    public void setHasAlcoholData(boolean hasAlcoholData) {
        this.hasAlcoholData = hasAlcoholData;
    }

    /**
     * Sets raise to light.
     *
     * @param raiseToLight the raise to light
     */
    public void setRaiseToLight(EFunctionStatus raiseToLight) {
        this.raiseToLight = raiseToLight;
    }

    /**
     * Sets wear reminder.
     *
     * @param wearReminder the wear reminder
     */
    public void setWearReminder(EFunctionStatus wearReminder) {
        this.wearReminder = wearReminder;
    }


    /**
     * Sets pwd status.
     *
     * @param pwdStatus the pwd status
     */
    public void setPwdStatus(EPwdStatus pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    /**
     * The labels are partly Chinese and partly English, so anything that parses this output must
     * match both exact spellings.
     */
    @Override
    public String toString() {
        return "PwdData{" +
                "mStatus=" + pwdStatus +
                ", 设备编号=" + deviceNumber +
                ", 设备版本='" + deviceVersion + '\'' +
                ", 设备测试版本='" + deviceTestVersion + '\''  +
                ", 是否有饮酒数据=" + hasAlcoholData  +
                ", 抬手亮屏=" + raiseToLight +
                ", 设置防丢=" + antiLost  +
                ",佩戴检测="+ wearReminder +
                '}';
    }
}
