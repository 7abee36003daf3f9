/*
 * Encodes and decodes framed device messages, each made of a fixed header, a frame carrying a type
 * and sequence, a typed body and a CRC32 trailer. On the send side encode runs serialize, where
 * PacketHead, MessageFrame and the body each write their fields in turn into the shared buffer;
 * encode then patches the header length, its checksum and the trailer. On the receive side parse
 * reads the header, lets MessageFrame pick a body class from the frame type and header type, and
 * has that body read itself; checkCrc is a separate check the caller runs. The header, frame, crc
 * and buffer fields are shared between these steps, so frame must be set before encode, and each
 * parse replaces both header and frame.
 */
package app.device.session;

import app.util.Logger;
import app.util.TextFormats;
import com.pelrerex.sdk.manager.e.Packet;
import com.pelrerex.sdk.manager.e.Packet.RawBody;
import com.pelrerex.sdk.manager.e.Packet.Body;
import com.pelrerex.sdk.manager.e.Packet.Frame;
import com.pelrerex.sdk.manager.e.Packet.Head;
import com.pelrerex.sdk.manager.e.Packet.ResponseBody;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.zip.CRC32;

/**
 * Packet layout: an 8-byte PacketHead, then the message frame, then a 4-byte big-endian CRC32 over
 * every byte before it. Encoding goes through the 2048-byte buffer.
 */
public class RestonPacket extends Packet {

	/**
	 * Returns false for a null buffer; otherwise true when parse gets through header and frame,
	 * which also leaves header, frame and crc set. The CRC is not compared here.
	 */
	public boolean tryParse( ByteBuffer bb ) {
		if ( bb != null ) {
			return parse( bb ) != null;
		} else {
			return false;
		}

	}

	/**
	 * Reads with relative gets from bb's current position, so bb must sit at the first header
	 * byte. New header and frame objects replace the old ones, so a failed parse still leaves them
	 * partly filled. The trailer is taken with an absolute get at the limit minus four, so it does
	 * not depend on how many bytes the body consumed.
	 */
	public ByteBuffer parse( ByteBuffer bb ) {
		header = new PacketHead();
		frame = new MessageFrame();
		header.read( bb );
		if ( frame.read( header, bb ) == null ) {
			return null;
		}
		crc = bb.getInt( bb.limit() - PacketHead.LENGTH_OF_CRC32 );
		return bb;
	}

	/**
	 * Builds the packet in two passes. The first setFields puts messageType into the header before
	 * serialize runs, because MessageFrame.write checks header.type to decide whether to write the
	 * frame type and sequence. serialize leaves the position at the total length, which becomes
	 * the header length, and the header is rewritten with it and a new checksum. For example, a
	 * 3-byte frame prefix and a 4-byte body give 8 + 3 + 4 + 4 = 19, so the limit is 19 and the
	 * CRC covers bytes 0 to 14. protocolVersion lands in the header's sequence byte.
	 */
	public boolean encode( byte messageType, byte protocolVersion ) {
		PacketHead head = (PacketHead) header;
		if ( head == null ) {
			head = new PacketHead( 0, messageType, protocolVersion );
			header = head;
		} else {
			head.setFields( 0, messageType, protocolVersion );
		}
		buffer.clear();
		head.setFields( serialize( buffer ).position(), messageType, protocolVersion );
		// Sets the limit to the encoded length; bytes past it may be left over from an earlier,
		// longer packet.
		buffer.limit( head.length );
		buffer.position( 0 );
		head.write( buffer );

		CRC32 crc32 = new CRC32();
		// Reads from the backing array at index 0. This holds only while buffer is the heap buffer made
		// in the constructor.
		crc32.update( buffer.array(), 0, head.length - PacketHead.LENGTH_OF_CRC32 );
		// getValue holds the CRC in the low 32 bits of a long; the cast keeps those bits, so
		// values above 0x7FFFFFFF become negative ints, matching the int that getInt reads back in
		// checkCrc.
		crc = (int) ( crc32.getValue() & 0xFFFFFFFFL );
		// Absolute put, so it overwrites the stale crc that serialize wrote into the CRC slot.
		buffer.putInt( head.length - PacketHead.LENGTH_OF_CRC32, crc );
		return true;
	}

	/**
	 * Always starts at position 0 and writes the current crc as the trailer. A buffer larger than
	 * 2048 bytes of output throws BufferOverflowException.
	 */
	public ByteBuffer serialize( ByteBuffer bb ) {
		bb.position( 0 );
		header.write( bb );
		// The return value of frame.write is ignored, so a body that returns null without writing,
		// as RecordQueryBody can, still gets the trailer right after the frame prefix.
		frame.write( header, bb );
		bb.putInt( crc );
		return bb;
	}

