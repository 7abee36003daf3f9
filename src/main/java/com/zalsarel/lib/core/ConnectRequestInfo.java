/*
 * Serializable holder for the parameters of one connection request: target device name, command
 * type, Wi-Fi credentials, display and M2 configuration, auto-zero flag, version values and a
 * service-UUID mode flag. It is filled either through the Builder, whose build copies the
 * builder's fields into a new instance, or through the constructors and setters. It also tracks a
 * retry count that callers update with setRetryTimes and check with shouldProceedRetry.
 */
package com.zalsarel.lib.core;

import com.zalsarel.lib.core.entity.DisplayConfig;
import com.zalsarel.lib.core.entity.M2ScaleConfiguration;
import com.zalsarel.lib.core.response.BaseAppResponseV2;

import java.io.Serializable;

/**
 *         连接实体类
 */
public class ConnectRequestInfo implements Serializable {

	/**
	 * Upper bound for shouldProceedRetry; the check is inclusive, so counts 0 through 5 allow a
	 * retry and 6 does not.
	 */
	private static final int FIXED_RETRY_TIMES = 5;
	private static final long serialVersionUID = 1L;

	private String mTargetDevice;
	private BaseAppResponseV2.ResponseCommandType mCommandType;
	/**
	 * Not set by the Builder, so every built instance starts at 0.
	 */
	private int mRetryTimes = 0;
	private DisplayConfig mDisplayConfigParameter;
	private String[] mWifiParameter = new String[2];//0:ssid 1:password
    private M2ScaleConfiguration m2ScaleConfiguration;
	private boolean autoZero;
    private byte hardWareHighVersion;
    private byte hardWareLowVersion;
    private byte[] swVersion;
    private int hwVersion;
	private boolean isWechatModeServiceUUID=false;


	/**
	 * Returns the live array, not a copy, so a caller's changes to it show up here.
	 */
	public String [] getWifiParameter(){
		return mWifiParameter;
	}
	/**
	 * Writes into whatever array the field holds; after building from a Builder that is the
	 * Builder's own array, and a null or shorter-than-two array passed to setmWifiParameter makes
	 * this throw.
	 */
	public void setWifiParameter(String  ssid,String password){
		mWifiParameter[0] = ssid;
		mWifiParameter[1] = password;
	}

	public void setAutoZeroParameter(boolean isAutoZero){
		autoZero = isAutoZero;
	}

	public boolean isAutoZero(){
		return autoZero;
	}

	/**
	 * Copies the Builder values, including hardware high and low version.
	 */
	public ConnectRequestInfo(Builder builder){
		this.mTargetDevice = builder.mTargetDevice;
		this.mCommandType = builder.mCommandType;
		// Arrays are shared by reference with the Builder: mWifiParameter and swVersion point at
		// the same objects as the Builder's fields.
		this.mWifiParameter = builder.mWifiParameter;
		this.mDisplayConfigParameter = builder.mDisplayConfigParameter;
        this.m2ScaleConfiguration = builder.m2ScaleConfiguration;
		this.autoZero = builder.autoZero;
        this.hwVersion = builder.hwVersion;
        this.swVersion = builder.swVersion;
        this.hardWareHighVersion = builder.hardWareHighVersion;
        this.hardWareLowVersion = builder.hardWareLowVersion;
		this.isWechatModeServiceUUID = builder.isWechatModeServiceUUID;
	}

    public byte getHardWareHighVersion() {
        return hardWareHighVersion;

    }

    public void setHardWareHighVersion(byte hardWareHighVersion) {
        this.hardWareHighVersion = hardWareHighVersion;
    }

    public byte getHardWareLowVersion() {
        return hardWareLowVersion;
    }

    public void setHardWareLowVersion(byte hardWareLowVersion) {
        this.hardWareLowVersion = hardWareLowVersion;
    }

    public byte[] getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(byte[] swVersion) {
        this.swVersion = swVersion;
    }

    public int getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(int hwVersion) {
        this.hwVersion = hwVersion;
    }

    public M2ScaleConfiguration getM2ScaleConfiguration() {
        return m2ScaleConfiguration;
    }

    public void setM2ScaleConfiguration(M2ScaleConfiguration m2ScaleConfiguration) {
        this.m2ScaleConfiguration = m2ScaleConfiguration;
    }
    public ConnectRequestInfo() {

	}

	/**
	 * Leaves all other fields at their defaults: null Wi-Fi entries, null configurations, false
	 * flags and zero versions.
	 */
	public ConnectRequestInfo(String targetDevice,
			BaseAppResponseV2.ResponseCommandType commandType) {
		super();
		mTargetDevice = targetDevice;
		mCommandType = commandType;
	}

