/*
 * Pulls stored records, ECG blocks, heart-rate events and ECG samples from a Holter device, one
 * request per reply. onCommandQueued reads a content map and sets relayStep and the deadlines.
 * parseReply then posts each reply to the handler as EVT_RECEIVE and checks that the reply's
 * command matches the current step. It either returns the next request, returns null to wait, or
 * posts EVT_RELAY_END. When blocks run short, the ECG-block step passes straight into the
 * 60-second heart-rate step. register adds a BLE HOLTER2 profile to BFactory with this class as
 * its handler.
 */
package com.sellarel.mcloud.background.holter;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.ecg2.EcgBlock;
import com.sellarel.mcloud.background.ecg2.EcgSlice;
import com.sellarel.mcloud.background.ecg2.HrEvent;
import com.sellarel.mcloud.background.ecg2.RecordSummary;
import com.sellarel.mcloud.background.util.BufferUtils;
import com.sellarel.mcloud.background.util.TimeUtils2;

import java.util.HashMap;

public class HolterProtocol extends BaseCommandChannel {

	/**
	 * Values of relayStep; 0 means no relay is running, and parseReply then returns null for every
	 * reply except 0x0a.
	 */
	private static final int NAB = 1;
	private static final int NAB_ECG_BLOCKS = 2;
	private static final int NAB_HR60S = 3;
	private static final int NAB_HR = 4;
	private static final int NAB_ECG = 5;

	/**
	 * Device command codes; they also serve as the "relay" keys in onCommandQueued and as arg2 of
	 * most relay-end messages.
	 */
	private static final int CMD_HARD_RECORDS = 15;
	private static final int CMD_VRG = 54;
	private static final int CMD_ECG_BLOCK = 56;
	private static final int CMD_HARD_EVENTS = 57;
	private static final int CMD_ECG = 58;

	/**
	 * Values of Message.what posted to the handler.
	 */
	private static final int EVT_RECEIVE = 200;
	private static final int EVT_RELAY_END = 300;

	/**
	 * Start time in epoch ms of the next ECG request; ECG replies whose slice starts before it are
	 * dropped.
	 */
	private long ecgCutoff;
	private long ecgDeadLine;

	/**
	 * End time for the 1-interval heart-rate relay, set from the "hrDeadLine" key.
	 */
	private long hrDeadLine;
	private int relayStep;
	private Handler handler;

	private boolean refetchVrg;
	private long vrgDeadLine;
	private int vrgIndex;

	/** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
	public HolterProtocol(Handler handler, DeviceConnection connection) {
		super(connection);
		this.handler = handler;
	}

	/**
	 * A null slice returns the current cutoff, so the same ECG request is sent again. Otherwise
	 * the cutoff advances by the slice length, and -1 ends the relay. The cutoff is stored even
	 * when it passes the deadline.
	 */
	private long nextEcgIndex(EcgSlice next) {
		if (next == null) {
			return ecgCutoff;
		}

		if (relayStep != NAB_ECG) {
			return -1;
		}

		// Example: 500 samples on 2 channels gives 500 * 4 / 2 = 1000, which is added to the
		// slice's start time in ms.
		int bytes = next.samples.length * 4 / next.channel;

		ecgCutoff = TimeUtils2.toEpochMillis(next.timestamp) + bytes;
		if (ecgCutoff > ecgDeadLine) {
			String log = "mECGDeadLine is " + ecgCutoff;
			return -1;
		}
		return ecgCutoff;
	}

	/**
	 * -1 when parsing failed or fewer than 25 blocks came back; a page of 25 or more keeps the
	 * block relay going.
	 */
	private int checkEcgBlocks(EcgBlock[] result) {
		String resultLog = "result=" + result;
		if (result == null) {
			return -1;
		}

		String lengthLog = "result=" + result.length;
		if (result.length < 25) {
			return -1;
		}

		return 0;
	}

