/*
 * Carries a screen-brightness command: who adjusts it, user or automatic, and a level. The field
 * comment places the level in 0 to 100, but nothing here clamps it.
 */
package com.solmeza.multi.jsonprotocol;

public class ScreenBrightness {

    /** 用户调节  */
    public static final int OPERA_TYPE_USER = 0x01;
    /** 自动调节  */
    public static final int OPERA_TYPE_AUTO = 0x00;
    /*
     *亮度调节(调节类型｜亮度值)
    类型	数据长度	枚举定义	说明
    uint8	1	Adjust Auto:0	设置参数
    			Adjust User:1	

    	1	0~100	系统当前的亮度等级
    */
    public int opera;		//自动/用户调节
    private int level;		//亮度等级0~100
    
	/**
	 * A new instance is always marked as a user adjustment; setOpera switches it to automatic.
	 */
	public ScreenBrightness(int level) {
		this.opera = OPERA_TYPE_USER;
		this.level = level;
	}

    public int getLevel() {
		return this.level;
	}

	public int getOpera() {
		return this.opera;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setOpera(int opera) {
		this.opera = opera;
	}

	@Override
    public String toString() {
        return "ScreenBrightness{" +
                "opera=" + opera +
                ", level=" + level +
                '}';
    }
}
