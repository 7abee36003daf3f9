/*
 * Walks raw advertisement bytes as a chain of length-prefixed segments and turns every segment of
 * type 255 into a TypeManufacturerData; parseManufacturer runs that scan and hands back only the
 * first such segment, or null when there is none.
 */
package com.zalsarel.android.api.ble.scanner.jb;

import java.util.ArrayList;

public class AdParser {
	
	/**
	 * 解析广播的数据
	 * @param data
	 * @return 解析后的数据
	 */
	private static ArrayList<TypeManufacturerData> parseAdData(byte[] data) {
		// data must not be null, since its length is read at once.
		int len = data.length;
		//定义一个元素类型为TypeManufacturerData结构的列表，用于存放解析后的数据
     	ArrayList<TypeManufacturerData> adList = new ArrayList<TypeManufacturerData>();
     	int i = 0;
     	while (i+1 < len) {
            // The length byte counts the type byte too, so segLen is the data length; e.g. bytes
            // 05 FF 34 12 01 02 give segLen 4 and, at type 255, manufacturer 0x1234 with payload
            // 01 02.
            int segLen = (data[i++] & 0xFF) - 1;//获取段落的长度
            if (segLen == -1)//长度没有数据，退出
            	break;
            // i now points at the type byte, so the type plus segLen data bytes must fit; a
            // truncated segment ends the scan instead of reading past the array.
            if (i + 1 + segLen>len)//超出范围，退出
            	break;
            int type = data[i++] & 0xFF;//数据的首端代表数据类型
            TypeManufacturerData ae = null;//定义一个TypeManufacturerData类的变量
            switch (type) {
            case 255://类型为255，表示为厂商数据
            	// i is the first data byte after the type and segLen is the data length.
            	ae = new TypeManufacturerData(data, i, segLen);//解析为TypeManufacturerData结构
                break;
            default:
            }
            i += segLen;
            if (ae != null)
            	adList.add(ae);
		}
		return adList;
	}
	
	/**
	 * 获取解析结果中的第一个TypeManufacturerData结构数据
	 * @param data
	 * @return
	 */
	public static TypeManufacturerData parseManufacturer(byte[] data) {
		ArrayList<TypeManufacturerData> adList = parseAdData(data);
		// Segments of other types are skipped, so a result exists only if some complete type 255
		// segment was found.
		if (adList != null && !adList.isEmpty()) {
			TypeManufacturerData info = adList.get(0);
			if (info != null)
				return info;
			else
				return null;
		}
		return null;
	}
}
