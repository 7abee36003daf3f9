package com.pelrerex.sdk.manager.protocol;

import java.nio.ByteBuffer;

/**
 * One frame of the device protocol: a fixed header, a body (a code byte and a message), a CRC and
 * a trailer, assembled in {@link #data}. Subclasses define the header and body layouts.
 */
public abstract class BasePacket {
	/** Header type of a frame the app sends. */
	public static final byte TYPE_REQUEST = 2;
	/** Header type of the device's reply to a request. */
	public static final byte TYPE_RESPONSE = 3;
	/** Header type of a frame the device pushes by itself. */
	public static final byte TYPE_PUSH = 1;

	/**
	 * The complete frame bytes. The header, body, CRC and trailer all share this one buffer, so
	 * the order of the writes is the order of the frame.
	 */
	public ByteBuffer data;
	public PacketHeader header;
	public PacketBody body;
	public int crcValue;

	/**
	 * Something that can be written to or read from a frame; both do nothing by default.
	 */
	public static class Message {
		/**
		 * By default write and read return the buffer untouched, so a message with no fields adds
		 * no bytes to the frame.
		 */
		public ByteBuffer write(ByteBuffer buffer) {
			return buffer;
		}

		public ByteBuffer read(ByteBuffer buffer) {
			return buffer;
		}
	}

	/**
	 * A reply: a result code byte (0 = success) followed by the reply fields.
	 */
	public static class Response extends Message {
		/**
		 * Stays -1 until read() runs, so a reply that was never read does not count as a success.
		 */
		public byte rspCode = -1;

		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			// Consumes exactly one byte. A subclass must call this before it reads its own fields,
			// or every later field is read one byte off.
			rspCode = buffer.get();
			return buffer;
		}

		/**
		 * Only code 0 counts. Any other code, including the unread -1, is a failure.
		 */
		public boolean isSuccess() {
			return rspCode == 0;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + "{rspCode=" + rspCode + "}";
		}
	}

	/**
	 * A reply that carries one measured value as raw and scaled number.
	 */
	public static class ValueResponse extends Response {
		/**
		 * This class does not override read, so both fields keep 0 unless another reader fills
		 * them.
		 */
		public short rawValue;
		public int scaledValue;

		@Override
		public String toString() {
			return getClass().getSimpleName() + "{rspCode=" + rspCode + ", rawValue=" + rawValue + ", scaledValue=" + scaledValue + "}";
		}
	}

	/**
	 * The frame header: start flag, type (request, response, push), protocol version, a reserved
	 * byte, the data mode and the device type code.
	 */
	public static abstract class PacketHeader {
		/** Data mode sent in the header of every request. */
		public static final byte DATA_TYPE = 0;

		public byte startFlag;
		public byte type;
		public byte version;
		public byte reserved;
		public byte mode;
		/**
		 * A short, so it moves the buffer by two bytes where the other header fields move it by
		 * one.
		 */
		public short deviceType;

		public static byte getDataType() {
			return DATA_TYPE;
		}

		public abstract ByteBuffer write(ByteBuffer buffer);

		public abstract ByteBuffer readHeader(ByteBuffer buffer);

		@Override
		public String toString() {
			return "Header{type=" + type + ", version=" + version + ", mode=" + mode + ", deviceType=" + deviceType + "}";
		}
	}

	/**
	 * The frame body: a code byte (the command) and the message that follows it.
	 */
	public static abstract class PacketBody {
		public byte code;
		public Message message;

		public PacketBody() {
		}

		public PacketBody(byte code, Message message) {
			this.code = code;
			this.message = message;
		}

		/**
		 * The header is passed in so that the body layout can depend on header fields.
		 */
		public abstract ByteBuffer write(PacketHeader header, ByteBuffer buffer);

		public abstract ByteBuffer read(PacketHeader header, ByteBuffer buffer);
	}
}
