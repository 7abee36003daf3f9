/*
 * Adapts the fetal heart recorder to the command-channel interface. init builds the recorder and
 * posts a start message. sendCommand maps command 2 to starting three worker threads, 3 to
 * stopping them and 6 to starting a writing thread, and posts each outcome to the handler as
 * message 200 after 100 ms. The thread fields and the writing flag stop a start from running twice
 * and tell stopAll what to tear down. init must run before any command that touches the recorder,
 * and uninit stops everything before dropping it.
 */
package com.sellarel.mcloud.background.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BFactory.DeviceChannel;
import com.sellarel.mcloud.background.abHelper.CommandChannel;

import java.util.HashMap;

public class FetalHeartDevice implements CommandChannel {

	private Handler handler;

	/**
	 * Null until init and again after uninit, so every recorder call here depends on init having
	 * run first.
	 */
	FetalHeartRecorder recorder;
	// 获取录制音频的Thread和开启关闭Thread
	private Thread recordingThread;

	// 数据处理Thread
	private Thread processingThread;

	// 波形Thread
	private Thread waveThread;

	/**
	 * Set only by startWriting and cleared only by stopAll, so at most one writing thread is
	 * started between stops.
	 */
	private boolean writing;

	// 写入Thread
	private Thread writingThread;

	/** The constructor BFactory.getOrCreateDecoder calls for audio decoders. */
	public FetalHeartDevice(Context context, Handler handler) {
		this.handler = handler;
	}

	/**
	 * 注册设备
	 */
	public static void register() {
		DeviceProfile profile = new DeviceProfile();
		profile.deviceType = DeviceType.FETAL_HEART;
		profile.typeCode = 5;
		profile.options = new int[] { 5 };
		profile.transport = DeviceChannel.AUDIO;
		profile.autoOpen = true;
		profile.handlerClass = FetalHeartDevice.class;
		BFactory.register(profile);
	}

	private void sendStartMessage() {
		Message msg = handler.obtainMessage();
		msg.what = 1012;
		DeviceType type = DeviceType.FETAL_HEART;
		// Packs the device code into both 16-bit halves: a code c gives c * 65536 + c, so a code
		// of 5 would give 327685.
		msg.arg1 = (BFactory.getDeviceCode(type) << 16)
				| BFactory.getDeviceCode(type);
		msg.arg2 = 0;
		// Delayed by 100 ms, so the receiver gets it after init has already returned 0.
		handler.sendMessageDelayed(msg, 100);
	}

	@Override
	public int init(String deviceName, int timeout) {
		// Each init replaces the recorder with a new one bound to the same handler.
		recorder = new FetalHeartRecorder(handler);
		sendStartMessage();
		return 0;
	}

	private void sendResult(int type, int result, String detail) {
		Message msg = handler.obtainMessage();
		msg.what = 200;
		// Unlike the start message, arg1 holds the device code alone and arg2 holds the command
		// number, so replies to commands 2, 3 and 6 can be told apart.
		msg.arg1 = BFactory.getDeviceCode(DeviceType.FETAL_HEART);
		msg.arg2 = type;
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("status", result);
		hash.put("detail", detail);
		msg.obj = hash;

		handler.sendMessageDelayed(msg, 100);
	}

	@Override
	public int sendCommand(int what, HashMap params) {
		int result;
		// Commands other than 2, 3 and 6 are ignored, and the return is 0 in every case, so
		// callers learn the outcome only from the posted status.
		switch (what) {
		case 2:
			result = startRecording();
			sendResult(2, result, null);
			break;
		case 3:
			result = stopAll();
			sendResult(3, result, null);
			break;
		case 6:
			startWriting();
			break;
		}
		return 0;
	}

	public int startRecording() {

		// Returns 1 if any of the three threads exists, so a second start while running changes
		// nothing; only stopAll clears these fields.
		if (recordingThread != null)
			return 1;

		if (processingThread != null) {
			return 1;
		}

		if (waveThread != null) {
			return 1;
		}

		// Each task is given this device and runs on its own named thread, and all three are
		// started before 0 is returned.
		StepOneTask stepOneTask = new StepOneTask(this);

		recordingThread = new Thread(stepOneTask, "auidoRecordingThread");
		recordingThread.setPriority(Thread.MAX_PRIORITY);
		recordingThread.start();

		StepTwoTask steoTwoTask = new StepTwoTask(this);

		this.processingThread = new Thread(steoTwoTask,
				"auidoDataProcessingThread");
		processingThread.start();

		StepThreeTask getDataTask = new StepThreeTask(this);
		waveThread = new Thread(getDataTask, "audioWaveDataGettingThread");
		waveThread.start();

		return 0;
	}

	public int startWriting() {
		boolean result = true;
		String filePath = null;
		int ret = 0;
		// A repeat request while writing reports status 1 with no detail; the first request
		// reports 0 with the new output path as detail.
		if (writing) {
			ret = 1;
			result = false;
		} else {
			writing = true;
			filePath = recorder.createOutputPath();
			MessageTask writingTask = new MessageTask(this, filePath);
			writingThread = new Thread(writingTask, "auidoDataWritingThread");
			writingThread.start();
			result = true;
		}
		if (result)
			sendResult(6, ret, filePath);
		else
			sendResult(6, ret, null);
		return ret;
	}

	@Override
	public int postCommand(int cmd, HashMap options) {
		return 0;
	}

	public int stopAll() {

		// The teardown order is: release the recorder's audio input, then close the encoder
		// streams and interrupt the writer, then stop the heart-rate and wave loops, each woken by
		// its stop call before the interrupt.
		if (recordingThread != null) {
			recorder.release();
			recordingThread = null;
		}

		if (writing) {
			recorder.closeStreams();
			writingThread.interrupt();
			writingThread = null;
			writing = false;
		}

		if (processingThread != null) {
			recorder.stopHeartRateLoop();
			processingThread.interrupt();
			processingThread = null;
		}

		if (waveThread != null) {
			recorder.stopWaveLoop();
			waveThread.interrupt();
			waveThread = null;
		}

		return 0;
	}
	
	
	@Override
	public int uninit() {
		stopAll();
		// After this the recorder is null, so init must run again before the next start or write
		// command.
		recorder = null;
		return 0;
	}

	@Override
	public int cancelRelay(int commandId) {
		return 0;
	}

}