	/**
	 * Recomputes CRC32 over every byte before the last four below the limit and compares it with
	 * the big-endian int stored in those four. It reads the backing array from index 0, so bb must
	 * be a heap buffer whose packet starts at the array's start; a limit under four gives a
	 * negative length and CRC32.update throws.
	 */
	public boolean checkCrc( ByteBuffer bb ) {
		if ( bb == null ) {
			return false;
		}
		CRC32 crc32 = new CRC32();
		crc32.update( bb.array(), 0, bb.limit() - PacketHead.LENGTH_OF_CRC32 );
		int calculateCrc32 = (int) ( crc32.getValue() & 0xFFFFFFFFL );
		int defaultCrc32 = bb.getInt( bb.limit() - PacketHead.LENGTH_OF_CRC32 );
		if ( calculateCrc32 == defaultCrc32 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A heap buffer is needed because encode and checkCrc read through array(). frame is not set
	 * here, so it has to come from parse or the caller before encode.
	 */
	public RestonPacket() {
		buffer = ByteBuffer.allocate( PacketHead.LENGTH_OF_MAX_PACKET );
		buffer.order( ByteOrder.BIG_ENDIAN );
		this.header = new PacketHead();
	}

	@Override
	public String toString() {
		return "RestonPacket [TAG=" + tag + ", head=" + header + ", msg=" + frame
				+ ", crc32=" + crc + ", buffer=" + buffer + "]";
	}

	/**
	 * Frame prefix plus body: when the header type is not 0 it carries a one-byte frame type and a
	 * two-byte sequence before the body; with header type 0 the body follows directly.
	 */
	public static class MessageFrame extends Frame {

		/**
		 * Shared by all instances; nextSequence locks on the class, so concurrent callers get
		 * distinct values until the byte wraps around.
		 */
		private static byte sequenceCounter = 0;

		public short sequence;

		public MessageFrame( ) {
		}

		public MessageFrame( byte type, short sequence, Body body ) {
			super( type, body );
			this.sequence = sequence;
		}

		/**
		 * Returns the counter before incrementing it. The counter is a byte, so after 127 it wraps
		 * to -128 and the returned short follows it, giving 126, 127, -128, -127 and so on up to
		 * -1 and then 0 again.
		 */
		public static synchronized short nextSequence( ) {
			return sequenceCounter++;
		}

		/**
		 * Chooses the body from the frame type and the header type: header type 1 maps frame types
		 * 5, 6, 7 and 29, while header types 2 and 3 map the others to different classes, for
		 * example frame type 11 gives RecordQueryBody under 2 and RecordListResponse under 3.
		 * Frame type 34 gives RawBody under any non-zero header type. Any other pair returns null
		 * after type and sequence were consumed; otherwise the body's read result is returned.
		 */
		@Override
		public ByteBuffer read( Head header, ByteBuffer buffer ) {
			// In PacketHead, type holds the value passed as type to setHeaderFields.
			if ( header.type == 0 ) {
				// No frame type or sequence is read in this case, so both keep the values the
				// frame already held.
				body = new ResponseBody();
			} else {
				type = buffer.get();
				sequence = buffer.getShort();
				// type is a byte, so frame types from 128 up arrive negative and fall to the
				// default.
				switch ( type ) {
				case 0:
					if ( header.type == 2 ) {
						body = new DynamicDataBody();
					} else if ( header.type == 3 ) {
						body = new TimestampResponse();
					} else {
						return null;
					}
					break;
				case 1:
					if ( header.type == 2 ) {
						body = new IntBody();
					} else if ( header.type == 3 ) {
						body = new TimestampResponse();
					} else {
						return null;
					}
					break;
				case 5:
					if ( header.type == 1 ) {
						body = new NestedPairListBody();
					} else {
						return null;
					}
					break;
				case 6:
					if ( header.type == 1 ) {
						body = new PairTableBody();
					} else {
						return null;
					}
					break;
				case 7:
					if ( header.type == 1 ) {
						body = new RecordMatrixBody();
					} else {
						return null;
					}
					break;
				case 9:
					if ( header.type == 2 ) {
						body = new TypedBody();
					} else if ( header.type == 3 ) {
						body = new RecordQueryResponse();
					} else {
						return null;
					}
					break;
				case 11:
					if ( header.type == 2 ) {
						body = new RecordQueryBody();
					} else if ( header.type == 3 ) {
						body = new RecordListResponse();
					} else {
						return null;
					}
					break;
				case 32:
					if ( header.type == 2 ) {
						body = new OptionalQuadBody();
					} else if ( header.type == 3 ) {
						body = new ResponseBody();
					} else {
						return null;
					}
					break;
				case 34:
					body = new RawBody();
					break;
				case 16:
					if ( header.type == 2 ) {
						body = new TypedIntListBody();
					} else if ( header.type == 3 ) {
						body = new ResponseBody();
					} else {
						return null;
					}
					break;
				case 17:
					if ( header.type == 2 ) {
						body = new ByteArrayBody();
					} else if ( header.type == 3 ) {
						body = new TypedEntriesResponse();
					} else {
						return null;
					}
					break;
				case 20:
					if ( header.type == 2 ) {
						body = new Body();
					} else if ( header.type == 3 ) {
						body = new FirmwareVersionResponse();
					} else {
						return null;
					}
					break;
				case 21:
					if ( header.type == 2 ) {
						body = new Body();
					} else if ( header.type == 3 ) {
						body = new CountResponse();
					} else {
						return null;
					}
					break;
				case 25:
					if ( header.type == 2 ) {
						body = new IntBytePayload();
					} else if ( header.type == 3 ) {
						body = new ResponseBody();
					} else {
						return null;
					}
					break;
				case 26:
					if ( header.type == 2 ) {
						body = new Body();
					} else if ( header.type == 3 ) {
						body = new StatusResponse();
					} else {
						return null;
					}
					break;
				case 27:
					if ( header.type == 2 ) {
						body = new ProductInfoResponse();
					} else if ( header.type == 3 ) {
						body = new ProductInfoResponse();
					} else {
						return null;
					}
					break;
				case 28:
					if ( header.type == 2 ) {
						body = new Body();
					} else if ( header.type == 3 ) {
						body = new VersionResponse();
					} else {
						return null;
					}
					break;
				case 29:
					if ( header.type == 1 ) {
						body = new ShortArrayBody();
					} else {
						return null;
					}
					break;
				case 30:
					if ( header.type == 2 ) {
						body = new QuadBody();
					} else if ( header.type == 3 ) {
						body = new ResponseBody();
					} else {
						return null;
					}
					break;
				default:
					return null;
				}
			}
			return body.read( buffer );
		}

		@Override
		public ByteBuffer write( Head header, ByteBuffer buffer ) {
			// A null header still writes type and sequence. This keeps the encoded layout
			// consistent with a decoder that reads them whenever type is not 0.
			if ( header == null || header.type != 0 ) {
				buffer.put( type );
				buffer.putShort( sequence );
			}
			return body.write( buffer );
		}

		@Override
		public String toString() {
			return "type:" + (int) type + ",senquence:" + (int) sequence;
		}
	}

	/**
	 * A count byte followed by that many two-byte pairs. write puts the stored count, not
	 * pairs.length, so the caller keeps the two equal; with no pairs nothing is written, not even
	 * a zero count. read treats the count as unsigned, so 0xFF yields 255 pairs.
	 */
	public static class PairTableBody extends Body {
		public static class PairEntry {
			public byte first;
			public byte second;

			public PairEntry( byte first, byte second ) {
				this.first = first;
				this.second = second;
			}
		}

		public byte count;
		public PairEntry[] pairs;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			if ( pairs != null && pairs.length > 0 ) {
				buffer.put( count );
				for ( PairEntry pair : pairs ) {
					buffer.put( pair.first );
					buffer.put( pair.second );
				}
			}
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			count = buffer.get();
			pairs = new PairEntry[(int) count & 0xFF];
			for ( int i = 0; i < pairs.length; i++ ) {
				pairs[i] = new PairEntry( buffer.get(), buffer.get() );
			}
			return buffer;
		}
	}

	/**
	 * Start time, start index, a short row count and a field layout, then the rows, with one value
	 * per layout field, each 1, 2 or 4 bytes wide by that field's size.
	 */
	public static class RecordMatrixBody extends Body {

		public int startTime;
		public short startIndex;
		public short count;
		public FieldListBody layout;
		public int[][] values;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.putInt( startTime );
			buffer.putShort( startIndex );
			buffer.putShort( count );
			layout.write( buffer );
			if ( count > 0 ) {
				// Only the low byte of count sets the number of rows, here and in read, so a count
				// of 300 gives 44 rows; values must have at least that many rows and layout.count
				// columns.
				for ( int i = 0; i < ( count & 0xFF ); i++ ) {
					for ( int k = 0; k < layout.count; k++ ) {
						// A field size other than 1, 2 or 4 writes nothing for that column, and
						// read skips it the same way, leaving the value 0.
						switch ( layout.fields[k].size ) {
						case 1:
							buffer.put( (byte) ( values[i][k] & 0xFF ) );
							break;
						case 2:
							buffer.putShort( (short) ( values[i][k] & 0xFFFF ) );
							break;
						case 4:
							buffer.putInt( values[i][k] );
							break;
						}
					}
				}
			}
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			if ( layout == null ) {
				layout = new FieldListBody();
			}
			startTime = buffer.getInt();
			startIndex = buffer.getShort();
			count = buffer.getShort();
			layout.read( buffer );
			// A count of 0 or a negative short leaves values as it was instead of clearing it.
			if ( count > 0 ) {
				values = new int[count & 0xFF][layout.count];
				for ( int i = 0; i < values.length; i++ ) {
					for ( int k = 0; k < values[0].length; k++ ) {
						switch ( layout.fields[k].size ) {
						case 1:
							// Sizes 1 and 2 are zero-extended, so a byte 0xFF reads as 255;
							// RecordListResponse sign-extends the same bytes instead.
							values[i][k] = buffer.get() & 0xFF;
							break;
						case 2:
							values[i][k] = buffer.getShort() & 0xFFFF;
							break;
						case 4:
							values[i][k] = buffer.getInt();
							break;
						}
					}
				}
			}
			return buffer;
		}
	}

