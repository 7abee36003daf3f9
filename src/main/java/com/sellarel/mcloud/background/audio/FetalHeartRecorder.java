/*
 * Captures microphone audio as 44.1 kHz mono 16-bit PCM, cuts it into half-second blocks and feeds
 * three consumers: a decimated wave preview, a heart-rate estimate over eight blocks at a time,
 * and an MP3 encoder queue while saving. recordLoop runs on the capture thread. It signals
 * waveLoop through waveLock and waveReady, and heartRateLoop through readyLock and bufferReady,
 * and each consumer loop blocks its own caller thread until its stop method clears its flag.
 * Results go to the handler as message 200, with arg2 naming the kind. start3 needs the
 * AudioRecord that startCapture creates, and closeStreams ends saving and the encoder.
 */
package com.sellarel.mcloud.background.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.buihha.audiorecorder.LameEncoderThread;
import com.buihha.audiorecorder.PcmQueue;
import com.buihha.audiorecorder.SimpleLame;
import com.buihha.audiorecorder.StoragePaths;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class FetalHeartRecorder {
	private String filePath;
	private DataOutputStream dataStream;
	private FileOutputStream fileStream;

	// 采样率
	private static int sampleRate = 44100;
	// 音频录制/播放通道，这里为单声道
	private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
	// 编码方式
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Kinds sent in arg2: 4 for smoothed wave points and 2 for a filtered heart rate.
	 */
	public static int waveMessage = 4,
			resultMessage = 2;

	private AudioRecord audioRecord;

	/**
	 * Size of the block pool and the cap on blocks queued for the heart-rate path.
	 */
	private byte maxBuffers = 20;

	private ArrayList bufferList = new ArrayList(maxBuffers);

	/**
	 * Block length in seconds: 0.5 * 44100 gives 22050 samples per block.
	 */
	private double bufferRatio = 0.5d;
	/**
	 * Eight blocks (176400 samples, about 4 s) make one heart-rate window, and four are dropped
	 * after each window, so consecutive windows overlap by about 2 s.
	 */
	private byte minBuffers = 8;
	private byte spareCount = 4;

	private int lastReadCount = 0;

	private Handler handler;
	/**
	 * Keeps every 401st sample for the wave preview, so 22050 / 401 leaves 54 points per block.
	 */
	private static int decimation = 401;

	/**
	 * Static, so the flag is shared by every recorder instance, and startCapture refuses to start
	 * while any instance is recording.
	 */
	private static volatile boolean recording;

	/**
	 * Twenty block arrays reused round-robin by recordLoop, so a queued block is a copy that
	 * refills of tmpBuffer don't touch until the pool wraps around.
	 */
	private short[][] bufferPool = new short[maxBuffers][];

	private PcmQueue pcmQueue;
	private LameEncoderThread encoder;
	private HeartRateEstimator calculator;

	private AudioProcessor audioProcessor = new AudioProcessor();

	/**
	 * Volatile because closeStreams clears it from another thread while recordLoop reads it on
	 * every pass.
	 */
	private volatile boolean saving = false;

	private Object bufferLock = new Object();

	public FetalHeartRecorder(Handler handler) {
		this.handler = handler;
		calculator = HeartRateEstimator.getInstance();

	}

	public boolean startCapture() {

		if (recording)
			return false;
		// The AudioRecord is built on first use and kept across captures until release.
		if (audioRecord == null)
			createAudioRecord();

		bufferList.clear();
		recording = true;

		// recordLoop returns only after release clears the flag, so this call holds its thread for
		// the whole capture, and resetStats runs only once capture has ended.
		recordLoop();

		resetStats();
		return true;
	}

	private void setupEncoder(int sampleRate, int bufferSizeInShort) {
		// The queue holds twenty encoder buffers' worth of samples.
		pcmQueue = new PcmQueue(bufferSizeInShort * 20);

		SimpleLame.init(sampleRate, 1, sampleRate, 32);
		encoder = new LameEncoderThread(pcmQueue, fileStream, bufferSizeInShort);
		encoder.start();
		// Registers the encoder for AudioRecord position callbacks every 160 frames, delivered on
		// the encoder's own handler.
		audioRecord.setRecordPositionUpdateListener(encoder, encoder
				.getHandler());
		audioRecord.setPositionNotificationPeriod(160);
		saving = true;

	}

	private void sendResult(int what, int arg1, String obj) {
		Message msg = handler.obtainMessage();
		msg.what = 200;
		// Unlike the device's result message, arg1 repeats the device code in both 16-bit halves,
		// and the message is sent at once rather than delayed.
		msg.arg1 = (BFactory.getDeviceCode(DeviceType.FETAL_HEART) << 16)
				| BFactory.getDeviceCode(DeviceType.FETAL_HEART);
		msg.arg2 = what;
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("status", arg1);
		hash.put("detail", obj);
		msg.obj = hash;
		handler.sendMessage(msg);
	}

	@Override
	protected void finalize() throws Throwable {
		calculator = null;
		super.finalize();
	}

	public void release() {
		if (audioRecord != null) {
			// Clearing the static flag first lets recordLoop leave its loop, and the 50 ms pause
			// gives it time to see the flag before the recorder is torn down.
			recording = false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// Shares this monitor with recordLoop's restart block, which rechecks the flag under
			// the same lock, so startRecording can't run on a recorder that is being released.
			synchronized (this) {
				if (audioRecord.getState() == 3) {
					audioRecord.stop();
				}
				audioRecord.release();
				audioRecord = null;
			}
		}
		// 释放前取消消息队列
		if (handler != null) {
			handler.removeMessages(waveMessage);
			handler.removeMessages(resultMessage);
		}
	}

	private void recordLoop() {

		int fillIndex = 0;
		int duplCount = 0;
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		// Each read asks for the platform minimum buffer size as its chunk length.
		short[] audioBuffer = new short[bufferSize];

		// tmpBuffer gathers one 22050-sample block across several reads.
		int requireSize = (int) (bufferRatio * sampleRate);
		short[] tmpBuffer = new short[requireSize];

		waveData = new short[(int) (bufferRatio * sampleRate / decimation)];

		// Holds the samples from a read that overran the current block, to be carried into the
		// start of the next one.
		short[] duplBuffer = new short[bufferSize];

		long totalTime = 0, startTime = System.currentTimeMillis(), newTime = System
				.currentTimeMillis();

		int idx = 0;
		int writeCount = 0;
		long delta = 0;

		for (int i = 0; i < maxBuffers; i++) {
			bufferPool[i] = new short[(int) (bufferRatio * sampleRate)];
		}

		long deltaPCM = 0;
		long deltaSecondPCM = 0;
		long deltaFollwingPCM = 0;
		long deltaPreviousPCM = 0;
		long deltaFirstPCM = 0;
		while (recording) {

			// Loops without reading until the recorder reports that it is initialized.
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
				continue;
			// A stopped recorder is started here under this monitor, after rechecking the flag so
			// that a concurrent release takes precedence.
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
				synchronized (this) {
					if (!recording)
						continue;
					audioRecord.startRecording();
				}
			} else {
				lastReadCount = audioRecord.read(audioBuffer, 0,
						audioBuffer.length);

				// A failed read or any other negative error code is skipped.
				if (lastReadCount < 0)
					continue;

				delta = System.currentTimeMillis() - newTime;
				newTime = System.currentTimeMillis();

				if (saving) {
					totalTime += delta;
					writeCount++;

					if (deltaPCM > 10 || deltaSecondPCM > 10
							|| deltaFollwingPCM > 10 || deltaPreviousPCM > 10
							|| deltaFirstPCM > 10) {
						String log = "record buffer = " + lastReadCount
								+ " bytes, gap =" + delta + "ms , avg="
								+ totalTime * 1.0f / writeCount + "ms"
								+ "lock cost=" + deltaPCM + ",save="
								+ deltaSecondPCM + "," + deltaFollwingPCM + ","
								+ deltaPreviousPCM + "," + deltaFirstPCM;
					}

				}

				long clearCost;
				long duplStartCost;
				long duplEndCost;
				// A new block starts zeroed and then takes any overflow left by the previous read.
				if (fillIndex == 0) {
					clearCost = System.currentTimeMillis() - newTime;
					Arrays.fill(tmpBuffer, (short) 0);
					if (duplCount > 0) {
						duplStartCost = System.currentTimeMillis() - newTime;
						System.arraycopy(duplBuffer, 0, tmpBuffer, 0, duplCount);
						duplEndCost = System.currentTimeMillis() - newTime;
						fillIndex += duplCount;
					} else {
						duplStartCost = -1;
						duplEndCost = -1;
					}
				} else {
					clearCost = -1;
					duplStartCost = -1;
					duplEndCost = -1;
				}

				long copyStartCost;
				long copyEndCost;
				long duplCopyStartCost;
				long duplCopyEndCost;
				/**
				 * 复制数据 重要
				 */
				if (fillIndex + lastReadCount < bufferRatio * sampleRate) {
					copyStartCost = System.currentTimeMillis() - newTime;
					System.arraycopy(audioBuffer, 0, tmpBuffer, fillIndex,
							lastReadCount);
					copyEndCost = System.currentTimeMillis() - newTime;
					fillIndex += lastReadCount;
					duplCount = 0;
					duplCopyStartCost = -1;
					duplCopyEndCost = -1;
				} else {
					// Overflow example: with 21000 samples filled and an 1800-sample read, the
					// total of 22800 passes 22050, so duplCount is 750; 1050 samples finish this
					// block and the last 750 wait in duplBuffer. A read landing exactly on 22050
					// also takes this branch, with duplCount 0.
					duplCount = (int) (lastReadCount + fillIndex - bufferRatio
							* sampleRate);
					copyStartCost = System.currentTimeMillis() - newTime;
					System.arraycopy(audioBuffer, 0, tmpBuffer, fillIndex,
							lastReadCount - duplCount);
					copyEndCost = System.currentTimeMillis() - newTime;
					fillIndex += lastReadCount - duplCount;
					duplCopyStartCost = System.currentTimeMillis() - newTime;
					System.arraycopy(audioBuffer, lastReadCount - duplCount,
							duplBuffer, 0, duplCount);
					duplCopyEndCost = System.currentTimeMillis() - newTime;
				}

				deltaPCM = System.currentTimeMillis() - newTime;
				if (deltaPCM > 10) {
					String log = "recorded returned = " + lastReadCount
							+ ",r =" + deltaPCM
							+ ", System.arraycopycopy gap cost= " + clearCost
							+ "," + "new" + duplStartCost + "," + duplEndCost
							+ "," + copyStartCost + "," + copyEndCost + ",new "
							+ duplCopyStartCost + "," + duplCopyEndCost;
				}
				/**
				 * 如果允许储存
				 */
				if (saving) {
					// Every read goes to the encoder queue whole, regardless of where block
					// boundaries fall.
					pcmQueue.write(audioBuffer, lastReadCount);
				}

				if (fillIndex >= bufferRatio * sampleRate) {

					long beginTime = System.currentTimeMillis();
					// 取出波形数据
					waveData = decimate(tmpBuffer);

					// Publishes the decimated points by setting waveReady and waking waveLoop;
					// decimate refills waveData in place.
					synchronized (waveLock) {
						waveReady = true;
						waveLock.notifyAll();
					}

					deltaSecondPCM = System.currentTimeMillis() - newTime;

					// Takes the next array of the 20-array pool in turn, and the block is copied
					// into it so tmpBuffer can be refilled.
					currentBuffer = bufferPool[idx++ % maxBuffers];

					System.arraycopy(tmpBuffer, 0, currentBuffer, 0,
							requireSize);
					System.currentTimeMillis();
					/**
					 * 如果允许储存
					 */
					if (saving) {
						System.currentTimeMillis();

						synchronized (bufferLock) {
							waveBuffers.add(currentBuffer);
							bufferLock.notifyAll();
						}

						System.currentTimeMillis();

					}

					deltaFollwingPCM = System.currentTimeMillis() - newTime;

					synchronized (bufferList) {
						try {
							// Once 20 blocks are waiting, further blocks are dropped rather than
							// queued.
							if (bufferList.size() < maxBuffers) {
								bufferList.add(currentBuffer);
							}
						} catch (Exception e) {
							// Any failure here empties the queue and ends the capture loop.
							bufferList.clear();
							e.printStackTrace();
							break;
						}
						deltaPreviousPCM = System.currentTimeMillis() - beginTime;

						// Eight or more queued blocks wake heartRateLoop.
						if (bufferList.size() >= minBuffers) {
							bufferReady = true;
							synchronized (readyLock) {
								readyLock.notifyAll();
							}
						}
						deltaFirstPCM = System.currentTimeMillis() - beginTime;
						// Reset under the lock, so the next read starts a new block that begins
						// with the carried overflow.
						fillIndex = 0;
					}

				} else {
					deltaSecondPCM = -1;
					deltaFollwingPCM = -1;
					deltaPreviousPCM = -1;
					deltaFirstPCM = -1;
				}
			}
		}
		String log = "record total len" + (System.currentTimeMillis() - startTime)
				+ "ms,times =" + writeCount + ",writing =" + writtenCount;

	}

	private short[] waveData;

	private short[] currentBuffer;

	private volatile boolean processing = false;
	private boolean bufferReady = false;

	private volatile boolean waveProcessing = false;
	private boolean waveReady = false;

	/**
	 * 平滑滤波
	 * 
	 * @param data
	 *            数据
	 * @return smooth data
	 */
	private short[] smooth(short[] data) {

		// Each output i is about the mean of |data[i]| through |data[i+9]|: the nine differences
		// from |data[i]| are summed, divided by 10 with truncation and added back to |data[i]|.
		// For example, data[i] = 0 with the next nine at 10 gives 90 / 10 + 0 = 9. The output is
		// 10 samples shorter than the input, so the input needs at least 10 samples; 54 wave
		// points give 44.
		int length = data.length;
		int M = 10;
		short[] smooth = new short[length - M];

		int sum = 0;
		int sample = 0;
		for (int i = 0; i < smooth.length; i++) {
			sum = 0;
			for (int j = 1; j < M; j++) {
				sample = Math.abs(data[i + j]);
				sum += (sample - Math.abs(data[i]));
			}

			smooth[i] = (short) (sum / M + Math.abs(data[i]));

		}
		return smooth;
	}

	/**
	 * Writes into the shared waveData array and returns it, so waveLoop later reads this same
	 * array; only the first source.length / 401 entries are set.
	 */
	private short[] decimate(short[] source) {
		for (int i = 0; i < source.length / decimation; i++) {
			waveData[i] = source[i * decimation];
		}
		return waveData;
	}

	private ArrayList waveBuffers = new ArrayList(10);

	private Object waveLock = new Object();

	public void waveLoop() {
		waveProcessing = true;
		while (waveProcessing) {
			synchronized (waveLock) {
				// Runs on the calling thread until stopWaveLoop; an interrupt only wakes the wait,
				// after which both flags are checked again.
				while (!waveReady && waveProcessing) {
					try {
						waveLock.wait();
					} catch (InterruptedException e) {
					}
				}
				if (!waveProcessing)
					break;

				// Smoothing and sending happen while waveLock is held, so the capture thread's
				// publish step waits until they finish.
				short[] smooth = smooth(waveData);
				sendResult(waveMessage, 0, Arrays.toString(smooth));
				waveReady = false;
			}
		}
	}

	/**
	 * 获取真实的buffer
	 */
	private short[] mergeBuffers() {
		synchronized (bufferList) {
			// Joins the oldest eight blocks into one 176400-sample array, then drops the oldest
			// four, so the next window reuses the newer four.
			if (bufferList.size() < minBuffers)
				return null;

			short[] data = null;
			short[] tmp = null;
			for (int i = 0; i < minBuffers; i++) {

				try {
					tmp = (short[]) bufferList.get(i);
					if (i == 0) {
						data = new short[tmp.length * minBuffers];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				String log = "出列" + tmp[0] + "/" + tmp[1];
				System.arraycopy(tmp, 0, data, tmp.length * i, tmp.length);
			}

			for (int i = 0; i < spareCount; i++) {
				bufferList.remove(0);
			}

			return data;
		}
	}

	/**
	 * 创建一个带缓冲的音频录制
	 */
	private void createAudioRecord() {
		// 获得缓冲区字节大小
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
			return;
		} else {
			String out = "bufferSize:" + bufferSize;
		}
		// 创建AudioRecord对象
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				channelConfig, audioFormat, bufferSize);

	}

	public double threshold;

	public int stableCount = 0;

	public double lastStable = 0;
	public double output = 0;
	public double previous = 0;
	public double differ = 0;
	public int zeroCount = 0;

	public double filterHeartRate(double data) {

		// Readings from 110 to 160 are accepted at once and reset both counters.
		if (data >= 110 && data <= 160) {
			lastStable = data;
			previous = data;
			output = data;
			stableCount = 0;
			zeroCount = 0;

		} else if (data == 0) {
			// One or two zeros in a row still report the last stable value, and the third
			// consecutive zero is passed through as 0.
			zeroCount++;
			if (zeroCount > 2) // 可能已经停止输出
				output = data;// 就不应该再干涉隐心输出
			else
				output = lastStable;// 否则输出之前的稳定值 以减少操作提示刷新
			previous = data;
			stableCount = 0;
		} else {
			differ = Math.abs(data - previous) * 1.0;
			// Example: last stable 140, then readings of 170, 175, 178 and 180. 170 is 30 away
			// from 140, over the threshold of 14, so 140 is kept. 175 and 178 are each within 10%
			// of the reading before, but stableCount reaches only 1 and 2, so 140 is still output.
			// 180 makes the count 3, so 180 is output and becomes the stable value. After a zero,
			// previous is 0, so any nonzero out-of-range reading counts as a jump.
			threshold = previous * 0.1;
			if (differ > threshold) {
				/**
				 * 超过一定的阈值后，就不再输出
				 */
				output = lastStable;

				stableCount = 0;
			} else {
				stableCount++;
				if (stableCount <= 2) {
					output = lastStable;
				} else {
					output = data;
					lastStable = data;
				}
			}
			previous = data;
			zeroCount = 0;
		}
		System.out.print("fetal heart= " + data + "\t=>" + output + "\n");
		return output;

	}

	public void heartRateLoop() {
		double fhr;
		processing = true;

		while (processing) {
			short[] mergedBuffer;
			synchronized (readyLock) {
				// Blocks on readyLock until recordLoop reports enough blocks or stopHeartRateLoop
				// clears processing; interrupts are swallowed.
				while (!bufferReady && processing) {
					try {
						readyLock.wait();
					} catch (InterruptedException e) {
					}
				}

				mergedBuffer = mergeBuffers();
			}
			// With fewer than eight queued blocks, mergeBuffers returns null and no estimate is
			// made.
			if (mergedBuffer == null)
				continue;
			// The raw estimate passes through filterHeartRate and is sent as resultMessage, with
			// the value as text.
			fhr = filterHeartRate(calculator.estimateBpm(mergedBuffer));
			sendResult(resultMessage, 0, Double.toString(fhr));
			bufferReady = false;

		}

	}

	/**
	 * Clears the filter state, so the next capture starts without the previous session's stable
	 * value.
	 */
	public void resetStats() {
		threshold = 0;
		stableCount = 0;
		lastStable = 0;
		output = 0;
		previous = 0;
		differ = 0;
		zeroCount = 0;
	}

	public void stopHeartRateLoop() {
		synchronized (readyLock) {
			// The flag is set under the lock and followed by notifyAll, so a waiting loop wakes
			// and exits instead of waiting on.
			processing = false;
			readyLock.notifyAll();
		}
	}

	public void stopWaveLoop() {
		synchronized (waveLock) {
			waveProcessing = false;
			waveLock.notifyAll();
		}
	}

	private Object readyLock = new Object();

	private int writtenCount = 0;

	private DataInputStream inputStream = null;
	private int readPosition = 0;

	public void closeStreams() {
		// Cleared first, so recordLoop stops writing to the PCM queue before the encoder is ended.
		saving = false;

		try {
			if (encoder != null) {
				// Posts what = 1 to the encoder's handler and waits for its thread to end; an
				// interrupted wait still reaches the finally block that closes the file.
				Message.obtain(encoder.getHandler(), 1).sendToTarget();
				encoder.join();
			}

		} catch (InterruptedException e) {

		} finally {
			if (fileStream != null) {
				try {
					fileStream.close();
					fileStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			if (dataStream != null) {
				dataStream.close();
				dataStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String createOutputPath() {
		String strPath = StoragePaths.getBasePath() + "/examplehealth/media";
		File sdcardDir = new File(strPath);
		if (!sdcardDir.exists()) {
			sdcardDir.mkdirs();
		}
		// The file name is a fixed prefix followed by a timestamp and .mp3. The directory is
		// created if absent, and the full path is also kept in outputPath.
		outputPath = strPath + "/示例胎心";
		// 命名文件为 年月日时分秒+.mp3后缀
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日HH-mm-ss");
		outputPath += dateFormat.format(new Date());
		outputPath += ".mp3";
		return outputPath;
	}

	private String outputPath;

	public void start3(String path) {
		filePath = outputPath = path;

		try {
			File file = new File(filePath);
			// Any existing file at the path is replaced.
			if (file.exists()) {
				file.delete();
			}
			fileStream = new FileOutputStream(file);
			dataStream = new DataOutputStream(new BufferedOutputStream(
					fileStream));
		} catch (Exception e) {
			// If the file can't be opened, no encoder is set up and saving is left unchanged.
			e.printStackTrace();
			return;
		}
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				channelConfig, audioFormat);
		// Encoder buffers are four times the minimum buffer size; audioRecord must already exist,
		// because setupEncoder registers the encoder on it.
		setupEncoder(sampleRate, minBufferSize * 4);
		saving = true;
	}

}
