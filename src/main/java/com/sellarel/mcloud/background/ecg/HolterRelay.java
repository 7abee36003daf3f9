/*
 * Runs chained data transfers with a Holter device over a command channel. onCommandQueued picks
 * the active relay, deadlines and VRG count from a parameter map, and decodeReplies turns raw
 * reply bytes into typed detail. parseReply posts each reply to the handler and then chooses the
 * next command. Each relay keeps requesting from the end point of the last reply until a check
 * returns -1, then posts a relay-end message. The relay number, deadlines, ECG cursor and VRG
 * count are instance state shared by these methods, so replies are judged by whatever the last
 * queued parameters left there.
 */
package com.sellarel.mcloud.background.ecg;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.ecg2.EcgBlock;
import com.sellarel.mcloud.background.ecg2.EcgSlice;
import com.sellarel.mcloud.background.ecg2.HrEvent;
import com.sellarel.mcloud.background.ecg2.RecordSummary;
import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.TimeUtils2;

import java.util.HashMap;

public class HolterRelay extends BaseCommandChannel {

	/**
	 * End time for interval-1 HR data in relay 4; set only from the "hrDeadLine" parameter.
	 */
	private long hrDeadLine;
	private long ecgDeadLine;
	/**
	 * Successful VRG replies still to take before relay 6 moves to ECG; set to 5 by relay 54 or
	 * from "vrgTimes".
	 */
	private long vrgRemaining;

	private Handler handler;
	// 当前中继流程：1 记录确认，2 摘要同步，3 心率(间隔60)，4 心率校验(间隔1)，5 ECG，6 VRG
	private int currentRelay;
	/**
	 * Converted time where the next ECG slice request starts; -1 once a slice ran past
	 * ecgDeadLine.
	 */
	private long ecgCursor;

	/** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
	public HolterRelay(Handler handler, DeviceConnection connection) {
		super(connection);
		this.handler = handler;
	}

	/**
	 * Returns the slice end as the next start, the unchanged cursor for a null slice, or -1
	 * outside relays 5 and 6 or past the deadline.
	 */
	private long computeEcgNext(EcgSlice slice) {

		// 没有ECG数据时返回当前游标
		if (slice == null)
			return ecgCursor;

		if (currentRelay != 5
				&& currentRelay != 6)
			return -1;

		final long serverTime = TimeUtils2.fromDeviceTime(slice.timestamp);
		final int length = slice.samples.length;
		final int frequency = slice.channel;

		// Integer arithmetic, so the fraction is dropped: 500 samples at channel 250 give
		// 500*4/250 = 8 added to serverTime.
		final long end = length * 4 / frequency + serverTime;

		ecgCursor = end;

		if (end > ecgDeadLine) {
			ecgCursor = -1;
			String message = "mECGDeadLine is " + end;
			return -1;
		}

		return end;
	}

	/**
	 * Returns -1 for a missing reply or fewer than 25 blocks, which ends summary sync; otherwise 0
	 * asks for another summary.
	 */
	private int checkSummary(EcgBlock[] summary) {
		String message = "result=" + summary;
		if (summary == null)
			return -1;

		String message2 = "result=" + summary.length;
		if (summary.length < 25)
			return -1;

		return 0;
	}

	/**
	 * Returns the end time of this batch, -1 to end the relay, or -2 to ignore the reply without
	 * sending a next command; fewer than 90 events count as the end.
	 */
	private long computeHrNext(HrEvent[] events) {
		if (events == null)
			return -1;

		if (events.length < 90)
			return -1;

		byte interval = events[0].interval;

		if (interval == 0)
			return -2;

		if (interval == 1 && currentRelay != 4)
			// 间隔为1的数据只在心率校验流程中接受
			return -2;

		if (interval == 60 && currentRelay != 3)
			// 间隔为60的数据只在心率同步流程中接受
			return -2;

		// 计算接收hr数据的截止点
		final long serverTime = TimeUtils2.fromDeviceTime(events[0].timeStamp);
		// The first event's interval applies to the whole batch: 90 events at interval 60 give
		// 60*1000*90 = 5,400,000 added to the converted start time.
		final long end = interval * 1000 * events.length + serverTime;

		if(interval == 1) {
			if(end == this.hrDeadLine)
				return -1;
			// In the check relay, end must lie within 540,000 (3000*60*3) below hrDeadLine;
			// landing exactly on it ended the relay above.
			if (end < this.hrDeadLine - 3000 * 60 * 3 || end > this.hrDeadLine)
				return -2;
		}

		return end;
	}

