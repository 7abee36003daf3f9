/*
 * Builds and parses binary frames with a seven-byte big-endian header, a one-byte command code
 * with its message, a CRC32 and a four-byte trailer. build writes the header and body into the
 * 1024-byte data buffer, appends the CRC of those bytes and the trailer, and limits the buffer to
 * the frame's length. parse reads the header, has BodyCodec choose a response class from the
 * header type and command code, and reads that class from the buffer. Each nested message reads or
 * writes its fields in a fixed order, so that order is the wire layout byte for byte.
 */
package app.renrefen;

import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.protocol.BasePacket;

import app.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

public class Packet extends BasePacket {

    public Packet() {
		data = ByteBuffer.allocate(1024);
    	data.order(ByteOrder.BIG_ENDIAN);
    }

    public static class Header extends PacketHeader {
        public Header() {
			super();
		}
        
        public Header(byte type, byte mode) {
            reset(type, mode);
        }

		/**
		 * Always starts at position 0 and emits a literal 0 as the first byte, ignoring startFlag,
		 * so the header fills bytes 0 to 6 and the body follows at position 7.
		 */
		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			buffer.position(0);
			buffer.put((byte)0);
			buffer.put(type);
			buffer.put(version);
			buffer.put(reserved);
			buffer.put(mode);
			buffer.putShort(deviceType);
			return buffer;
		}

        @Override
		public ByteBuffer readHeader(ByteBuffer buffer) {
			buffer.position(0);
			startFlag = buffer.get();
			type = buffer.get();
			version = buffer.get();
			reserved = buffer.get();
			mode = buffer.get();
			deviceType = buffer.getShort();
			return buffer;
		}

