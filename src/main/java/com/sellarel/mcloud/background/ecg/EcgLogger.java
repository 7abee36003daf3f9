/*
 * Keeps one shared logger that stamps connection and command messages with the time and writes
 * them to text files in a folder per day under external storage. The files are opened once, when
 * the instance is built, and only when logging is enabled. Because the constructor sets enabled to
 * false, each write method returns at once and no folder or file is created.
 */
package com.sellarel.mcloud.background.ecg;

import android.os.Environment;

import com.sellarel.mcloud.background.util.LogWriter;
import com.sellarel.mcloud.background.util.TimeUtils2;

import java.io.File;

public class EcgLogger {

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	static EcgLogger instance;

	private LogWriter startLog;
	private LogWriter isLog;
	private LogWriter listLog;
	private LogWriter connectLog;
	private LogWriter reportLog;
	private LogWriter commandLog;

	// 日志默认关闭，关闭时不创建文件也不写入
	private boolean enabled;

	private EcgLogger() {
		enabled = false;
		this.reportLog = new LogWriter();
		this.startLog = new LogWriter();
		this.listLog = new LogWriter();
		this.connectLog = new LogWriter();
		this.isLog = new LogWriter();
		this.commandLog = new LogWriter();
		initLogFiles();
	}

	/**
	 * Builds ecg_log/<formatted date>/ under the external storage root and creates any missing
	 * directories before the six writers open their files there.
	 */
	private void initLogFiles() {
		if (!enabled)
			return;

		final String base = Environment.getExternalStorageDirectory().getAbsolutePath();
		long ts = System.currentTimeMillis();
		String today = TimeUtils2.formatDate(ts);

		String dir = base + "/ecg_log/" + today + "/";
		String report = dir + "report.txt";
		String connect = dir + "connect.txt";
		String list = dir + "list.txt";
		String status = dir + "start.txt";
		String command = dir + "command.txt";
		String summary = dir + "is.txt";

		new File(dir).mkdirs();

		reportLog.open(report);
		connectLog.open(connect);
		this.startLog.open(status);
		this.listLog.open(list);
		this.commandLog.open(command);
		this.isLog.open(summary);
	}

	public static EcgLogger getInstance() {
		if (instance != null)
			return instance;

		return instance = new EcgLogger();
	}

	public void logConnect(String text) {

		if (!enabled)
			return;

		// Each connect line is the formatted current time, a tab, then the caller's text.
		long ts = System.currentTimeMillis();
		String now = TimeUtils2.formatTime(ts);

		text = now + "\t" + text;

		connectLog.write(text);
	}

	public void logCommand(String desc, int cmd) {

		if (!enabled)
			return;

		long ts = System.currentTimeMillis();
		String now = TimeUtils2.formatTime(ts);

		// A command line holds the time, the numeric command code and the description, separated
		// by tabs.
		String report = now + "\t" + cmd + "\t" + desc;

		commandLog.write(report);
	}

}
