/*
 * Holds a band device's identity and version strings plus a nested set of capability flags, and
 * carries both across Android Parcels. Values are filled through setters with no validation, so
 * any string, including null, is stored as given. writeToParcel and the Parcel constructor must
 * handle fields in the same order, and the nested LDDeviceCapability is written inside the outer
 * parcel and rebuilt through its own CREATOR. A fresh object has every string and the capability
 * null, and a fresh capability has every flag false.
 */
package com.landicorp.android.landibandb3sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LDDeviceInfo implements Parcelable{
    /**
     * The nine strings and the capability all start as null and stay so until a setter or the
     * Parcel constructor fills them; the getters return them without defaults.
     */
    private String sn;
    private String appVersion;
    private String prodAllocation;//生产配置
    private String firmwareVersion;
    private String ksn;
    private String csn;
    private String cardScriptVersion;
    private String bandAllocation;//手环的配置信息（基带版本）
    private String bandType;//手环类型
    /**
     * Held by reference: the getter returns this very object, so setting a flag on it changes what
     * this device info reports and what it later writes to a Parcel.
     */
    private LDDeviceCapability deviceCapability;//设备能力

    /**
     * 获取设备SN
     * @return
     */
    public String getSn() {
        return sn;
    }

    /**
     * 获取APP版本号
     * @return
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取手环配置信息
     * @return
     */
    public String getBandAllocation() {
        return bandAllocation;
    }

    /**
     * 获取手环类型
     * @return
     */
    public String getBandType() {
        return bandType;
    }

    /**
     * 获取金融脚本版本
     * @return
     */
    public String getCardScriptVersion() {
        return cardScriptVersion;
    }

    /**
     * 获取设备CSN
     * @return
     */
    public String getCsn() {
        return csn;
    }

    /**
     * 获取设备能力
     * @return
     */
    public LDDeviceCapability getDeviceCapability() {
        // Returns null when no capability was set or when the parcel carried none, so callers must
        // check before reading flags.
        return deviceCapability;
    }

    /**
     * 获取固件版本
     * @return
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * 获取设备KSN
     * @return
     */
    public String getKsn() {
        return ksn;
    }

    /**
     * 获取生产配置
     * @return
     */
    public String getProdAllocation() {
        return prodAllocation;
    }

    /**
     * 设置APP版本号
     * @param appVersion
     */
    public void setAppVersion(String appVersion) {
        // Like every setter here, a plain assignment with no check: null is accepted and is later
        // written to and read from the Parcel as null.
        this.appVersion = appVersion;
    }

    /**
     * 设置手环配置信息(基带版本)[内部接口]
     * @param bandAllocation
     */
    public void setBandAllocation(String bandAllocation) {
        this.bandAllocation = bandAllocation;
    }

    /**
     * 设置手环类型[内部接口]
     * @param bandType
     */
    public void setBandType(String bandType) {
        this.bandType = bandType;
    }

    /**
     * 设置金融脚本版本[内部接口]
     * @param cardScriptVersion
     */
    public void setCardScriptVersion(String cardScriptVersion) {
        this.cardScriptVersion = cardScriptVersion;
    }

    /**
     * 设置设备CSN
     * @param csn
     */
    public void setCsn(String csn) {
        this.csn = csn;
    }

    /**
     * 设置设备能力[内部接口]
     * @param deviceCapability
     */
    public void setDeviceCapability(LDDeviceCapability deviceCapability) {
        // Stores the given object itself, so later changes made through its own setters remain
        // visible here.
        this.deviceCapability = deviceCapability;
    }

    /**
     * 设置固件版本[内部接口]
     * @param firmwareVersion
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * 设置设备KSN
     * @param ksn
     */
    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    /**
     * 设置生产配置
     * @param prodAllocation
     */
    public void setProdAllocation(String prodAllocation) {
        this.prodAllocation = prodAllocation;
    }

    /**
     * 设置设备SN[内部接口]
     * @param sn
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Fourteen boolean feature flags. Each is written as one byte, 1 for true and 0 for false, and
     * any nonzero byte reads back as true.
     */
    public static class LDDeviceCapability implements Parcelable {
        /**
         * Every flag defaults to false, so a capability made with the public constructor reports
         * no feature until its setters run.
         */
        private boolean isSupportBlueTooth = false;//是否支持app蓝牙连接
        private boolean isSupportUSB = false;//是否支持usb连接
        private boolean isSupportSE = false;//是否支持se
        private boolean isSupportLCD = false;//是否支持lcd
        private boolean isSupportHeart = false;//是否支持心率
        private boolean isSupportGsensor = false; //是否支持gsensor
        private boolean isSupportLongSitRemind = false; //是否支持久坐提醒
        private boolean isSupportCallInRemind = false; //是否支持来电提醒
        private boolean isSupportMsgInRemind = false; //是否支持短信提醒
        private boolean isSupportHandUpRemind = false; //是否支持抬手亮屏
        private boolean isSupportLostRemind = false; //是否支持丢失提醒
        private boolean isSupportWeChatSport = false; //是否支持微信运动
        private boolean isSupportDoubleNums = false; //是否支持双号码
        private boolean isSupportRunningMode = false; //是否支持运动模式


        /**
         * 是否支持蓝牙连接
         * @return
         */
        public boolean isSupportBlueTooth() {
            // Each isSupport getter just returns its field, which is false until set or read from
            // a Parcel.
            return isSupportBlueTooth;
        }

        /**
         * 是否支持来电提醒
         * @return
         */
        public boolean isSupportCallInRemind() {
            return isSupportCallInRemind;
        }

        /**
         * 是否支持双号码
         * @return
         */
        public boolean isSupportDoubleNums() {
            return isSupportDoubleNums;
        }

        /**
         * 是否支持gSensor
         * @return
         */
        public boolean isSupportGsensor() {
            return isSupportGsensor;
        }

        /**
         * 是否支持抬手亮屏
         * @return
         */
        public boolean isSupportHandUpRemind() {
            return isSupportHandUpRemind;
        }

        /**
         * 是否支持心率
         * @return
         */
        public boolean isSupportHeart() {
            return isSupportHeart;
        }

        /**
         * 是否支持液晶屏
         * @return
         */
        public boolean isSupportLCD() {
            return isSupportLCD;
        }

        /**
         * 是否支持久坐提醒
         * @return
         */
        public boolean isSupportLongSitRemind() {
            return isSupportLongSitRemind;
        }

        /**
         * 是否支持丢失提醒
         * @return
         */
        public boolean isSupportLostRemind() {
            return isSupportLostRemind;
        }

        /**
         * 是否支持短信提醒
         * @return
         */
        public boolean isSupportMsgInRemind() {
            return isSupportMsgInRemind;
        }

        /**
         * 是否支持运动模式
         * @return
         */
        public boolean isSupportRunningMode() {
            return isSupportRunningMode;
        }

        /**
         * 是否支持SE
         * @return
         */
        public boolean isSupportSE() {
            return isSupportSE;
        }

        /**
         * 是否支持USB连接
         * @return
         */
        public boolean isSupportUSB() {
            return isSupportUSB;
        }

        /**
         * 是否支持微信运动
         * @return
         */
        public boolean isSupportWeChatSport() {
            return isSupportWeChatSport;
        }

        /**
         * 设置是否支持蓝牙连接功能[内部接口]
         * @param supportBlueTooth
         */
        public void setSupportBlueTooth(boolean supportBlueTooth) {
            // Each flag setter only assigns its own field and no flag depends on another, so USB
            // may be on while Bluetooth stays off.
            isSupportBlueTooth = supportBlueTooth;
        }

        /**
         * 设置是否支持来电提醒功能[内部接口]
         * @param supportCallInRemind
         */
        public void setSupportCallInRemind(boolean supportCallInRemind) {
            isSupportCallInRemind = supportCallInRemind;
        }

        /**
         * 设置是否支持双号码功能[内部接口]
         * @param supportDoubleNums
         */
        public void setSupportDoubleNums(boolean supportDoubleNums) {
            isSupportDoubleNums = supportDoubleNums;
        }

        /**
         * 设置是否支持gSensor功能[内部接口]
         * @param supportGsensor
         */
        public void setSupportGsensor(boolean supportGsensor) {
            isSupportGsensor = supportGsensor;
        }

        /**
         * 设置是否支持抬手亮屏提醒功能[内部接口]
         * @param supportHandUpRemind
         */
        public void setSupportHandUpRemind(boolean supportHandUpRemind) {
            isSupportHandUpRemind = supportHandUpRemind;
        }

        /**
         * 设置是否支持心率功能[内部接口]
         * @param supportHeart
         */
        public void setSupportHeart(boolean supportHeart) {
            isSupportHeart = supportHeart;
        }

        /**
         * 设置是否支持液晶屏[内部接口]
         * @param supportLCD
         */
        public void setSupportLCD(boolean supportLCD) {
            isSupportLCD = supportLCD;
        }

        /**
         * 设置是否支持久坐提醒功能[内部接口]
         * @param supportLongSitRemind
         */
        public void setSupportLongSitRemind(boolean supportLongSitRemind) {
            isSupportLongSitRemind = supportLongSitRemind;
        }

        /**
         * 设置是否支持丢失提醒功能[内部接口]
         * @param supportLostRemind
         */
        public void setSupportLostRemind(boolean supportLostRemind) {
            isSupportLostRemind = supportLostRemind;
        }

        /**
         * 设置是否支持短信提醒功能[内部接口]
         * @param supportMsgInRemind
         */
        public void setSupportMsgInRemind(boolean supportMsgInRemind) {
            isSupportMsgInRemind = supportMsgInRemind;
        }

        /**
         * 设置是否支持运动模式[内部接口]
         * @param supportRunningMode
         */
        public void setSupportRunningMode(boolean supportRunningMode) {
            isSupportRunningMode = supportRunningMode;
        }

        /**
         * 设置是否支持SE[内部接口]
         * @param supportSE
         */
        public void setSupportSE(boolean supportSE) {
            isSupportSE = supportSE;
        }

        /**
         * 设置是否支持USB连接[内部接口]
         * @param supportUSB
         */
        public void setSupportUSB(boolean supportUSB) {
            isSupportUSB = supportUSB;
        }

        /**
         * 设置是否支持微信运动[内部接口]
         * @param supportWeChatSport
         */
        public void setSupportWeChatSport(boolean supportWeChatSport) {
            isSupportWeChatSport = supportWeChatSport;
        }

        /**
         * Android requires this public static CREATOR for readParcelable to rebuild the class. It
         * hands the Parcel to the protected constructor, and newArray only allocates an array of
         * nulls.
         */
        public static final Creator<LDDeviceCapability> CREATOR = new Creator<LDDeviceCapability>() {
            @Override
            public LDDeviceCapability createFromParcel(Parcel source) {
                return new LDDeviceCapability(source);
            }

            @Override
            public LDDeviceCapability[] newArray(int size) {
                return new LDDeviceCapability[size];
            }
        };

        /**
         * Returns 0 because the flags carry no file descriptors or other special objects.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the wire format. The Parcel constructor reads the same fourteen bytes in
         * the same order with no tags, so adding, removing or moving a flag must be mirrored
         * there, or every later flag would be read into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isSupportBlueTooth ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportUSB ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportSE ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportLCD ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportHeart ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportGsensor ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportLongSitRemind ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportCallInRemind ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportMsgInRemind ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportHandUpRemind ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportLostRemind ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportWeChatSport ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportDoubleNums ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSupportRunningMode ? (byte) 1 : (byte) 0);
        }

        /**
         * Public no-argument constructor for building a capability by hand; it leaves every flag
         * at its false default.
         */
        public LDDeviceCapability() {
        }

        /**
         * Reads exactly fourteen bytes, and byte n sets the nth flag in the order writeToParcel
         * wrote them. For example, a byte of 1 at position three turns on isSupportSE.
         */
        protected LDDeviceCapability(Parcel in) {
            this.isSupportBlueTooth = in.readByte() != 0;
            this.isSupportUSB = in.readByte() != 0;
            this.isSupportSE = in.readByte() != 0;
            this.isSupportLCD = in.readByte() != 0;
            this.isSupportHeart = in.readByte() != 0;
            this.isSupportGsensor = in.readByte() != 0;
            this.isSupportLongSitRemind = in.readByte() != 0;
            this.isSupportCallInRemind = in.readByte() != 0;
            this.isSupportMsgInRemind = in.readByte() != 0;
            this.isSupportHandUpRemind = in.readByte() != 0;
            this.isSupportLostRemind = in.readByte() != 0;
            this.isSupportWeChatSport = in.readByte() != 0;
            this.isSupportDoubleNums = in.readByte() != 0;
            this.isSupportRunningMode = in.readByte() != 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public LDDeviceInfo() {
    }


    /**
     * Writes the nine strings in a fixed order and then the capability. writeParcelable also
     * records the capability's class name and accepts null, which the reader turns back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString handles null, so unset fields survive the round trip as null rather than
        // turning into empty text.
        dest.writeString(this.sn);
        dest.writeString(this.appVersion);
        dest.writeString(this.prodAllocation);
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.ksn);
        dest.writeString(this.csn);
        dest.writeString(this.cardScriptVersion);
        dest.writeString(this.bandAllocation);
        dest.writeString(this.bandType);
        dest.writeParcelable(this.deviceCapability, flags);
    }

    /**
     * CREATOR through which Android rebuilds an LDDeviceInfo from a Parcel; createFromParcel
     * delegates to the protected constructor below.
     */
    public static final Creator<LDDeviceInfo> CREATOR = new Creator<LDDeviceInfo>() {
        @Override
        public LDDeviceInfo createFromParcel(Parcel source) {
            return new LDDeviceInfo(source);
        }

        @Override
        public LDDeviceInfo[] newArray(int size) {
            return new LDDeviceInfo[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel wrote: sn, appVersion, prodAllocation,
     * firmwareVersion, ksn, csn, cardScriptVersion, bandAllocation, bandType, then the capability.
     * Reading out of order would silently swap string fields, because they all share one type.
     */
    protected LDDeviceInfo(Parcel in) {
        this.sn = in.readString();
        this.appVersion = in.readString();
        this.prodAllocation = in.readString();
        this.firmwareVersion = in.readString();
        this.ksn = in.readString();
        this.csn = in.readString();
        this.cardScriptVersion = in.readString();
        this.bandAllocation = in.readString();
        this.bandType = in.readString();
        // The class loader of LDDeviceCapability is passed so readParcelable can find the nested
        // class by the name stored at write time and call its CREATOR.
        this.deviceCapability = in.readParcelable(LDDeviceCapability.class.getClassLoader());
    }
}