		/**
		 * Gives a header for outgoing frames with version 1, reserved 0 and device type 10; only
		 * type and mode come from the caller.
		 */
		public void reset(byte type, byte mode) {
        	startFlag = 0;
    		this.type = type;
    		version = 1;
    		reserved = 0;
    		this.mode = mode;
    		deviceType = 10;
    	}
	}

	public static class BatteryRsp extends ValueResponse {
		/**
		 * Reads the code byte and the 16-bit value with no check of rspCode, unlike the other
		 * responses here.
		 */
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			rawValue = buffer.getShort();
			scaledValue = rawValue / 100;
			return buffer;
		}
	}
    
    public static class StatusInfo extends BasePacket.Message {
    	public byte mode;
        public byte level;
        public short duration;
        public StatusFlags flags;

        public StatusInfo() {
        	
        }
        
        public StatusInfo(byte mode, byte level, short duration, StatusFlags flags) {
			super();
			this.mode = mode;
			this.level = level;
			this.duration = duration;
			this.flags = flags;
		}

		/**
		 * Writes five bytes in the order mode, level, duration, flags, and needs flags to be
		 * non-null; read uses the same order.
		 */
		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			buffer.put(mode);
			buffer.put(level);
			buffer.putShort(duration);
			buffer.put(flags.toByte());
			return buffer;
		}
        
        @Override
		public ByteBuffer read(ByteBuffer buffer) {
        	mode = buffer.get();
			level = buffer.get();
			duration = buffer.getShort();
			flags = new StatusFlags();
			flags.fromByte(buffer.get());
			return buffer;
		}
    }
    
    public static class StatusFlags {
    	public boolean bit0;
    	public boolean bit1;
    	public boolean bit2;
    	public boolean bit3;
    	public boolean bit4;
    	public boolean bit5;
    	public boolean bit6;
    	
    	/**
    	 * Packs the seven flags into bits 0 to 6 and always leaves bit 7 clear, so bit0 and bit4
    	 * set gives 0x11.
    	 */
    	public byte toByte() {
    		byte result = 0;
    		result |= (byte)(bit0 ?1:0);
    		result |= (byte)(bit1 ?2:0);
    		result |= (byte)(bit2 ?4:0);
    		result |= (byte)(bit3 ?8:0);
    		result |= (byte)(bit4 ?0x10:0);
    		result |= (byte)(bit5 ?0x20:0);
    		result |= (byte)(bit6 ?0x40:0);
    		
    		return result;
    	}
    	
    	/**
    	 * Ignores bit 7, so 0x81 sets only bit0; it returns this so the call can be chained.
    	 */
    	public StatusFlags fromByte(byte value) {
    		bit0 = (value & 0x01) != 0;
    		bit1 = (value & 0x02) != 0;
    		bit2 = (value & 0x04) != 0;
    		bit3 = (value & 0x08) != 0;
    		bit4 = (value & 0x10) != 0;
    		bit5 = (value & 0x20) != 0;
    		bit6 = (value & 0x40) != 0;
    		return this;
    	}
    	
    	@Override
    	public String toString() {
    		StringBuilder sb = new StringBuilder();
    		sb.append(bit0 ? "1":"0").append(",");
    		sb.append(bit1 ? "1":"0").append(",");
    		sb.append(bit2 ? "1":"0").append(",");
    		sb.append(bit3 ? "1":"0").append(",");
    		sb.append(bit4 ? "1":"0").append(",");
    		sb.append(bit5 ? "1":"0").append(",");
    		sb.append(bit6 ? "1":"0");
    		return sb.toString();
    	}
    }
    
    public static class VersionRsp extends BasePacket.Response {
		public short versionCode;
		public String version;
		
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			// The version is only read on success; otherwise version stays null and toString shows
			// "ver:null".
			if(rspCode == 0) {
				versionCode = buffer.getShort();
				// The low two decimal digits become the minor part, so versionCode 215 gives
				// "2.15" and 1005 gives "10.05".
				version = String.format("%d.%02d", versionCode/100, versionCode%100);
			}
			return buffer;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(super.toString()).append(",").append("ver:").append(version);
			return sb.toString();
		}
	}
    
    public static class DeviceInfoRsp extends BasePacket.Response {
		public DeviceInfo2 info;
		
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				info = new DeviceInfo2();
				info.read(buffer);
			}
			return buffer;
		}
	}
    
    /**
     * Fixed 42-byte layout: a 14-byte name, a 14-byte serial, three shorts, an int and two shorts.
     */
    public static class DeviceInfo2 extends BasePacket.Message { 
    	public String deviceName;
    	public String serialNumber;
    	public short hwVersion;
    	public short swVersion;
    	public short protocolVersion;
    	public int deviceId;
    	public short flags;
    	public short checksum;
    	private byte[] nameBytes = new byte[14];
    	private byte[] serialBytes = new byte[14];
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			buffer.get(nameBytes);
			buffer.get(serialBytes);
			// new String uses the platform default charset, and trim removes padding zero bytes
			// and spaces from both ends.
			deviceName = new String(nameBytes).trim();
			serialNumber = new String(serialBytes).trim();
			hwVersion = buffer.getShort();
			swVersion = buffer.getShort();
			protocolVersion = buffer.getShort();
			deviceId = buffer.getInt();
			flags = buffer.getShort();
			checksum = buffer.getShort();
			return buffer;
		}
		
		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			// Writes the raw name and serial bytes kept from the last read, so changing deviceName
			// or serialNumber does not change what is written.
			buffer.put(nameBytes);
			buffer.put(serialBytes);
			buffer.putShort(hwVersion);
			buffer.putShort(swVersion);
			buffer.putShort(protocolVersion);
			buffer.putInt(deviceId);
			buffer.putShort(flags);
			buffer.putShort(checksum);
			return buffer;
		}
	}
    
    public static class DeviceStatusRsp extends BasePacket.Response {
 	   public byte mode;
 	   
 	   public int timestamp;
 	   public int interval;
 	   
 	   public ByteBuffer read(ByteBuffer buffer) { 
	      rspCode = buffer.get();
	      if(rspCode == 0) {
	    	  mode = buffer.get();
	    	  timestamp = buffer.getInt();
	    	  // Masking makes the 16-bit field unsigned, so a raw 0xFFFF gives 65535, not -1.
	    	  interval = buffer.getShort() & 0xFFFF;
	      }
	      return buffer;
 	   }
    }
    
    public static class PowerRsp extends BasePacket.Response {
		public byte batteryPercent;
		
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				batteryPercent = buffer.get();
			}
			// Logs on failure as well; batteryPercent then keeps its previous value and stays a
			// signed byte.
			Logger.log("DevicePowerRsp rspCode:" + rspCode + ",batteryPer:" + batteryPercent);
			return buffer;
		}
	}
    
    public static class SleepDataRsp extends BasePacket.Response {  
 	   public byte wakeupFlag;
 	   public StatusInfo info;
 	   
 	   public ByteBuffer read(ByteBuffer buffer) { 
 	      rspCode = buffer.get();
 	      if(rspCode == 0) {
 	    	  wakeupFlag = buffer.get();
 	    	  // StatusInfo is read only when the wakeup flag is 0; for any other flag, info is
 	    	  // left unset.
 	    	  if(wakeupFlag == 0) {
 	    		  info = new StatusInfo();
 	    		  info.read(buffer);
 	    	  }
 	      }
 	      return buffer;
 	   }
    }
    
    public static class SleepStatusRsp extends BasePacket.Response {  
  	   public byte sleepStatus;
  	   public byte wakeupStatus;
  	   private byte requestType;
  	   
  	   public SleepStatusRsp(byte requestType) {
		  this.requestType = requestType;
	   }

	   public ByteBuffer read(ByteBuffer buffer) { 
  	      // header type 1 carries no response code byte
  	      if(requestType != 1) {
  	    	  rspCode = buffer.get();
  	      }
  	      // When no code byte is read, rspCode keeps whatever value it already holds, and the two
  	      // status bytes are read only if that value is zero.
  	      if(rspCode == 0) {
  	    	  sleepStatus = buffer.get();
  	    	  wakeupStatus = buffer.get();
  	      }
  	      return buffer;
  	   }
  	   
       @Override
       public String toString() {
           return "SleepStatusRsp{" +
                   "sleepStatus=" + sleepStatus +
                   ", wakeupStatus=" + wakeupStatus +
                   '}';
       }
    }
    
    public static class IntValueRsp extends BasePacket.Response {
		public byte subCode;
		public int value;
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				subCode = buffer.get();
				// The four-byte value exists only when both the response code and the sub-code are
				// 0.
				if(subCode == 0) {
					value = buffer.getInt();
				}
			}
			return buffer;
		}
	}
    
    public static class SimpleReq extends BasePacket.Message {
		public byte type = 1;
		public int value;
		public SimpleReq(int value) {
			this.value = value;
		}
		
		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			buffer.put(type);
			buffer.putInt(value);
			return buffer;
		}
	}
    
    public static class RecordReq extends BasePacket.Message {
		public int startTime;
		public int endTime;
		public byte flag;
		public int sequence;
		
		public RecordReq(int startTime, int endTime, byte flag, int sequence) {
			super();
			this.startTime = startTime;
			this.endTime = endTime;
			this.flag = flag;
			this.sequence = sequence;
		}


		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.putInt(endTime);
			buffer.put(flag);
			buffer.putInt(sequence);
			return buffer;
		}
	}

   public static class HistorySummary extends BasePacket.Message {

		public int startTime;
		public byte timeStep;
		public short recordCount;
		public byte stopMode;

		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			startTime = buffer.getInt();
			timeStep = buffer.get();
			recordCount = buffer.getShort();
			stopMode = buffer.get();
			return buffer;
		}

		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.put(timeStep);
			buffer.putShort(recordCount);
			buffer.put(stopMode);
			return buffer;
		}
		@Override
		public String toString() {
			return "RenreFenHistorySummary [startTime=" + startTime + ", timeStep=" + timeStep + ", recordCount="
					+ recordCount + ", stopMode=" + stopMode + "]";
		}
	}

    public static class HistoryRsp extends BasePacket.Response {
		public short count;
		public BasePacket.Message[] summaries;
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				// The count is one unsigned byte, so 0xC8 means 200 summaries, 1600 bytes in all;
				// a count of 0 leaves summaries null.
				count = (short)(buffer.get() & 0xFF);
				if(count > 0) {
					summaries = new HistorySummary[count & 0xFFFF];
					for(int i = 0; i < summaries.length; i++) {
						summaries[i] = new HistorySummary();
						summaries[i].read(buffer);
					}
				}else {
					summaries = null;
				}
			}
			return buffer;
		}
		
		@Override
		public String toString() {
			return "RenreFenHistoryQueryRsp [rspCode=" + rspCode + ", count=" + count + ", responseMsg=" + Arrays.toString(summaries)
					+ "]";
		}
	}

    public static class HistoryDetailItem extends BasePacket.Message {

		/**
		 * char is read as an unsigned 16-bit value, so 0xFFFF becomes 65535 rather than a negative
		 * number.
		 */
		public char startTime;
		public char endTime;
		public byte stage;

		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			startTime = buffer.getChar();
			endTime = buffer.getChar();
			stage = buffer.get();
			return buffer;
		}
	}

	public static class HistoryDetailV2 extends  HistoryDetailItem {
		public byte wearState;
		public byte chargeState;
		/**
		 * Adds two bytes after the five base bytes, charge state first and then wear state, seven
		 * bytes per item in all.
		 */
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			super.read(buffer);
			chargeState = buffer.get();
			wearState = buffer.get();
			return buffer;
		}
	}

	public static class HistoryDetailRsp extends BasePacket.Response {
		public int count;
		public BasePacket.Message[] items;

		private DeviceType deviceType;

		/**
		 * The header's numeric device type chooses the item layout, seven-byte items for the 502T
		 * and five-byte items otherwise.
		 */
		public HistoryDetailRsp(short deviceType) {
			this.deviceType = DeviceType.fromCode(deviceType);
		}

		public ByteBuffer buffer;

		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			// Keeps a reference to the buffer it last read from.
			this.buffer = buffer;
			rspCode = buffer.get();
			if(rspCode == 0) {
				count = buffer.get() & 0xFF;
				if(count > 0) {
					// reuse already allocated items when present
					if(items == null) {
						if(deviceType == DeviceType.DEVICE_TYPE_RENREFEN_502T){
							items = new HistoryDetailV2[count & 0xFFFF];
							for (int i = 0; i < items.length; i++) {
								items[i] = new HistoryDetailV2();
								items[i].read(buffer);
							}
						} else {
							items = new HistoryDetailItem[count & 0xFFFF];
							for (int i = 0; i < items.length; i++) {
								items[i] = new HistoryDetailItem();
								items[i].read(buffer);
							}
						}

					}else {
						// The existing array sets how many items are read: its length wins over
						// the new count, and null slots are skipped without consuming bytes.
						for(int i = 0; i < items.length; i++) {
							if(items[i] != null) {
								items[i].read(buffer);
							}
						}
					}
				}else {
					items = null;
				}
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "RenreFenHistoryDetailQueryRsp{" +
					"count=" + count +
					", deviceType=" + deviceType +
					'}';
		}
	}

    public static class WrappedMessage extends BasePacket.Message {
        public byte prefix;
        public StatusInfo payload;

        /**
         * The prefix is fixed at 0x01, so the written form is that byte followed by the five
         * StatusInfo bytes.
         */
        public WrappedMessage(StatusInfo payload) {
            this.prefix = 0x01; 
            this.payload = payload;
        }

        @Override
        public ByteBuffer write(ByteBuffer buffer) {
            buffer.put(prefix);
            payload.write(buffer);
            return buffer;
        }
    }
    
    
    public static class IntPair extends BasePacket.Message {
 	   public int start;
 	   public int end;

 	   public IntPair(int start, int end) {
 	      this.start = start;
 	      this.end = end;
 	   }
 	   
 	   
 	   @Override
 	    public ByteBuffer write(ByteBuffer buffer) {
 		  buffer.putInt(start);
 		  buffer.putInt(end);
 		  return buffer;
 	   }
 	   
 	   @Override
	    public ByteBuffer read(ByteBuffer buffer) {
 		   start = buffer.getInt();
 		   end = buffer.getInt();
 		   return buffer;
	    }
    }
    
    public static class TimeRecord extends BasePacket.Message {
		public int time;
		public short duration;
		public byte type;
		
		
		public TimeRecord(int time, short duration, byte type) {
			super();
			this.time = time;
			this.duration = duration;
			this.type = type;
		}


		@Override
		public ByteBuffer write(ByteBuffer buffer) {
			buffer.putInt(time);
			buffer.putShort(duration);
			buffer.put(type);
			return buffer;
		}
		
		@Override
		public ByteBuffer read(ByteBuffer buffer) {
			time = buffer.getInt();
			duration = buffer.getShort();
			type = buffer.get();
			return buffer;
		}
	}

    public boolean isValid() {
		return checkCrc(data);
    }
	
	/**
	 * Works on the backing array from index 0. A built frame with 13 bytes of header and body has
	 * the CRC at 13 to 16 and limit 21, so this hashes bytes 0 to 12 and compares the int at 13. A
	 * limit below 8 throws instead of returning false.
	 */
	public boolean checkCrc(ByteBuffer buffer) {
		if(buffer != null) {
			// the CRC is stored 8 bytes before the end, ahead of the 4-byte trailer
			CRC32 checksum = new CRC32();
			checksum.update(buffer.array(), 0, buffer.limit() - 8);
			int crc = (int)(checksum.getValue() & 0xFFFFFFFFL);
			int crc2 = buffer.getInt(buffer.limit() - 8);
			return crc == crc2;
		}
		return false;
	}
    
    /**
     * The body field must already be set, since writeTo writes it after the new header. clear
     * resets position and limit to 1024, and a frame longer than 1024 bytes overflows the buffer.
     * The method returns true whenever it finishes.
     */
    public boolean build(byte type, byte mode) {
    	header = new Header(type, mode);
    	data.clear();
    	writeTo(data);
    	
    	CRC32 checksum = new CRC32();
   	    checksum.update(data.array(), 0, data.position());
   	    // The mask and cast keep the CRC's 32-bit pattern as an int, even when the int is
   	    // negative.
   	    crcValue = (int)(checksum.getValue() & 0xFFFFFFFFL);
   	 
   	    // CRC followed by the frame trailer
   	    data.putInt(crcValue);
   	    data.put((byte)0x24);
   	    data.put((byte)0x5F);
   	    data.put((byte)0x40);
   	    data.put((byte)0x2D);
   	    // After this, data holds exactly one frame from 0 to the limit, and isValid depends on
   	    // that limit.
   	    data.limit(data.position());
   	    return true;
    }
    
    public ByteBuffer writeTo(ByteBuffer buffer) {
		// Resetting the position means any earlier content is overwritten from the start.
		buffer.position(0);
		header.write(buffer);
		body.write(header, buffer);
		return buffer;
	}
    
    public boolean tryParse(ByteBuffer buffer) {
    	if(buffer != null) {
    		// tryParse returns true only when parse succeeds and does not return null.
    		return parse(buffer) != null;
    	}
    	return false;
    }
    
    public ByteBuffer parse(ByteBuffer buffer) {
    	// Fresh header and body objects are made for each parse, so nothing carries over from an
    	// earlier frame.
    	header = new Header();
    	body = new BodyCodec();
    	
    	// readHeader rewinds to position 0 and leaves the position at 7, where the command code is
    	// read.
    	header.readHeader(buffer);
		if(body.read(header, buffer) == null) {
			return null;
		}
	// Saves the last four bytes of the buffer, read without moving the position.
	crcValue = buffer.getInt(buffer.limit() - 4);
		return buffer;
	}

	public static class BodyCodec extends PacketBody {
        public BodyCodec() {}
    	
        public BodyCodec(byte code, BasePacket.Message body) {
			super(code, body);
		}

		public ByteBuffer write(PacketHeader header, ByteBuffer buffer) {
			buffer.put(code);
			message.write(buffer);
	        return buffer;
	    }
		
		/**
		 * Type 0 is always read as a generic Response. Response and push types go by command code,
		 * and unknown codes fall back to Response. Any other type returns null without reading the
		 * message.
		 */
		public ByteBuffer read(PacketHeader header, ByteBuffer buffer) {
			code = buffer.get();
			if(header.type == 0) {
				message = new Response();
			}else if(header.type == TYPE_RESPONSE || header.type == TYPE_PUSH) {
				switch(code) {
					case (byte)0x11:
						message = new DeviceInfoRsp();
						break;
					case (byte)0x12:
						message = new VersionRsp();
						break;
					case (byte)0x40:
						message = new PowerRsp();
						break;
					case (byte)0x41:
						// Gets the header type, because a type-1 frame carries no response code
						// byte.
						message = new SleepStatusRsp(header.type);
						break;
					case (byte)0x42:
						message = new DeviceStatusRsp();
						break;
					case (byte)0x43:
						message = new BatteryRsp();
						break;
					case (byte)0x20:
						message = new SleepDataRsp();
						break;
					case (byte)0x21:
						message = new IntValueRsp();
						break;
					case (byte)0x50:
						message = new HistoryRsp();
						break;
					case (byte)0x51:
						message = new HistoryDetailRsp(header.deviceType);
						break;
					default:
						message = new Response();
						break;
				}				
			}else {
				return null;
			}
			
			// Any exception from the message read, such as running past the buffer's limit on a
			// short frame, turns into a null result.
			try {
				message.read(buffer);
			} catch (Exception e) {
				return null;
			}
	        return buffer;
	    }
    }

}
