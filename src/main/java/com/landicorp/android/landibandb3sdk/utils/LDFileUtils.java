package com.landicorp.android.landibandb3sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LDFileUtils {
	/**
	 * Get a file name with extension name
	 * @param filePathAndName
	 * @return
	 */
	public static String getFileNameWithExt(String filePathAndName){
		return new File(filePathAndName).getName();
	}

	/**
	 * Get a file name without extension name
	 * @param filePathAndName
	 * @return
	 */
	public static String getFileNameWithNOExt(String filePathAndName){
		// Only the last dot counts: "a.tar.gz" gives "a.tar", and ".profile" gives "".
		String fileNameWithExt = new File(filePathAndName).getName();
		int extIndex = fileNameWithExt.lastIndexOf(".");
		if (extIndex < 0) {
			return fileNameWithExt;
		}
		String extFilter = fileNameWithExt.substring(extIndex);
		return fileNameWithExt.substring(0,fileNameWithExt.length() - extFilter.length());
	}
	
	/**
	 * 读取一个文件的byte[]内容 .
	 * @param filePathAndName
	 * @return
	 */
	public static byte[] readFile2Bytes(String filePathAndName){
		FileInputStream fileInputStream = null;
		try {
			// The stream is closed below; readInputStream2Bytes does not close it.
			fileInputStream = new FileInputStream(filePathAndName);
			return readInputStream2Bytes(fileInputStream);
		} catch (FileNotFoundException e) {
			return null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
	/**
	 * 读取一个输入流的byte[]内容 .
	 * @param iStream
	 * @return
	 */
	public static byte[] readInputStream2Bytes(InputStream iStream){
		// Reads until end of stream with no size limit; any read error gives null, never partial
		// data.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			try {
				// read may return fewer than 1024 bytes, so only len bytes are written each time.
				while ((len = iStream.read(buffer)) != -1) {
				    baos.write(buffer, 0, len);
				}
			    return baos.toByteArray();
			} catch (Exception e) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
