package com.pelrerex.sdk.manager;

import app.util.TextFormats;

/**
 * 设备类型
 * 
 *
 */
public enum DeviceType {
	
	DEVICE_TYPE_PHONE(-1, 0),
	
	DEVICE_TYPE_Z2(9, 0), 	 //z2
	DEVICE_TYPE_Z3(4, 0), 	//z3
	DEVICE_TYPE_PILLOW(3, 0),  //pillow
	DEVICE_TYPE_Z4(22, 4),    // z4
	DEVICE_TYPE_Z4_TWB(26, 0),
	DEVICE_TYPE_Z4_TWP(27, 0),
	DEVICE_TYPE_RENREFEN(10, 0),  //renrefen 
	DEVICE_TYPE_RENREFEN_502(16, 0),
	DEVICE_TYPE_RENREFEN_502T(17, 0),
	DEVICE_TYPE_NOX1(2, 0),
	DEVICE_TYPE_NOX_2B(11, 0), 
	DEVICE_TYPE_NOX_2W(12, 0),
	DEVICE_TYPE_NOX_SAW(23, 0),
	DEVICE_TYPE_NOX_SAB(24, 0);
	
	
	private short deviceType;
	private int material;
	
	/**
	 * The code is narrowed to short, so it must fit in the short range.
	 */
	DeviceType(int deviceType, int material){
		this.deviceType=(short) deviceType;
		this.material = material;
	}
	
	
	public short getDeviceType() {
		return deviceType;
	}
	
	public int getMaterial() {
		return material;
	}
	
	public void setMaterial(int material) {
		this.material = material;
	}
	
	/**
	 * 设备类型-设备材质 例如: 14-2, 14为设备类型,2为设备材质
	 * @param dstDevType
	 * @return
	 */
	public static DeviceType parse(String dstDevType) {
		if(TextFormats.isRangeString(dstDevType)) {
			String[] fields = dstDevType.split("-");
			return find(Short.valueOf(fields[0]), Integer.parseInt(fields[1]));
		}
		return null;
	}
	
	/**
	 * Uses material 0, so a type whose validator rejects 0, such as the one with code 22, returns
	 * null here.
	 */
	public static DeviceType fromCode(short deviceType) {
		return find(deviceType, 0);
	}
	
	/**
	 * 根据设备类型和材质搜索
	 * @param deviceType
	 * @param material
	 * @return
	 */
	public static DeviceType find(short deviceType, int material) {
		for (DeviceType type : DeviceType.values()) {
			if(type.getDeviceType()==deviceType && DeviceParamValidator.isValid(deviceType, material)) {
				// This writes into the shared enum constant, so the material seen by every holder
				// of this constant is the one from the most recent successful find; a link keeps
				// the material it was connected with.
				type.setMaterial(material);
				return type;
			}
		}

		return null;
	}

}
