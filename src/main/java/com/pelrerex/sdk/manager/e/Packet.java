package com.pelrerex.sdk.manager.e;

import java.nio.ByteBuffer;

/**
 * Base of a device protocol packet: a TAG, the head (b), the message frame (c), the CRC32 of
 * the packet (d_4) and the buffer the packet is encoded in (e). The nested types are the
 * building blocks the concrete packet extends: Body a message body, ResponseBody a response
 * body (result code first), RawBody a body of raw bytes, Frame the message frame (type and
 * body) and Head the packet head.
 */
public abstract class Packet {
	public String a = getClass().getSimpleName();
	public Head b;
	public Frame c;
	public int d_4;
	public ByteBuffer e;

	/**
	 * A message body: a(buffer) writes it, b(buffer) reads it; both do nothing by default.
	 */
	public static class Body {
		public ByteBuffer a( ByteBuffer buffer ) {
			return buffer;
		}

		public ByteBuffer b( ByteBuffer buffer ) {
			return buffer;
		}
	}

	/**
	 * A response body: the result code b (0 = success) comes first.
	 */
	public static class ResponseBody extends Body {
		public byte b = -1;

		@Override
		public ByteBuffer b( ByteBuffer buffer ) {
			b = buffer.get();
			return buffer;
		}

		public boolean isSuccess() {
			return b == 0;
		}

		@Override
		public String toString() {
			return "[rspCode:" + b + "]";
		}
	}

	/**
	 * A body whose layout the SDK does not interpret: the bytes up to the packet CRC are kept.
	 */
	public static class RawBody extends Body {
		private static final int CRC_LENGTH = 4;
		public byte[] data = new byte[0];

		@Override
		public ByteBuffer a( ByteBuffer buffer ) {
			buffer.put( data );
			return buffer;
		}

		@Override
		public ByteBuffer b( ByteBuffer buffer ) {
			int len = Math.max( 0, buffer.limit() - CRC_LENGTH - buffer.position() );
			data = new byte[len];
			buffer.get( data );
			return buffer;
		}
	}

	/**
	 * The message frame: its type a and body b. a(head, buffer) writes and b(head, buffer) reads
	 * the frame; the head decides which fields are present.
	 */
	public static abstract class Frame {
		public byte a;
		public Body b;

		public Frame( ) {
		}

		public Frame( byte type, Body body ) {
			this.a = type;
			this.b = body;
		}

		public abstract ByteBuffer a( Head header, ByteBuffer buffer );

		public abstract ByteBuffer b( Head header, ByteBuffer buffer );
	}

	/**
	 * The packet head: b the protocol version, c the packet type (0 plain, 1 pushed by the
	 * device, 2 request, 3 response), d the sequence number that pairs a response with its
	 * request. a(buffer) writes and c(buffer) reads the head.
	 */
	public static abstract class Head {
		private static byte serial = 0;

		public byte b;
		public byte c;
		public byte d;

		public abstract ByteBuffer a( ByteBuffer buffer );

		public abstract ByteBuffer c( ByteBuffer buffer );

		/** Next head sequence number; wraps within a byte. */
		public static synchronized byte nextSerialNumber( ) {
			return serial++;
		}
	}
}
