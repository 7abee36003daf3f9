/*
 * Handles an update file in the app cache directory: opens it, reads its length, computes a CRC
 * over its bytes, and creates it unless a copy with the expected checksum exists. createFile
 * leaves its File in the public static updateFile field.
 */
package com.cysavia.band.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UpdateFileUtil {
	/**
	 * 文件的存放路径
	 * */

	public static File updateFile = null;

	public static FileInputStream openUpgradeFile(Context context, String fileName) {
		StringBuffer path = new StringBuffer(context.getCacheDir().getAbsolutePath())
				.append("/").append(fileName);

		FileInputStream out = null;
		try {
			out = new FileInputStream(path.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return out;
	}

	public static long getFileLen(Context context, String fileName) {
		StringBuffer path = new StringBuffer(context.getCacheDir().getAbsolutePath()).append("/")
				.append(fileName);
		File f = new File(path.toString());
		if (f.exists()) {
			return f.length();
		} else {
			return 0;
		}
	}

	public static int getFileCrc(String filepath) {
		FileInputStream out = null;
		int retcrc = 0;
		try {
			File f = new File(filepath);
			if (!f.exists()) {
				return 0;
			}
			// A missing or oversized file gives 0, the same value as a real checksum of 0.
			if (f.length() > Integer.MAX_VALUE) {
				return 0;
			}
			out = new FileInputStream(filepath);
			byte[] buff = new byte[1024];
			while (true) {
				int rlen = out.read(buff);
				if (rlen == -1) {
					break;
				}
				retcrc = CodecUtil.getCrc32(retcrc, buff, rlen);
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retcrc;
	}

	// Returns 2 if a file with a matching CRC16 already exists, 1 if created, 0 on failure
	public static short createFile(Context context, String fileName, int crc16) {

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 文件路径
			String FilePath = context.getCacheDir().getAbsolutePath();

			StringBuilder sb = new StringBuilder().append(FilePath).append("/").append(fileName);

			updateFile = new File(sb.toString());
			if (updateFile.exists()) {
				short crc = CodecUtil.getCrc16(UpdateFileUtil.getFileCrc(updateFile.toString()));
				// A crc16 of 0 never counts as a match, so it always takes the create path.
				if (crc == crc16 && crc16 != 0) {
					return 2;
				}
			}
			try {
				// createNewFile leaves an existing file untouched and its result is not checked,
				// so 1 also comes back when a mismatching file is already there.
				updateFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}

			return 1;
		} else {
			return 0;
		}
	}

}
