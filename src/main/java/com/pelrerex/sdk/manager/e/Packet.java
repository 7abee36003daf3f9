/*
 * Models a device packet as a head, a frame holding a type and a body, a CRC and the buffer it is
 * encoded in. Concrete packets choose the Head and Frame subclasses that do the real encoding and
 * decoding. Bodies read or write at the buffer's current position and return the same buffer, so
 * calls can be chained. The head's sequence counter is static, so every head in the process draws
 * numbers from one shared sequence.
 */
package com.pelrerex.sdk.manager.e;

import java.nio.ByteBuffer;

/**
 * Base of a device protocol packet: a tag, the head, the message frame, the CRC32 of the
 * packet (crc) and the buffer the packet is encoded in. The nested types are the
 * building blocks the concrete packet extends: Body a message body, ResponseBody a response
 * body (result code first), RawBody a body of raw bytes, Frame the message frame (type and
 * body) and Head the packet head.
 */
public abstract class Packet {
	/**
	 * Evaluated per instance, so it holds the concrete subclass name, not "Packet".
	 */
	public String tag = getClass().getSimpleName();
	public Head header;
	public Frame frame;
	public int crc;
	public ByteBuffer buffer;

	/**
	 * A message body: write(buffer) writes it, read(buffer) reads it; both do nothing by default.
	 */
	public static class Body {
		public ByteBuffer write( ByteBuffer buffer ) {
			return buffer;
		}

		public ByteBuffer read( ByteBuffer buffer ) {
			return buffer;
		}
	}

	/**
	 * A response body: the result code rspCode (0 = success) comes first.
	 */
	public static class ResponseBody extends Body {
		/**
		 * Starts at -1, so a body that was never read never counts as success.
		 */
		public byte rspCode = -1;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			// Consumes exactly one signed byte at the current position.
			rspCode = buffer.get();
			return buffer;
		}

		public boolean isSuccess() {
			return rspCode == 0;
		}

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + "]";
		}
	}

	/**
	 * A body whose layout the SDK does not interpret: the bytes up to the packet CRC are kept.
	 */
	public static class RawBody extends Body {
		private static final int CRC_LENGTH = 4;
		public byte[] data = new byte[0];

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.put( data );
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			// Keeps everything between the position and the last 4 bytes before the limit: with
			// limit 20 and position 6 that is 10 bytes. Math.max turns a negative count into an
			// empty array when fewer than 4 bytes remain.
			int len = Math.max( 0, buffer.limit() - CRC_LENGTH - buffer.position() );
			data = new byte[len];
			buffer.get( data );
			return buffer;
		}
	}

	/**
	 * The message frame: its type and body. write(head, buffer) writes and read(head, buffer) reads
	 * the frame; the head decides which fields are present.
	 */
	public static abstract class Frame {
		public byte type;
		public Body body;

		public Frame( ) {
		}

		public Frame( byte type, Body body ) {
			this.type = type;
			this.body = body;
		}

		public abstract ByteBuffer write( Head header, ByteBuffer buffer );

		public abstract ByteBuffer read( Head header, ByteBuffer buffer );
	}

	/**
	 * The packet head: the protocol version, the packet type (0 plain, 1 pushed by the
	 * device, 2 request, 3 response) and the sequence number that pairs a response with its
	 * request. write(buffer) writes and read(buffer) reads the head.
	 */
	public static abstract class Head {
		private static byte serial = 0;

		public byte version;
		public byte type;
		public byte sequence;

		public abstract ByteBuffer write( ByteBuffer buffer );

		public abstract ByteBuffer read( ByteBuffer buffer );

		/** Next head sequence number; wraps within a byte. */
		public static synchronized byte nextSerialNumber( ) {
			// Returns the current value, then increments it, so 127 is followed by -128.
			// synchronized keeps two threads from getting the same number.
			return serial++;
		}
	}
}