	private Command2 buildSummaryRequest() {
		byte[] data = BufferUtils.intToBytes(65536);

		return new Command2(56, data);
	}

	private Command2 buildVrgRequest(int t) {
		// Seconds are multiplied by 1000 in int arithmetic before conversion; parseReply always
		// passes 0.
		int parameter = TimeUtils2.toDeviceTime(t * 1000);
		byte[] data = BufferUtils.intToBytes(parameter);

		return new Command2(54, data, true);
	}

	private Command2 buildRecordAck(short id) {
		byte[] data = BufferUtils.shortToBytes(id);

		return new Command2(15, data);
	}

	// 返回最后一条记录的recordId，数据为空或不足返回-1
	private short lastStatusCode(RecordSummary[] history) {
		if (history == null)
			return -1;

		// Fewer than 18 records are treated the same as no reply and end the record relay.
		if (history.length < 18)
			return -1;

		RecordSummary summary = history[history.length - 1];

		return summary.recordId;
	}

	/**
	 * Posts what 300 after 100 ms, with the ending command in arg2 and i boxed as a Long in obj.
	 */
	private void scheduleRelayEnd(int command, long i) {
		String message = "relayEnd " + command;

		Message msg = handler.obtainMessage();
		msg.what = 300;
		// 高16位为设备码，低16位为其转换码
		msg.arg1 = BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType()))
				| BFactory.getDeviceCode(getDeviceType()) << 16;
		msg.arg2 = command;
		msg.obj = i;

		handler.sendMessageDelayed(msg, 100);
	}

	private Command2 buildHrRequest60(long t) {
		int parameter = TimeUtils2.toDeviceTime(t);
		byte[] data = BufferUtils.intToBytes(parameter);
		// The last payload byte becomes 60 (0x3c), the interval relay 3 accepts in computeHrNext.
		data[3] = 0x3c;

		return new Command2(57, data);
	}

	/**
	 * Runs on the thread that handles the reply, before the next command is returned; an interrupt
	 * only prints the stack trace.
	 */
	private void pauseBriefly() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private Command2 buildHrRequest1(long t) {
		int parameter = TimeUtils2.toDeviceTime(t);
		byte[] data = BufferUtils.intToBytes(parameter);
		// Same request as buildHrRequest60 but with interval 1, the only value relay 4 accepts.
		data[3] = 0x01;

		return new Command2(57, data);
	}

	private Command2 buildEcgSliceRequest(long t) {
		String message = "ECG length start index = " + t;
		int parameter = TimeUtils2.toDeviceTime(t);
		byte[] data = BufferUtils.intToBytes(parameter);

		return new Command2(58, data);
	}

	/**
	 * 注册当前设备类型使用的协议栈及连接参数
	 */
	public static void register() {
		DeviceProfile profile = new DeviceProfile();
		profile.deviceType = DeviceType.HOLTER;
		profile.typeCode = 6;
		profile.options = new int[] { 6 };
		profile.transport = BFactory.DeviceChannel.BLE;
		profile.autoOpen = false;
		profile.handlerClass = HolterRelay.class;

		BFactory.register(profile);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.HOLTER;
	}

	@Override
	public boolean isAcceptable(int cmd, int resultStatus) {
		return resultStatus == cmd; // a reply for the same command ends the wait
	}

	@Override
	public boolean shouldResend(int cmd, int resultStatus) {
		return super.shouldResend(cmd, resultStatus);
	}

	@Override
	public int getTimeout(int cmd) {
		// Per-command wait in milliseconds; any command not listed gets 1000.
		switch (cmd) {
		case 57:
		case 15:
			return 500;

		case 58:
			return 5000;

		case 54:
			return 3000;
		default:
			break;
		}

		return 1000;
	}

	@Override
	public Reply[] decodeReplies(int cmd, byte[] data) {
		switch (cmd) {

		case 56:
			EcgBlock[] ba = EcgBlock.parse(data, 0, data.length);
			return new Reply[] { new Reply(cmd, data, ba) };

		case 57:
			HrEvent[] ev = HrEvent.parseAll(data, 0, data.length);
			return new Reply[] { new Reply(cmd, data, ev) };

		// Record acknowledgements fall through to the VRG case and are returned with raw data
		// only.
		case 15:

		case 54:
			return new Reply[] { new Reply(cmd, data) };

		case 58:
			EcgSlice slice = EcgSlice.parse(data, 0, data.length);
			return new Reply[] { new Reply(cmd, data, slice) };
		}

		return null; // other data is only reported raw
	}

	@Override
	public byte[] encodeCommand(Command2 command) {
		switch (command.commandId) {
		case 54: {
			int t = (int) (TimeUtils2.fromDeviceTime(BufferUtils.readInt(command.data, 0)) / 1000);
			String message = "mdVRG send =" + t;
		}

			break;
		}
		byte[] data = null; // no frame layout known for other commands; they are dropped
		return data;
	}

	/**
	 * Keys are applied in order: cancelRelay clears the relay, relay can then set it, and
	 * ecgDeadLine then forces relay 5 whatever relay gave; vrgTimes comes last, so it overrides
	 * the 5 set for relay 54.
	 */
	@Override
	public void onCommandQueued(HashMap parameters) {
		if (parameters == null)
			return;

		if ((Integer) parameters.get("cancelRelay") != null)
			currentRelay = 0;

		Integer relay = (Integer) parameters.get("relay");

		if (relay != null) {
			switch (relay) {
			case 56:
				currentRelay = 2;
				break;

			case 57:
				currentRelay = 4;
				break;

			case 58:
				currentRelay = 5;
				break;

			case 15:
				currentRelay = 1;
				break;

			case 54:
				currentRelay = 6;
				vrgRemaining = 0x05;
				break;

			}
		}

		Long deadline = (Long) parameters.get("hrDeadLine");
		if (deadline != null)
			this.hrDeadLine = deadline;

		deadline = (Long) parameters.get("ecgDeadLine");
		if (deadline != null) {
			currentRelay = 5;
			this.ecgDeadLine = deadline;
			// Reading starts 31,000 before the deadline: a deadline of 100,000 puts the cursor at
			// 69,000.
			this.ecgCursor = ecgDeadLine - 31000;
		}

		Long times = (Long) parameters.get("vrgTimes");
		if (times != null)
			vrgRemaining = times;
	}

	@Override
	public Command2 parseReply(Reply reply) {
		// Each reply is posted as what 200 with a status/detail map before any relay logic runs; a
		// null return sends no further command.
		Message msg = handler.obtainMessage();
		msg.what = 200;
		msg.arg1 = BFactory.resolveCode(BFactory.getDeviceCode(DeviceType.HOLTER))
				| BFactory.getDeviceCode(DeviceType.HOLTER) << 16;
		msg.arg2 = reply.cmd;

		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("status", reply.status);
		m.put("detail", reply.detail);

		msg.obj = m;

		handler.sendMessageDelayed(msg, 100);

		// 是否在队列中继续发送命令
		Command2 nextCommand = null;

		String message = "onNextOperation next command = " + reply.cmd;
		long next = -1;
		// Reply 10 drops any active relay and answers with a VRG request for time 0.
		if (reply.cmd == 10) {
			currentRelay = 0;
			return buildVrgRequest(0);
		}

		String message2 = "onNextOperation mCurrentRelay = " + currentRelay;

		switch (currentRelay) {

		case 2:
			if (reply.cmd != 56)
				break;
			// A positive status counts as no data, so checkSummary returns -1 and control moves to
			// HR sync from time 0.
			EcgBlock[] summary = reply.status > 0 ? null : EcgBlock.parse(reply.detail, 0, reply.detail.length);
			next = checkSummary(summary);
			if (next == -1) {
				scheduleRelayEnd(56, 0);
				// 摘要同步结束，转入间隔60的心率同步
				currentRelay = 3;
				nextCommand = buildHrRequest60(0);
				break;
			}

			nextCommand = buildSummaryRequest();
			pauseBriefly();
			break;

		case 3:
			if (reply.cmd != 57)
				break;

			HrEvent[] events = reply.status > 0 ? null : HrEvent.parseAll(
					reply.detail, 0, reply.detail.length);

			next = computeHrNext(events);
			if (next == -1) {
				scheduleRelayEnd(57, 0);
				break;
			} else if (next == -2)
				break;

			nextCommand = buildHrRequest60(next);
			pauseBriefly();

			break;

		case 4:
			if (reply.cmd != 57)
				break;

			events = reply.status > 0 ? null : HrEvent.parseAll(reply.detail, 0,
					reply.detail.length);

			next = computeHrNext(events);
			if (next == -1) {
				// 57 + 100 = 157 marks the end of the interval-1 check, apart from plain HR sync,
				// and carries hrDeadLine.
				scheduleRelayEnd(57 + 100, hrDeadLine);
				break;
			} else if (next == -2)
				break;

			nextCommand = buildHrRequest1(next);
			pauseBriefly();

			break;

		case 5:
			if (reply.cmd != 58)
				break;
			String message5 = "onNextOperation ecg status = " + reply.status;
			EcgSlice slice = reply.status > 0 ? null : EcgSlice.parse(reply.detail, 0,
					reply.detail.length);

			String message7 = "onNextOperation ecg slice = " + slice;
			if (slice != null) {
				long serverTime = TimeUtils2.fromDeviceTime(slice.timestamp);
				// A slice older than the cursor is dropped and sends no next command.
				if (serverTime < ecgCursor) {
					break;
				}
			}

			next = computeEcgNext(slice);
			String message6 = "onNextOperation ecg next = " + next;

			if (next == -1) {
				scheduleRelayEnd(58, ecgDeadLine);
				break;
			}

			nextCommand = buildEcgSliceRequest(next);
			pauseBriefly();
			String message8 = "onNextOperation ecg next request = "
					+ nextCommand;

			break;

		case 1:
			if (reply.cmd != 15)
				break;

			RecordSummary[] history = reply.status > 0 ? null : RecordSummary
					.parseAll(reply.detail, 0, reply.detail.length);

			short recordId = lastStatusCode(history);

			// 没有新的历史记录，使用特殊的值结束relay
			if (recordId == -1) {
				scheduleRelayEnd(15, 0);
				// Resetting to 0 makes later replies match no case until another relay is queued.
				currentRelay = 0;
				break;
			}

			nextCommand = buildRecordAck(recordId);
			pauseBriefly();

			break;

		case 6:
			if (reply.cmd == 54) {

				// Failed VRG replies neither count down nor send anything.
				if (reply.status != 0)
					break;

				vrgRemaining--;

				// Starting from 5, the sixth successful reply brings the count to -1; the switch
				// to ECG needs a positive cursor, otherwise nothing further is sent.
				if (vrgRemaining < 0) {

					if (ecgCursor > 0) {
						currentRelay = 5;
						nextCommand = buildEcgSliceRequest(ecgCursor);
						pauseBriefly();
					}
				}
				String message9 = "onNextOperation RELAY_ECG_VRG mVRGTimes = "
						+ vrgRemaining;

				break;
			}

			// An ECG slice in relay 6 still moves the cursor and may post the ECG end, but the
			// reply to it is always another VRG request.
			if (reply.cmd == 58) {
				long value = 0;

				// 在vrg过程中收到ECG，按照原有流程处理
				if (reply.status == 0) {
					slice = EcgSlice.parse(reply.detail, 0, reply.detail.length);
					value = computeEcgNext(slice);
					if (value == -1) {
						scheduleRelayEnd(58,
								ecgDeadLine);
					}
					String message10 = "onNextOperation RELAY_ECG_VRG  xx ECG next="
							+ value;
				}

				// ECG发完了，继续收VRG
				nextCommand = buildVrgRequest(0);
				break;
			}

			break;
		}
		return nextCommand;
	}

}