	/**
	 * 返回下一次请求的时间值；-1 表示结束中继，-2 表示忽略本次回复
	 */
	private long checkHrRecords(HrEvent[] result) {
		if (result == null) {
			return -1;
		}
		// A page of fewer than 90 events ends the relay.
		if (result.length < 90) {
			return -1;
		}

		// The interval byte is the one buildHrRequest60/buildHrRequest1 write as 60 or 1. A reply
		// whose value does not match the current step is ignored.
		byte minute = result[0].interval;

		if (minute == 0) {
			return -2;
		}

		if (minute == 1 && relayStep != NAB_HR) {
			return -2;
		}
		if (minute == 60 && relayStep != NAB_HR60S) {
			return -2;
		}

		// Example: interval 60 with 90 events starting at T gives T + 60 * 1000 * 90 = T +
		// 5,400,000 ms, the reference for the next request.
		long ends = TimeUtils2.toEpochMillis(result[0].timeStamp) + minute
				* 1000 * result.length;

		if (minute == 1 && ends == hrDeadLine) {
			return -1;
		}

		// For interval 1, an end more than 540,000 ms before hrDeadLine, or after it, is treated
		// as a stray reply and ignored.
		if (minute == 1 && (ends < hrDeadLine - 540000L || ends > hrDeadLine)) {
			return -2;
		}
		return ends;
	}

	private Command2 buildBlockRequest() {

		byte[] data = BufferUtils.newBuffer(65536);

		return new Command2(CMD_ECG_BLOCK, data);
	}

	/**
	 * The reference is multiplied by 1000 before conversion; the third constructor argument is
	 * true only for this request.
	 */
	private Command2 buildVrgRequest(int reference) {
		byte[] data = BufferUtils.newBuffer(TimeUtils2
				.toTimeValue(reference * 1000));
		return new Command2(CMD_VRG, data, true);
	}

	private Command2 buildRecordRequest(short recordId) {
		byte[] data = BufferUtils.shortToBytes(recordId);
		return new Command2(CMD_HARD_RECORDS, data);
	}

	/**
	 * -1 ends the record relay when parsing failed or fewer than 18 summaries came back. Otherwise
	 * the last record's id starts the next page.
	 */
	private short lastRecordId(RecordSummary[] result) {
		if (result == null) {
			return -1;
		}
		if (result.length < 18) {
			return -1;
		}
		return result[result.length - 1].recordId;
	}

