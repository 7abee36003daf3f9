/*
 * Drives a card reader as a step machine on top of the base channel, where sendCommand 2 opens a
 * session and sendCommand 3 closes it. While a session is open, each reply that matches the
 * current step makes parseReply queue the next command, from 102 through 107. The replies to 104,
 * 105 and 107 are kept as model code, card name and serial number. After 107 the assembled card
 * info is reported; that, or any failed reply including a base-class timeout, restarts the cycle
 * from 101 while the session lasts. Results reach the Handler as what-200 messages posted 100 ms
 * late.
 */
package com.sellarel.mcloud.background.welfare;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BufferUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WelfareCardChannel extends BaseCommandChannel {

	private Handler handler;
	private byte[] serialNumber, modelCode, cardName;
	private int state;
	private static int cardCommand = 104;
	private boolean sessionActive;

	/** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
	public WelfareCardChannel(Handler handler, DeviceConnection connection) {
		super(connection);
		this.handler = handler;
	}

	@Override
	public byte[] encodeCommand(Command2 cmd) {
		byte[] sendBuf = null;
		byte[] tmpBuf = null;

		String ch = ("prepareCommandData -" + cmd.commandId);
		// Each id maps to a fixed byte string and cmd.data is never read; 3 and any unlisted id
		// give null, so the sender skips them without a write.
		switch (cmd.commandId) {
		case 2:
			String text;
			text = "3F00";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;

			break;
		case 3:
			break;
		case 101:
			text = "200104";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;
			break;
		case 102:
			text = "200204";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;
			break;
		case 103:
			text = "A40002";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;
			break;
		case 104:
			text = "00b0000003";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;
			break;
		case 105:
			text = "A4000205";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;
			break;
		case 106:
			text = "0080000000";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;
			break;
		case 107:
			text = "0680000000";
			tmpBuf = BufferUtils.stringToBytes(text);
			sendBuf = tmpBuf;
			break;
		default:
			return null;
		}
		return sendBuf;
	}

	@Override
	public Reply[] decodeReplies(int cmd, byte[] recvBuf) {
		String d;
		d = ("recv wel_cmd =" + cmd);
		HashMap es = new HashMap();
		es.put("data", recvBuf);
		String content = TLV8Utils.decode(5, es);
		d = ("recv checksum = " + content);
		boolean tlvMode;
		Reply[] replies = null;

		// A chunk counts as TLV if it starts with 0x7E and ends with 0x23, or starts with 0x7D and
		// decode(5, ...) found content; otherwise it passes through raw with status 0.
		if (recvBuf[0] == 0x7E && recvBuf[recvBuf.length - 1] == 0x23) {
			tlvMode = true;

		} else if (recvBuf[0] == 0x7D && content.length() != 0) {
			tlvMode = true;
		} else {
			tlvMode = false;
		}

		if (tlvMode) {
			String status = TLV8Utils.decode(7, es);
			String data = TLV8Utils.decode(6, es);
			replies = new Reply[1];
			Reply r = new Reply();
			r.cmd = cmd;
			if (status.length() != 0) {
				// The status text is read as hex, so "0A" gives 10; text that isn't hex throws
				// NumberFormatException, which the reader's loop logs before polling again.
				r.status = Integer.parseInt(status, 16);
				r.detail = data.getBytes();
			} else {
				// An empty status gives -2, which parseReply handles as a failure, except for cmd
				// 3, where it becomes 0.
				r.status = -2;
				String err = "err card validate";

				if (cmd == 3) {
					r.status = 0;
					err = ("card end");
				}
				r.detail = err.getBytes();

			}
			replies[0] = r;
			sendStatus(r.cmd, r.status, r.detail);

			return replies;
		} else {

			replies = new Reply[1];
			Reply r = new Reply();
			r.cmd = cmd;
			r.status = 0;
			r.detail = recvBuf;
			replies[0] = r;
			return replies;

		}

	}

	/**
	 * arg1 ORs BFactory.resolveCode(104) with 104 << 16, which is 6815744; arg2 is the reply's
	 * cmd, or 2 for card-level results, and the map carries status and detail. Needs a non-null
	 * handler.
	 */
	private void sendStatus(int cmd, int status, byte[] detail) {
		Message msg = handler.obtainMessage();
		msg.what = 200;
		msg.arg1 = BFactory.resolveCode(cardCommand) | cardCommand << 16;
		msg.arg2 = cmd;
		HashMap map = new HashMap();
		map.put("status", status);
		map.put("detail", detail);
		msg.obj = map;
		handler.sendMessageDelayed(msg, 100);
	}

	private boolean isAlphanumeric(String text) {
		Matcher m = Pattern.compile("[a-zA-Z0-9]*").matcher(text);
		return m.matches();
	}

	/**
	 * Joins the three fields with ';', decoding only the name as GB2312.
	 */
	private byte[] buildCardInfo() {
		StringBuffer buf = new StringBuffer();

		buf.append((serialNumber == null) ? "" : new String(serialNumber));
		buf.append(";");
		buf.append((modelCode == null) ? "" : new String(modelCode));
		buf.append(";");
		try {
			buf.append((cardName == null) ? "" : new String(cardName, "GB2312"));
			String ch = ("name = " + new String(cardName, "GB2312"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			buf.append("");
		}

		return buf.toString().getBytes();
	}

	public static void register() {

		DeviceProfile profile = new DeviceProfile();

		profile.deviceType = DeviceType.WELFARE_CARD2;
		profile.typeCode = 104;
		profile.options = new int[] { 104 };
		profile.transport = BFactory.DeviceChannel.BT;
		profile.autoOpen = true;
		profile.handlerClass = WelfareCardChannel.class;

		BFactory.register(profile);

	}


	/**
	 * 1 if any field is missing, 0 if serial and model code hold only letters and digits (empty
	 * passes), else 2; the name's characters aren't checked.
	 */
	private int checkCardState() {
		if (serialNumber == null || modelCode == null || cardName == null)
			return 1;

		return (isAlphanumeric(new String(serialNumber))
				&& isAlphanumeric(new String(modelCode))) ? 0 : 2;
	}

	@Override
	public Command2 parseReply(Reply reply) {
		String ch;

		ch = ("recv wel_cmd = " + reply.cmd + ", status = " + reply.status
				+ ", state=" + sessionActive + "runstate=" + state
				+ ", content ="
				+ BufferUtils.bytesToString(reply.detail));

		// Raw chunks are only forwarded, with status holding the running byte count, and never
		// move the steps.
		if (reply.cmd == -1) {
			sendStatus(reply.cmd, reply.status, reply.detail);
			return null;
		}

		// Any nonzero status, such as -1 from a base timeout or -2 from decodeReplies, ends the
		// cycle: the failure is reported under cmd 2, and within a session the next step is 101
		// after a 600 ms pause.
		if (reply.status != 0) {
			ch = ("onNextOperation failed cmd =  " + reply.cmd);
			if (sessionActive) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Command2 cmd = null;

			if (sessionActive) {
				cmd = new Command2(101, null);
				state = 101;
			}

			sendStatus(2, reply.status, ("read failed").getBytes());
			return cmd;
		}

		// Outside a session, or on the reply to 3, the reply is reported as is and the machine
		// goes idle.
		if (sessionActive == false || reply.cmd == 3) {
			sendStatus(reply.cmd, reply.status, reply.detail);
			state = 0;
			return null;
		}

		Command2 command = null;

		// Each state takes only the reply to its own command; any other reply returns null, so no
		// follow-up is queued.
		switch (state) {
		case 0:
			switch (reply.cmd) {
			// State 0 moves on only on the reply to 2, going straight to 102 and skipping 101.
			case 2:
				command = new Command2(102, null);
				serialNumber = null;
				modelCode = null;
				cardName = null;
				state = 102;
				try {
					// When parseReply is called from the reader, these sleeps hold up reading for
					// their whole length.
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			default:
				return null;
			}
			break;

		case 101:
			switch (reply.cmd) {
			case 101:
				command = new Command2(102, null);
				serialNumber = null;
				modelCode = null;
				cardName = null;
				state = 102;
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			default:
				return null;
			}

			break;

		case 102:
			switch (reply.cmd) {
			case 102:
				command = new Command2(103, null);
				state = 103;
				break;

			default:
				return null;

			}
			break;

		case 103:
			switch (reply.cmd) {
			case 103:
				command = new Command2(104, null);
				state = 104;
				break;
			default:
				return null;
			}
			break;

		case 104:
			switch (reply.cmd) {
			case 104:
				command = new Command2(105, null);
				state = 105;
				// Each stored field is also reported on its own as it arrives.
				modelCode = reply.detail;
				sendStatus(reply.cmd, reply.status, modelCode);
				break;
			default:
				return null;
			}
			break;

		case 105:
			switch (reply.cmd) {
			case 105:
				command = new Command2(106, null);
				state = 106;
				cardName = reply.detail;
				sendStatus(reply.cmd, reply.status, cardName);
				break;
			default:
				return null;
			}
			break;

		case 106:
			switch (reply.cmd) {
			case 106:
				command = new Command2(107, null);
				state = 107;
				break;
			default:
				return null;
			}
			break;

		case 107:
			switch (reply.cmd) {
			case 107:

				// The 107 reply completes the set: card info goes out under cmd 2 with
				// checkCardState as its status, then after 1200 ms the cycle restarts with 101 if
				// the session is still open.
				serialNumber = reply.detail;
				sendStatus(2, checkCardState(), buildCardInfo());
				state = 101;
				try {
					Thread.sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (sessionActive)
					command = new Command2(101, null);
				break;

			default:
				return null;
			}
			break;
		default:
			return null;
		}

		return command;
	}

	@Override
	public void onCommandQueued(HashMap opt) {
		return;
	}

	@Override
	public int sendCommand(int cmd, HashMap opt) {
		String ch;
		ch = ("send wel_cmd = " + cmd + ", state = " + state);
		// Without a session, 2 opens one, 3 is refused and other ids pass unchanged; within one,
		// only 3 is allowed and it closes the session. Because 3 encodes to null, closing only
		// clears the flag, and later replies reset state to 0. postCommand is not overridden and
		// skips this gate.
		if (sessionActive == false) {
			switch (cmd) {

			case 2:
				sessionActive = true;
				break;
			case 3:
				return -1;
			}
		} else {
			if (sessionActive == false)
				return -1;

			switch (cmd) {

			case 3:
				sessionActive = false;
				break;
			default:
				return -1;
			}
		}

		return super.sendCommand(cmd, opt);
	}

	@Override
	public int uninit() {
		sessionActive = false;
		state = 0;
		return super.uninit();
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.WELFARE_CARD2;
	}

	@Override
	public int getTimeout(int cmd) {
		switch (cmd) {

		case 2:
			return 2000;
		default:
			return 1000;
		}
	}

	/**
	 * status is the cmd of the last dispatched reply, or -1 if none; decodeReplies tags replies
	 * with the command being sent, so any decoded reply, failed or not, is accepted.
	 */
	@Override
	public boolean isAcceptable(int cmd, int status) {
		String ch;
		ch = ("check acc = " + cmd + ", state = " + sessionActive);
		// A reply to this command ends the wait; without one the command is tried 3 times and
		// then reported as a timeout.
		return status == cmd;
	}
}