	public static class TypeValue {
		public byte type;
		public int value;

		public TypeValue( byte type, int value ) {
			this.type = type;
			this.value = value;
		}
	}

	/**
	 * Response code, then on code 0 an unsigned count and that many five-byte entries, a type byte
	 * followed by an int; a non-zero code stops after the first byte and leaves count and entries
	 * untouched.
	 */
	public static class TypedEntriesResponse extends ResponseBody {

		public byte count;
		public TypeValue[] entries;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				count = buffer.get();
				entries = new TypeValue[(int) count & 0xFF];
				for ( int i = 0; i < entries.length; i++ ) {
					entries[i] = new TypeValue( buffer.get(), buffer.getInt() );
				}
			}
			return buffer;
		}
	}

	/**
	 * Response code, then the major and minor bytes only when the code is 0.
	 */
	public static class VersionResponse extends ResponseBody {

		public byte major;
		public byte minor;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				major = buffer.get();
				minor = buffer.get();
			}
			return buffer;
		}
	}

	/**
	 * After a zero response code a type byte selects the rest: type 0 carries an unsigned short
	 * count of eleven-byte RecordEntry items, type 1 carries a range summary that is only logged,
	 * and any other type returns null.
	 */
	public static class RecordQueryResponse extends ResponseBody {

		public byte type;
		public int count;
		public Body[] entries;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				type = buffer.get();
				if ( type == 0 ) {
					// count keeps the sign-extended short while the array size uses the unsigned
					// value, so 0xFFFF stores count -1 but allocates 65535 entries.
					count = buffer.getShort();
					entries = new RecordEntry[count & 0xFFFF];
					for ( int i = 0; i < entries.length; i++ ) {
						entries[i] = new RecordEntry();
						entries[i].read( buffer );
					}
				} else if ( type == 1 ) {
					// For type 1, count comes from a four-byte int and entries is not filled, so
					// entries keeps whatever it held.
					short time = buffer.getShort();
					count = buffer.getInt();
					int startTime = buffer.getInt();
					int endTime = buffer.getInt();
					// The casts to long come before the multiplication by 1000; in int arithmetic
					// any value above 2,147,483 seconds would overflow.
					Logger.log( "query range rc:" + time + ",dc:" + count
							+ ",stime:" + startTime + ",sdate:"
							+ TextFormats.DATE_TIME_FORMAT.format( new Date( (long) startTime * 1000 ) )
							+ ",etime:" + endTime
							+ ",edate:"
							+ TextFormats.DATE_TIME_FORMAT.format( new Date( (long) endTime * 1000 ) ) );
				} else {
					return null;
				}
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",type:" + type + ",count:" + count + "]";
		}
	}

	/**
	 * Eleven bytes in the wire order timestamp, index, value, kind, which differs from the field
	 * order; write and read must keep the same order.
	 */
	public static class RecordEntry extends Body {
		public int timestamp;
		public byte kind;
		public short index;
		public int value;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.putInt( timestamp );
			buffer.putShort( index );
			buffer.putInt( value );
			buffer.put( kind );
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			timestamp = buffer.getInt();
			index = buffer.getShort();
			value = buffer.getInt();
			kind = buffer.get();
			return buffer;
		}
	}

	/**
	 * Unlike RecordMatrixBody, startIndex takes four bytes here, so the fixed part is ten bytes
	 * before the layout.
	 */
	public static class RecordQueryBody extends Body {
		public int startTime;
		public int startIndex;
		public short count;
		public FieldListBody layout;

		public RecordQueryBody( int startTime, int startIndex, short count,
				FieldListBody layout ) {
			this.startTime = startTime;
			this.startIndex = startIndex;
			this.count = count;
			this.layout = layout;
		}

		public RecordQueryBody( ) {
			super();
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			// Returns null before writing anything when there is no layout or its count is not
			// positive; the frame prefix has already been written by MessageFrame.write, and
			// serialize ignores the null, so the packet then ends after that prefix.
			if ( layout == null || layout.count <= 0 ) {
				return null;
			}
			buffer.putInt( startTime );
			buffer.putInt( startIndex );
			buffer.putShort( count );
			layout.write( buffer );
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			if ( layout == null ) {
				layout = new FieldListBody();
			}
			startTime = buffer.getInt();
			startIndex = buffer.getInt();
			count = buffer.getShort();
			layout.read( buffer );
			return buffer;
		}
	}

	public static class RecordListResponse extends ResponseBody {
		public int startTime;
		public int startIndex;
		public short count;
		public FieldListBody layout;
		public int[][] values;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			// The layout object is created even when the response code is non-zero and nothing
			// else is read.
			if ( layout == null ) {
				layout = new FieldListBody();
			}
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				startTime = buffer.getInt();
				startIndex = buffer.getInt();
				count = buffer.getShort();
				layout.read( buffer );
				// count is a signed short: 1 to 32767 rows are read, while 0 or a count from 32768
				// up, which reads as negative, sets values to null.
				if ( count > 0 ) {
					values = new int[count & 0xFFFF][layout.count];
					for ( int i = 0; i < values.length; i++ ) {
						for ( int k = 0; k < values[0].length; k++ ) {
							switch ( layout.fields[k].size ) {
							case 1:
								// The casts back to byte and short sign-extend, so a byte 0xFF is
								// stored as -1 and a short 0xFFFF as -1.
								values[i][k] = (byte) ( buffer.get() & 0xFF );
								break;
							case 2:
								values[i][k] = (short) ( buffer.getShort() & 0xFFFF );
								break;
							case 4:
								values[i][k] = buffer.getInt();
								break;
							}
						}
					}
				} else {
					values = null;
				}
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",startTime:" + startTime
					+ ",startIndex:" + startIndex + ",count:" + count + "]";
		}
	}

	/**
	 * Eight-byte header: two magic bytes, a two-byte length, then one byte each for version, type,
	 * sequence and checksum.
	 */
	public static class PacketHead extends Head {

		public static final int LENGTH_OF_CRC32 = 4;
		public static final int LENGTH_OF_MAX_PACKET = 1024 * 2;

		public byte[] magic = new byte[2];
		public short length;
		public byte checksum;

		/**
		 * Scratch buffer for computeChecksum and verifyChecksum; as a field initializer it exists
		 * before the three-argument constructor calls setFields.
		 */
		private ByteBuffer serializationBuffer = ByteBuffer.allocate( 8 );

		public PacketHead( int totalLength, byte type, byte sequence ) {
			super();
			setFields( totalLength, type, sequence );
		}

		public PacketHead( ) {
			super();
			serializationBuffer.order( ByteOrder.BIG_ENDIAN );
			// reset fills magic and zeroes the other fields without computing a checksum, so
			// checksum stays 0 until setFields runs.
			reset();
		}

		public void reset( ) {
			magic[0] = (byte) 0x12;
			magic[1] = (byte) 0xEF;
			length = 0;
			version = 0;
			type = 0;
			sequence = 0;
			checksum = 0;
		}

		/**
		 * Keeps only the low 16 bits of length, so 70000 becomes 4464, and a value from 32768 up
		 * is stored as a negative short.
		 */
		public void setFields( int length, byte type, byte sequence ) {
			setHeaderFields( (short) ( length & 0xFFFF ), type, sequence );
		}

		public void setHeaderFields( short length, byte type, byte sequence ) {
			magic[0] = (byte) 0x12;
			magic[1] = (byte) 0xEF;
			this.length = length;
			version = 0;
			this.type = type;
			this.sequence = sequence;
			// Computed last because computeChecksum serializes the fields set above.
			checksum = computeChecksum();
		}

		// checksum over the first seven header bytes
		private byte computeChecksum( ) {
			// write() rewinds to position 0 and writes all 8 bytes. The last byte is the old checksum
			// and is excluded from the sum.
			write( serializationBuffer );
			return com.pelrerex.sdk.manager.Crc8Calculator.calculate( (byte) 0, serializationBuffer.array(),
					serializationBuffer.array().length - 1 );
		}

		/**
		 * Parses headData into this header as a side effect, so the fields change even when the
		 * checksums differ; only an array of exactly eight bytes can pass. The stored checksum,
		 * headData's last byte, is compared with one computed directly over headData.
		 */
		public boolean verifyChecksum( byte[] headData ) {
			if ( headData != null && headData.length == 8 ) {
				serializationBuffer.clear();
				serializationBuffer.put( headData );
				read( serializationBuffer );

				byte computeCheckSum = com.pelrerex.sdk.manager.Crc8Calculator.calculate( (byte) 0,
						headData, headData.length - 1 );

				if ( checksum == computeCheckSum ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			// Always rewinds to 0, so the header lands at the start of whatever buffer is passed;
			// serialize and encode rely on that.
			buffer.position( 0 );
			buffer.put( magic );
			buffer.putShort( length );
			buffer.put( version );
			buffer.put( type );
			buffer.put( sequence );
			buffer.put( checksum );
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			// Rewinds the scratch buffer, not the argument, which is read from its current
			// position. Only when the two are the same buffer, as in verifyChecksum after its put
			// moved the position to 8, does this rewind the bytes being read.
			serializationBuffer.position( 0 );
			magic[0] = buffer.get();
			magic[1] = buffer.get();
			length = buffer.getShort();
			version = buffer.get();
			type = buffer.get();
			sequence = buffer.get();
			checksum = buffer.get();
			return buffer;
		}

		@Override
		public String toString() {
			return "len:" + length + ",ver:" + version + ",type:" + type + ",senquence:" + sequence;
		}
	}

	// region Common TLV Messages

	public static class StatusResponse extends ResponseBody {

		public byte status;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				status = buffer.get();
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",status:" + status + "]";
		}

	}

	public static class TimestampResponse extends ResponseBody {

		public int timestamp;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				timestamp = buffer.getInt();
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "[rspCode:" + rspCode + ",timestamp:" + timestamp + "]";
		}
	}

	public static class ProductInfoResponse extends ResponseBody {
		public byte hardwareMainVer;
		public byte hardwareMinorVer;
		public byte softwareMainVer;
		public byte softwareMinorVer;
		public int productTime;
		public String deviceId;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			// The superclass reads the response code into rspCode before the fields are read.
			super.read( buffer );
			// The id is always 13 bytes; the String decodes it with the platform default charset
			// and keeps any trailing zero bytes as characters.
			byte[] id = new byte[13];
			if ( rspCode == 0 ) {
				hardwareMainVer = buffer.get();
				hardwareMinorVer = buffer.get();
				softwareMainVer = buffer.get();
				softwareMinorVer = buffer.get();
				productTime = buffer.getInt();
				buffer.get( id );
				deviceId = new String( id );
			}
			return buffer;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			// Writing delegates wholly to ResponseBody, so none of the fields above are written.
			return super.write( buffer );
		}

		@Override
		public String toString() {
			return "MsgDeviceProductInfo [hardwareMainVer=" + hardwareMainVer + ", hardwareMinorVer="
					+ hardwareMinorVer + ", softwareMainVer=" + softwareMainVer + ", softwareMinorVer="
					+ softwareMinorVer + ", productTime=" + productTime + ", deviceId=" + deviceId + "]";
		}
	}

	/**
	 * Only writing is defined here: an int followed by a byte, five bytes in all.
	 */
	public static class IntBytePayload extends Body {
		public int value;
		public byte code;

		public IntBytePayload() {
			super();
		}

		public IntBytePayload( int value, byte code ) {
			this.value = value;
			this.code = code;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.putInt( value );
			buffer.put( code );
			return buffer;
		}
	}

	public static class FirmwareVersionResponse extends ResponseBody {

		public Version hardwareVersion;
		public Version softwareVersion;
		public String versionString;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				if ( hardwareVersion == null ) {
					hardwareVersion = new Version();
				}
				if ( softwareVersion == null ) {
					softwareVersion = new Version();
				}
				hardwareVersion.read( buffer );
				softwareVersion.read( buffer );
			}
			// Runs even on a non-zero code; a reused instance that read versions before reformats
			// the old software version, while a fresh one leaves versionString null.
			if ( softwareVersion != null ) {
				int major = softwareVersion.major & 0xFF;
				int minor = softwareVersion.minor & 0xFF;
				// Minor is unsigned and padded to two digits: major 2 with minor 5 gives 2.05, and
				// minor 123 gives 2.123.
				versionString = major + "." + String.format( "%02d", minor );
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "rspCode:" + rspCode + ",hwv:" + hardwareVersion + ",swv:" + softwareVersion;
		}
	}

	public static class CountResponse extends ResponseBody {

		public short count;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			rspCode = buffer.get();
			if ( rspCode == 0 ) {
				// count is signed, so 0xFFFF reads as -1.
				count = buffer.getShort();
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "rspCode:" + rspCode + ",count:" + count;
		}
	}

	public static class Version {

		public byte major;
		public byte minor;

		public ByteBuffer read( ByteBuffer buffer ) {

			major = buffer.get();
			minor = buffer.get();

			return buffer;
		}

		@Override
		public String toString() {
			return "major:" + major + ",minor:" + minor;
		}
	}

	/**
	 * Layout used by the record and dynamic bodies: a count byte, then a type byte and a size byte
	 * per field.
	 */
	public static class FieldListBody extends Body {
		public static class FieldDescriptor {

			public byte type;
			public byte size;

			public FieldDescriptor( byte type, byte size ) {
				this.type = type;
				this.size = size;
			}
		}

		public byte count;
		public FieldDescriptor[] fields;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {

			count = buffer.get();
			// Sized by the unsigned count, so 0xFF gives 255 descriptors.
			fields = new FieldDescriptor[(int) count & 0xFF];
			for ( int i = 0; i < fields.length; i++ ) {
				fields[i] = new FieldDescriptor( buffer.get(), buffer.get() );
			}
			return buffer;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			// Writes the stored count rather than fields.length; with fields null nothing is
			// written, not even the count.
			if ( fields != null ) {
				buffer.put( count );
				for ( FieldDescriptor field : fields ) {
					buffer.put( field.type );
					buffer.put( field.size );
				}
			}
			return buffer;
		}

		public FieldListBody( ) {
			super();
		}

		public FieldListBody( FieldDescriptor[] fields ) {
			super();
			if ( fields != null ) {
				// count keeps only the low byte of the length, so 256 fields would store 0.
				this.count = (byte) ( fields.length & 0xFF );
				this.fields = fields;
			}
		}
	}

	/**
	 * Wraps one BytePairListBody and adds no bytes of its own; write needs pairList set, while
	 * read creates it on first use.
	 */
	public static class NestedPairListBody extends Body {

		public BytePairListBody pairList;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			if ( pairList == null ) {
				pairList = new BytePairListBody();
			}
			pairList.read( buffer );
			return buffer;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			pairList.write( buffer );
			return buffer;
		}
	}

	/**
	 * Same wire form as PairTableBody: a count byte, then byte pairs; read sizes by the unsigned
	 * count and write skips everything when pairs is empty.
	 */
	public static class BytePairListBody extends Body {

		public static class BytePair {
			public byte first;
			public byte second;

			public BytePair( byte first, byte second ) {
				this.first = first;
				this.second = second;
			}
		}

		public byte count;
		public BytePair[] pairs;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			if ( pairs != null && pairs.length > 0 ) {
				buffer.put( count );
				for ( BytePair pair : pairs ) {
					buffer.put( pair.first );
					buffer.put( pair.second );
				}
			}
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			count = buffer.get();
			pairs = new BytePair[(int) count & 0xFF];
			for ( int i = 0; i < pairs.length; i++ ) {
				pairs[i] = new BytePair( buffer.get(), buffer.get() );
			}
			return buffer;
		}
	}

	/**
	 * A 13-byte tag, an int, a field layout, then one value per field whose form depends on the
	 * field type: types 0 and 1 are raw byte arrays of the field's size, types 2 and 3 are
	 * four-byte ints whatever the size.
	 */
	public static class DynamicDataBody extends Body {
		public byte[] tag = new byte[13];
		public int number;
		public FieldListBody layout;
		public Object[] values;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.put( tag );
			buffer.putInt( number );
			layout.write( buffer );
			if ( layout.count > 0 ) {
				// Indexes layout.fields by the values index, so values must not be longer than
				// fields; byte arrays are written at their own length, not checked against the
				// field size, and ints are unboxed from Integer.
				for ( int i = 0; i < values.length; i++ ) {
					switch ( layout.fields[i].type ) {
					case 0:
					case 1:
						buffer.put( (byte[]) values[i] );
						break;
					case 2:
						buffer.putInt( (int) values[i] );
						break;
					case 3:
						buffer.putInt( (int) values[i] );
						break;
					}
				}
			}
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			if ( layout == null ) {
				layout = new FieldListBody();
			}
			// Fills the existing tag array, so its length, 13 unless the constructor set another
			// array, decides how many bytes are read.
			buffer.get( tag );
			number = buffer.getInt();
			layout.read( buffer );
			if ( layout.count > 0 ) {
				values = new Object[layout.count];
				for ( int i = 0; i < values.length; i++ ) {
					// A type outside 0 to 3 reads no bytes and leaves that slot null.
					switch ( layout.fields[i].type ) {
					case 0:
					case 1:
						values[i] = new byte[layout.fields[i].size];
						buffer.get( (byte[]) values[i] );
						break;
					case 2:
						values[i] = buffer.getInt();
						break;
					case 3:
						values[i] = buffer.getInt();
						break;
					}
				}
			} else {
				values = null;
			}
			return buffer;
		}

		public DynamicDataBody( byte[] tag, int number, FieldListBody layout,
				Object[] values ) {
			super();
			this.tag = tag;
			this.number = number;
			this.layout = layout;
			this.values = values;
		}

		public DynamicDataBody( ) {
			super();
		}

	}

	public static class IntBody extends Body {
		public int value;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.putInt( value );
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			value = buffer.getInt();
			return buffer;
		}
	}

	/**
	 * Write only: the stored count, then a type byte and a four-byte value per entry, the same
	 * five-byte entry form that TypedEntriesResponse reads.
	 */
	public static class TypedIntListBody extends Body {

		public byte count;
		public TypeValue[] entries;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			if ( entries != null && entries.length > 0 ) {
				buffer.put( count );
				for ( TypeValue entry : entries ) {
					buffer.put( entry.type );
					buffer.putInt( entry.value );
				}
			}
			return buffer;
		}
	}

	/**
	 * Read only: start time, start index and a signed short count, then that many unsigned
	 * two-byte values; a count of 0 or from 32768 up leaves values as it was.
	 */
	public static class ShortArrayBody extends Body {
		public int startTime;
		public short startIndex;
		public short count;
		public int[] values;

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			startTime = buffer.getInt();
			startIndex = buffer.getShort();
			count = buffer.getShort();
			if ( count > 0 ) {
				values = new int[count & 0xFFFF];
				for ( int i = 0; i < values.length; i++ ) {
					values[i] = buffer.getShort() & 0xFFFF;
				}
			}
			return buffer;
		}
	}

	/**
	 * Write only: the header byte followed by data byte by byte; null or empty data writes
	 * nothing, header included.
	 */
	public static class ByteArrayBody extends Body {
		public byte header;
		public byte[] data;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			if ( data != null && data.length > 0 ) {
				buffer.put( header );
				for ( byte b : data ) {
					buffer.put( b );
				}
			}
			return buffer;
		}
	}

	public static class TypedBody extends Body {
		public byte type;
		public Body body;

		public TypedBody( ) {
			super();
		}

		public TypedBody( byte type, Body body ) {
			super();
			this.type = type;
			this.body = body;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			// With no body nothing is written, type included.
			if ( body != null ) {
				buffer.put( type );
				body.write( buffer );
			}
			return buffer;
		}

		/**
		 * A body already set is reused whatever type arrives; otherwise types 0 and 1 both get an
		 * IntPairBody, and any other type returns null after one byte was consumed.
		 */
		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			type = buffer.get();
			if ( body == null ) {
				switch ( type ) {
				case 0:
					Body setting = new IntPairBody();
					body = setting;
					break;
				case 1:
					Body isEnabled = new IntPairBody();
					body = isEnabled;
					break;
				default:
					return null;
				}
			}
			body.read( buffer );
			return buffer;
		}
	}

	/**
	 * Two big-endian ints, eight bytes in all.
	 */
	public static class IntPairBody extends Body {
		public int first;
		public int second;

		public IntPairBody() {
			super();
		}

		public IntPairBody( int first, int second ) {
			this.first = first;
			this.second = second;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.putInt( first );
			buffer.putInt( second );
			return buffer;
		}

		@Override
		public ByteBuffer read( ByteBuffer buffer ) {
			first = buffer.getInt();
			second = buffer.getInt();
			return buffer;
		}
	}

	public static class QuadBody extends Body {
		public byte first;
		public byte second;
		public byte third;
		public byte fourth;

		public QuadBody() {
			super();
		}

		/**
		 * Keeps only each int's low byte, so 300 is stored as 44; first becomes 1 or 0.
		 */
		public QuadBody( boolean first, int second, int third, int fourth ) {
			this.first = (byte) ( first ? 1 : 0 );
			this.second = (byte) second;
			this.third = (byte) third;
			this.fourth = (byte) fourth;
		}

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			buffer.put( first );
			buffer.put( second );
			buffer.put( third );
			buffer.put( fourth );
			return buffer;
		}
	}

	public static class OptionalQuadBody extends Body {
		/**
		 * -1 marks an unset body: while flag is negative write emits nothing, and any flag from 0
		 * to 127 writes all five bytes.
		 */
		public byte flag = -1;
		public byte first;
		public byte second;
		public byte third;
		public byte fourth;

		@Override
		public ByteBuffer write( ByteBuffer buffer ) {
			if ( flag >= 0 ) {
				buffer.put( flag );
				buffer.put( first );
				buffer.put( second );
				buffer.put( third );
				buffer.put( fourth );
			}
			return buffer;
		}
	}

	// endregion
}
