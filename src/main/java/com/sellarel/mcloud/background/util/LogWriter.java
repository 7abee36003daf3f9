package com.sellarel.mcloud.background.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends text lines to one log file. Nothing is written until open succeeds; write errors are
 * printed and otherwise ignored.
 */
public class LogWriter {
	private OutputStream out;

	public synchronized boolean open(String path) {
		close();
		try {
			out = new FileOutputStream(path, true);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			out = null;
			return false;
		}
	}

	public synchronized void write(String text) {
		if (out == null || text == null)
			return;
		try {
			out.write((text + "\r\n").getBytes("UTF-8"));
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
	}
}
