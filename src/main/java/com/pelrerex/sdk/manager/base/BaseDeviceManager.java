package com.pelrerex.sdk.manager.base;

import android.content.Context;

import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.GattDeviceLink;
import com.pelrerex.sdk.manager.protocol.BasePacket;

import java.nio.ByteBuffer;

/**
 * Drives one sleep-monitor over GATT for a device manager subclass (see {@link GattDeviceLink}):
 * sends request frames and waits for the reply the subclass hands to {@link #responseHandler}
 * (paired by command code). Incoming bytes go to {@link #onData(byte[])}; state changes and
 * results go to the registered DeviceCallbacks.
 */
public abstract class BaseDeviceManager extends GattDeviceLink<BasePacket, BasePacket.Message> {
	protected final String tag = getClass().getSimpleName();
	private String deviceId;

	/** Matches replies to the request waiting for them, by command code. */
	public final ResponseHandler responseHandler = new ResponseHandler();

	public static final class ResponseHandler extends Replies<BasePacket> {
		/** Called by the subclass for every reply frame, with the key it answers. */
		public void onResponse(BasePacket packet, int key) {
			deliver(packet, key);
		}
	}

	protected BaseDeviceManager(Context context) {
		super(context);
	}

	/** Reassembles and handles the bytes the device notified. */
	public abstract void onData(byte[] data);

	/** Builds the frame of a request: header type, command code and message. */
	public abstract BasePacket createPacket(byte type, byte command, BasePacket.Message body);

	/** Runs the login exchange once the link is up; its result is reported with type 1000. */
	public abstract void setUserConfig(String user, int userId);

	public String getDeviceId() {
		return deviceId;
	}

	public void login(String deviceId, int userId) {
		// Kept before the exchange, so getDeviceId() returns it even when login fails.
		this.deviceId = deviceId;
		setUserConfig(deviceId, userId);
	}

	/**
	 * A request of the given type may be sent only on a connected link; otherwise its callback
	 * gets status 2 (not connected) at once.
	 */
	protected boolean checkFeature(short type) {
		return canExecute(type);
	}

	@Override
	protected Replies<BasePacket> replies() {
		return responseHandler;
	}

	@Override
	protected void onNotified(byte[] data) {
		onData(data);
	}

	@Override
	protected BasePacket buildRequest(byte command, BasePacket.Message message) {
		return createPacket(BasePacket.TYPE_REQUEST, command, message);
	}

	@Override
	protected byte[] bytesOf(BasePacket packet) {
		ByteBuffer buffer = packet.data;
		byte[] frame = new byte[buffer.limit()];
		// Copies from index 0 up to the limit and ignores the position. packet.data must be a heap
		// buffer whose frame starts at 0, e.g. limit 12 gives a 12-byte frame.
		System.arraycopy(buffer.array(), 0, frame, 0, frame.length);
		return frame;
	}

	@Override
	protected int replyKey(byte command, BasePacket packet) {
		// The key is the command byte. Replies compares low bytes, so command 0x90 matches a reply
		// key of -112 or 144.
		return command;
	}

	@Override
	protected boolean hasBody(BasePacket reply) {
		return reply.body != null;
	}

	@Override
	protected BasePacket.Message replyMessage(BasePacket reply) {
		// Called only after hasBody() returned true.
		return reply.body.message;
	}

	@Override
	protected boolean isFailure(BasePacket.Message message) {
		// Only a Response can report failure. Any other message, or null, counts as success.
		return message instanceof BasePacket.Response && !((BasePacket.Response) message).isSuccess();
	}

	/** A command with no parameters. */
	protected CallbackData sendCommand(byte command, boolean async) {
		// An empty Message, so the frame carries no parameters.
		return exchange(command, new BasePacket.Message(), async, DEFAULT_TIMEOUT);
	}

	protected CallbackData sendRequest(byte command, BasePacket.Message message) {
		return exchange(command, message, false, DEFAULT_TIMEOUT);
	}

	protected CallbackData sendPayload(byte command, BasePacket.Message message, boolean async) {
		return exchange(command, message, async, DEFAULT_TIMEOUT);
	}

	/** A command whose parameter is one 4-byte value. */
	protected CallbackData sendValue(byte command, final int value) {
		return exchange(command, new BasePacket.Message() {
			@Override
			public ByteBuffer write(ByteBuffer buffer) {
				buffer.putInt(value);
				return buffer;
			}
		}, false, DEFAULT_TIMEOUT);
	}

	/** A request that may take the device a while: the int is how long to wait for the reply (ms). */
	protected CallbackData sendWithMode(byte command, BasePacket.Message message, int timeoutMillis) {
		// The wait is never shorter than DEFAULT_TIMEOUT: 1000 becomes 3000, while 8000 stays
		// 8000.
		return exchange(command, message, false, Math.max(timeoutMillis, DEFAULT_TIMEOUT));
	}
}