	public BaseAppResponseV2.ResponseCommandType getCommandType() {
		return mCommandType;
	}

	public DisplayConfig getDisplayConfigParameter(){
		return mDisplayConfigParameter;
	}

	public void setDisplayConfigParameter(DisplayConfig displayConfigParameter) {
		mDisplayConfigParameter = displayConfigParameter;
	}

	public int getRetryTimes() {
		return mRetryTimes;
	}

	public String getTargetDevice() {
		return mTargetDevice;
	}

	/**
	 * The comparison ignores case, e.g. a stored "Scale-01" matches "scale-01"; it returns false
	 * when no target is set or target is null.
	 */
	public boolean matchTarget(String target) {
		return mTargetDevice != null
				&& mTargetDevice.equalsIgnoreCase(target);
	}
    public boolean isWechatModeServiceUUID() {
        return isWechatModeServiceUUID;
    }
	public void setCommandType(BaseAppResponseV2.ResponseCommandType commandType) {
		mCommandType = commandType;
	}


	public void setRetryTimes(int retryTimes) {
		mRetryTimes = retryTimes;
	}

	/**
	 * Does not change the counter; a caller must raise it with setRetryTimes between attempts,
	 * otherwise this stays true.
	 */
	public boolean shouldProceedRetry() {
		return mRetryTimes <= FIXED_RETRY_TIMES;
	}

	public void setTargetDevice(String targetDevice) {
		this.mTargetDevice = targetDevice;
	}

	public  void setWechatModeServiceUUID(boolean isWechatModeServiceUUID) {
		this.isWechatModeServiceUUID = isWechatModeServiceUUID;
	}

	/**
	 * Setters return the Builder so calls can be chained before build. Fields left unset keep Java
	 * defaults, and the Wi-Fi array starts as two null entries.
	 */
	public static class Builder{
		private String mTargetDevice;
		private BaseAppResponseV2.ResponseCommandType mCommandType;
		private String[] mWifiParameter = new String[2];//0:ssid 1:password
		private DisplayConfig mDisplayConfigParameter;
        private M2ScaleConfiguration m2ScaleConfiguration;
		private boolean autoZero;
        private byte hardWareHighVersion;
        private byte hardWareLowVersion;
        private byte[] swVersion;
        private int hwVersion;

		private boolean isWechatModeServiceUUID=false;

		public Builder(String targetDevice,BaseAppResponseV2.ResponseCommandType commandType){
			this.mTargetDevice = targetDevice;
			this.mCommandType = commandType;
		}

		public Builder setWechatModeServiceUUID(boolean isWechatModeServiceUUID) {
			this.isWechatModeServiceUUID = isWechatModeServiceUUID;
			return this;
		}


		/**
		 * Leaves target and command type null until setmTargetDevice and setmCommandType are
		 * called.
		 */
		public Builder() {

		}

		public Builder setHardWareHighVersion(byte high) {
			this.hardWareHighVersion = high;
			return this;
		}


		public Builder setHardWareLowVersion(byte low) {
			this.hardWareLowVersion = low;
			return this;
		}

        public Builder setSwVersion(byte[] sw) {
            this.swVersion = sw;
            return this;
        }

        public Builder setHwVersion(int type) {
            this.hwVersion = type;
            return this;
        }
		public Builder setmTargetDevice(String targetDevice){
			mTargetDevice = targetDevice;
			return this;
		}
		public Builder setmCommandType(BaseAppResponseV2.ResponseCommandType commandType){
			mCommandType = commandType;
			return this;
		}
		public Builder setAutoZero(boolean isAutoZero){
			autoZero = isAutoZero;
			return this;
		}
		/**
		 * The given array is stored as it is and passed on to the built instance.
		 */
		public Builder setmWifiParameter(String[] wifiParameters){
			mWifiParameter = wifiParameters;
			return this;
		}
        public Builder setM2ScaleConfiguration(M2ScaleConfiguration m2ScaleConfiguration){
            this.m2ScaleConfiguration = m2ScaleConfiguration;
            return this;
        }
		public Builder setmDisplayConfigParameter(DisplayConfig displayConfigParameter){
			mDisplayConfigParameter = displayConfigParameter;
			return this;
		}

		/**
		 * Each call creates a new instance, but instances built from the same Builder share its
		 * Wi-Fi and software-version arrays.
		 */
		public ConnectRequestInfo build(){
			return new ConnectRequestInfo(this);
		}
	}

}