	/**
	 * arg1 packs the device code in the high 16 bits and its resolved code in the low bits. The
	 * deadline travels as a boxed Long in obj, and the message is delivered 100 ms later.
	 */
	private void sendRelayEnd(int key, long deadline) {
		String log = "relayEnd " + key;
		Message msg = handler.obtainMessage();
		msg.what = EVT_RELAY_END;
		msg.arg1 = (BFactory.getDeviceCode(getDeviceType()) << 16)
				| BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType()));
		msg.arg2 = key;

		msg.obj = deadline;
		handler.sendMessageDelayed(msg, 100);


	}

	public static void register() {
		DeviceProfile profile = new DeviceProfile();

		profile.deviceType = DeviceType.HOLTER2;

		profile.typeCode = 0xce;
		profile.options = new int[] { 0xce };
		profile.transport = BFactory.DeviceChannel.BLE;
		profile.autoOpen = false;
		profile.handlerClass = HolterProtocol.class;

		BFactory.register(profile);
	}




	/**
	 * Byte 3 of the time buffer carries the interval that checkHrRecords later reads back from the
	 * reply.
	 */
	private Command2 buildHrRequest60(long reference) {
		byte[] data = BufferUtils.newBuffer(TimeUtils2.toTimeValue(reference));
		data[3] = 60;
		return new Command2(CMD_HARD_EVENTS, data);
	}

	private Command2 buildHrRequest1(long reference) {
		byte[] data = BufferUtils.newBuffer(TimeUtils2.toTimeValue(reference));
		data[3] = 1;
		return new Command2(CMD_HARD_EVENTS, data);
	}

	private Command2 buildEcgRequest(long reference) {

		String log = "ECG length start index = " + reference;
		byte[] data = BufferUtils.newBuffer(TimeUtils2.toTimeValue(reference));
		return new Command2(CMD_ECG, data);
	}

	/**
	 * Sleeps the calling thread for 10 ms before a request is returned; an interrupt is printed
	 * and not restored.
	 */
	private void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Reply[] decodeReplies(int commandCode, byte[] detail) {
		return null;
	}

	@Override
	public Command2 parseReply(final Reply reply) {

		// A null return means no request follows this reply.
		Command2 next = null;
		// Every reply is forwarded to the handler before any step logic runs, including replies
		// the step then ignores.
		Message msg = handler.obtainMessage();
		msg.what = EVT_RECEIVE;
		msg.arg1 = (BFactory.getDeviceCode(getDeviceType()) << 16)
				| BFactory.resolveCode(BFactory.getDeviceCode(getDeviceType()));
		msg.arg2 = reply.cmd;

		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("status", reply.status);
		result.put("detail", reply.detail);
		msg.obj = result;
		handler.sendMessageDelayed(msg, 100);

		String commandLog = "onNextOperation next command = " + reply.cmd;

		// Command 0x0a resets the relay and asks for VRG data from reference 0, whatever step was
		// active.
		if (reply.cmd == 0x0a) {
			relayStep = 0;
			return buildVrgRequest(0);
		}

		switch (relayStep) {

		case NAB_ECG: {
			/**
			 * 获取心电数据
			 */
			if (reply.cmd != CMD_ECG)
				return next;

			String statusLog = "onNextOperation ecg status = " + reply.status;
			EcgSlice slice = null;
			// A positive status leaves the slice null, so nextEcgIndex returns the unchanged
			// cutoff and the same range is requested again.
			if (reply.status > 0) {
			} else {
				slice = EcgSlice.parse(reply.detail, 0, reply.detail.length);
			}

			String sliceLog = "onNextOperation ecg slice = " + slice;

			// A slice that starts before the cutoff was already covered, so the reply is dropped
			// without a new request.
			if (slice != null
					&& TimeUtils2.toEpochMillis(slice.timestamp) < ecgCutoff) {
				return null;
			}

			long nextIndex = nextEcgIndex(slice);
			String nextLog = "onNextOperation ecg next = " + nextIndex;

			if (nextIndex == -1) {
				// relayStep stays NAB_ECG after the end message.
				sendRelayEnd(CMD_ECG, ecgDeadLine);
			} else {
				next = buildEcgRequest(nextIndex);
				pause();
				String requestLog = "onNextOperation ecg next request = " + next;
				return next;
			}

			break;
		}
		case NAB_HR60S: {
			/**
			 * 获取1分钟心率
			 */
			if (reply.cmd != CMD_HARD_EVENTS) {
				return next;
			}

			HrEvent[] records = null;
			if (reply.status > 0) {
			} else {
				records = HrEvent.parseAll(reply.detail, 0, reply.detail.length);
			}

			// -1 ends the relay, -2 waits for another reply, and any other value is the start time
			// of the next page.
			long renew = checkHrRecords(records);
			if (renew == -1) {
				sendRelayEnd(CMD_HARD_EVENTS, 0);
			} else if (renew == -2) {
				return next;
			} else {
				next = buildHrRequest60(renew);
			}

			break;
		}
		case NAB_HR: {
			/**
			 * 获取一秒钟心跳
			 */
			if (reply.cmd != CMD_HARD_EVENTS)
				return next;

			HrEvent[] records = null;
			if (reply.status > 0) {

			} else {
				records = HrEvent.parseAll(reply.detail, 0, reply.detail.length);
			}

			long renew = checkHrRecords(records);
			if (renew == -1) {
				// The relay end for this step is keyed 157 and carries hrDeadLine.
				sendRelayEnd(157, hrDeadLine);
			} else if (renew == -2) {
				return next;
			} else {
				next = buildHrRequest1(renew);
			}

			break;
		}
		case NAB_ECG_BLOCKS: {
			/**
			 * 获取心电块
			 */
			if (reply.cmd != CMD_ECG_BLOCK)
				return next;

			EcgBlock[] blocks = null;

			if (reply.status > 0) {

			} else {
				blocks = EcgBlock.parse(reply.detail, 0, reply.detail.length);
			}

			// When blocks run out, the relay end is posted and the 60-second heart-rate step
			// starts at reference 0. That request returns without the pause.
			int check = checkEcgBlocks(blocks);
			if (check == -1) {
				sendRelayEnd(CMD_ECG_BLOCK, 0);
				relayStep = NAB_HR60S;
				return buildHrRequest60(0);
			} else {
				next = buildBlockRequest();
			}

			break;
		}
		case NAB: {
			/**
			 * 获取记录
			 */
			if (reply.cmd != CMD_HARD_RECORDS)
				return next;

			RecordSummary[] records = null;
			if (reply.status > 0) {

			} else {
				records = RecordSummary.parseAll(reply.detail, 0,
						reply.detail.length);
			}

			// When records run out, relayStep returns to 0, so later replies get no request until
			// a new relay is queued.
			short last = lastRecordId(records);
			if (last == -1) {
				sendRelayEnd(CMD_HARD_RECORDS, 0);
				relayStep = 0;
			} else {
				next = buildRecordRequest(last);
			}
			break;
		}

		default:
			break;
		}

		// A pause runs only when a request will actually be sent.
		if (next != null) {
			pause();
		}
		return next;
	}

	@Override
	public byte[] encodeCommand(Command2 command2) {

		if (command2.commandId == CMD_VRG) {
			String log = "mdVRG send ="
					+ (int) (TimeUtils2.toEpochMillis(BufferUtils.readInt(
							command2.data, 0)) / 1000);
		}
		return null;
	}

	@Override
	public boolean isAcceptable(int key, int status) {
		return false;
	}

	@Override
	public boolean shouldResend(int commandId, int seq) {
		return false;
	}

	@Override
	public int getTimeout(int key) {
		return 0;
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.HOLTER2;
	}

	@Override
	public void onCommandQueued(HashMap content) {
		if (content == null)
			return;
		Integer token = (Integer) content.get("cancelRelay");
		if (token != null) {
			relayStep = 0;
		}

		Integer relay = (Integer) content.get("relay");
		if (relay != null) {
			int key = relay.intValue();
			switch (key) {
			case CMD_ECG_BLOCK:
				relayStep = NAB_ECG_BLOCKS;
				break;
			case CMD_HARD_EVENTS:
				relayStep = NAB_HR;
				break;
			case CMD_ECG:
				relayStep = NAB_ECG;
				break;
			case CMD_HARD_RECORDS:
				relayStep = NAB;
				break;
			default:
				break;
			}
		}

		Boolean refatch = (Boolean) content.get("vrgRefetch");
		if (refatch != null)
			refetchVrg = refatch.booleanValue();

		Long deadline = (Long) content.get("vrgDeadLine");
		if (deadline != null)
			vrgDeadLine = deadline.longValue();

		Integer index = (Integer) content.get("vrgIndex");
		if (index != null)
			vrgIndex = index.intValue();

		deadline = (Long) content.get("hrDeadLine");
		if (deadline != null)
			hrDeadLine = deadline.longValue();

		deadline = (Long) content.get("ecgDeadLine");
		if (deadline != null) {
			relayStep = NAB_ECG;

			ecgDeadLine = deadline.longValue();
			ecgCutoff = ecgDeadLine - 31000;
		}
	}


}
