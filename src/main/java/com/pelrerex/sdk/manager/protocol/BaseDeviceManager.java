/*
 * Adapts the generic GattDeviceLink to this device's Packet format by supplying its hooks.
 * buildRequest wraps a command and body into a request packet, bytesOf extracts the encoded bytes,
 * replyKey keys the request by its head sequence, and replyMessage and isFailure unpack the
 * answer. The subclass decodes notified bytes in onDataReceived and must pass each response packet
 * to responseHandler.handle with the sequence it answers, so that the waiting exchange is
 * released. The send helpers all go through exchange, with the default timeout or a longer one.
 */
package com.pelrerex.sdk.manager.protocol;

import android.content.Context;

import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.GattDeviceLink;
import com.pelrerex.sdk.manager.e.Packet;

import java.nio.ByteBuffer;

/**
 * Drives one heart-and-breath sleep monitor over GATT for a device session (see
 * {@link GattDeviceLink}): sends encoded request packets and waits for the response the subclass
 * hands to {@link #responseHandler} (paired by the head's sequence number). Incoming bytes go to
 * {@link #onDataReceived(byte[])}; state changes and results go to the registered DeviceCallbacks.
 */
public abstract class BaseDeviceManager extends GattDeviceLink<Packet, Packet.Body> {
	/** Packet type of a request the app sends. */
	public static final byte TYPE_REQUEST = 2;

	protected final String logTag = getClass().getSimpleName();
	private boolean loggedIn;

	/** Matches replies to the request waiting for them, by the head's sequence number. */
	public final ResponseHandler responseHandler = new ResponseHandler();

	public static final class ResponseHandler extends Replies<Packet> {
		/** Called by the subclass for every response packet, with the head sequence it answers. */
		public void handle(Packet packet, int key) {
			// Hands the packet to the Replies base under the given key, so the key passed here
			// must equal, as an int, the head sequence that replyKey produced for the request.
			deliver(packet, key);
		}
	}

	protected BaseDeviceManager(Context context) {
		super(context);
	}

	/** Reassembles and handles the bytes the device notified. */
	public abstract void onDataReceived(byte[] data);

	/** Builds and encodes a request packet: packet type, message type and body. */
	public abstract Packet createPacket(byte subType, byte msgType, Packet.Body body);

	/** The manager that owns the link (the session itself). */
	public abstract BaseDeviceManager getManager();

	/** Logs in once the link is up; the result is reported with type 1000. */
	public abstract void login(String deviceId, int memberId);

	/** Remembers whether the last login succeeded; a failed login drops the link. */
	protected void setLoginState(boolean loggedIn) {
		this.loggedIn = loggedIn;
		// A failed login always disconnects; a successful one only records the flag.
		if (!loggedIn) {
			disconnect(true);
		}
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** Same as notifyCallback: hands a result to the registered callbacks. */
	protected void postResult(CallbackData data) {
		notifyCallback(data);
	}

	protected boolean isResultOk(CallbackData data) {
		// All three must hold: null data, a failed flag or a null result each give false.
		return data != null && data.isSuccess() && data.getResult() != null;
	}

	@Override
	protected Replies<Packet> replies() {
		return responseHandler;
	}

	@Override
	protected void onNotified(byte[] data) {
		onDataReceived(data);
	}

	@Override
	protected Packet buildRequest(byte command, Packet.Body message) {
		return createPacket(TYPE_REQUEST, command, message);
	}

	@Override
	protected byte[] bytesOf(Packet packet) {
		ByteBuffer buffer = packet.buffer;
		byte[] frame = new byte[buffer.limit()];
		// Copies from index 0 of the backing array up to the limit, ignoring the position, so the
		// encoded packet must start at the beginning of the array. A buffer without an accessible
		// array throws here.
		System.arraycopy(buffer.array(), 0, frame, 0, frame.length);
		return frame;
	}

	@Override
	protected int replyKey(byte command, Packet packet) {
		// The byte sequence widens with its sign, so keys run from -128 to 127.
		return packet.header.sequence;
	}

	@Override
	protected boolean hasBody(Packet reply) {
		return reply.frame != null;
	}

	@Override
	protected Packet.Body replyMessage(Packet reply) {
		return reply.frame.body;
	}

	@Override
	protected boolean isFailure(Packet.Body message) {
		// Only a ResponseBody with a nonzero rspCode counts as a failure; other body types always
		// pass.
		return message instanceof Packet.ResponseBody && !((Packet.ResponseBody) message).isSuccess();
	}

	/** A request that waits for its response (unless async). */
	protected CallbackData sendRequestWithFlag(byte command, Packet.Body body, boolean async) {
		return exchange(command, body, async, DEFAULT_TIMEOUT);
	}

	protected CallbackData sendRequest(byte command, Packet.Body body) {
		return exchange(command, body, false, DEFAULT_TIMEOUT);
	}

	/** A request that may take the device a while: the int is how long to wait (ms). */
	protected CallbackData sendTimedRequest(byte command, Packet.Body body, int timeoutMillis) {
		// Never waits less than DEFAULT_TIMEOUT; a shorter value is raised to it.
		return exchange(command, body, false, Math.max(timeoutMillis, DEFAULT_TIMEOUT));
	}
}
