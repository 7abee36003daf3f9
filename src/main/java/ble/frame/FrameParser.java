/*
 * Splits a BLE buffer into items keyed by type byte, using a fixed table of data lengths per type.
 * parse treats a seven-byte frame starting -48, -17 as a time frame that sets the shared static
 * base timestamp and returns null; ack frames also return null, and any other buffer is parsed
 * into items stamped relative to that base. syncTime sets the base without parsing. Until a time
 * frame arrives the base stays 0.
 */
package ble.frame;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FrameParser
{
  /**
   * Maps an unsigned item type to its data length, not counting the three-byte header.
   */
  private static Map lengthTable = new HashMap();
  private static long timestamp;
  
  static
  {
    lengthTable.put(Integer.valueOf(1), Integer.valueOf(50));
    lengthTable.put(Integer.valueOf(2), Integer.valueOf(1));
    lengthTable.put(Integer.valueOf(3), Integer.valueOf(1));
    
    lengthTable.put(Integer.valueOf(4), Integer.valueOf(1));
    lengthTable.put(Integer.valueOf(5), Integer.valueOf(1));
    lengthTable.put(Integer.valueOf(6), Integer.valueOf(1));
    
    lengthTable.put(Integer.valueOf(7), Integer.valueOf(15));
    lengthTable.put(Integer.valueOf(8), Integer.valueOf(12));
    lengthTable.put(Integer.valueOf(9), Integer.valueOf(16));
    lengthTable.put(Integer.valueOf(10), Integer.valueOf(8));
    lengthTable.put(Integer.valueOf(11), Integer.valueOf(4));
    lengthTable.put(Integer.valueOf(12), Integer.valueOf(4));
    lengthTable.put(Integer.valueOf(13), Integer.valueOf(4));
    lengthTable.put(Integer.valueOf(14), Integer.valueOf(12));
    lengthTable.put(Integer.valueOf(15), Integer.valueOf(4));
    lengthTable.put(Integer.valueOf(16), Integer.valueOf(4));
    lengthTable.put(Integer.valueOf(238), Integer.valueOf(1));
    lengthTable.put(Integer.valueOf(17), Integer.valueOf(60));
    lengthTable.put(Integer.valueOf(18), Integer.valueOf(48));
    
  }
  
  /**
   * Walks items from index 0, each a type byte, a two-byte age and lengthOf(type) data bytes,
   * stopping at the first unknown type or item that would overrun the buffer; a repeated type
   * replaces the earlier item.
   */
  private static HashMap parseFrames(byte[] data, int start)
  {
    HashMap result = new HashMap();
    
    int cursor = 0;
    // A lone trailing byte cannot hold an item header, so the loop ends one byte early.
    while (cursor < data.length - 1)
    {
      byte item = data[cursor];
      // The mask gives the unsigned type, so byte -18 is looked up as 238.
      int itemDataLength = lengthOf(item & 0xFF);
      
      // unknown item: its length is unknown, so nothing after it can be parsed
      if (itemDataLength <= 0)
      {
        break;
      }
      
      // truncated item: header and data must fit in what is left of the buffer
      if (itemDataLength > data.length - cursor - 3)
      {
        break;
      }
      
      // Example: a 20-byte buffer starting with type 2 (length 1) passes 1 <= 17, the item spans
      // bytes 0 to 3 and the cursor moves to 4.
      FrameData currentItem = new FrameData(timestamp, data, cursor, itemDataLength, 1);
      // The key is the signed byte, so type 238 is stored under -18 while types 1 to 18 keep their
      // values.
      result.put(Integer.valueOf(item), currentItem);
      cursor += currentItem.frameLength();
    }
    
    return result;
  }
  
  public static int lengthOf(int command)
  {
    // Unknown types return -1, which parseFrames treats as the end of parsable items.
    if (lengthTable.containsKey(Integer.valueOf(command))) {
      return ((Integer)lengthTable.get(Integer.valueOf(command))).intValue();
    }
    
    return -1;
  }
    
  public static boolean isHeaderFrame(byte[] data)
  {
    // -48 and -33 are the signed forms of 0xD0 and 0xDF.
    return (isShortFrame(data)) && (-48 == data[0]) && (-33 == data[1]);
  }
  
  public static boolean isShortFrame(byte[] data)
  {
    return (data != null) && (7 == data.length);
  }
  
  public static boolean isAckFrame(byte[] data)
  {
    // Ack frames are accepted at either seven or twenty bytes, with second byte -18 (0xEE).
    return (data != null) && ((7 == data.length) || (20 == data.length)) && (-48 == data[0]) && (-18 == data[1]);
  } 
  
  public static boolean isLongFrame(byte[] data)
  {
    return (data != null) && (20 == data.length);
  }
  
  public static boolean isTimeFrame(byte[] data)
  {
    return (isShortFrame(data)) && (-48 == data[0]) && (-17 == data[1]);
  }
  
  public static HashMap parse(byte[] data)
  {
    // The time check runs first; header frames are not excluded and reach parseFrames like any
    // other non-ack buffer.
    if (isTimeFrame(data))
    {
      // little-endian seconds in bytes 2..5, kept in milliseconds
      timestamp = (data[2] & 0xFF) + ((data[3] & 0xFF) << 8) + ((data[4] & 0xFF) << 16) + ((data[5] & 0xFF) << 24);
      // Example: bytes 2 to 5 of 0x10, 0, 0, 0 give 16 seconds, stored as 16000 ms.
      timestamp = timestamp * 1000L;
      new Date(timestamp);
    }
    else if (!isAckFrame(data))
    {
      // data must not be null here, since parseFrames reads data.length.
      return parseFrames(data, 1);
    }
    
    return null;
  }
  
  /**
   * Same decoding as the time branch of parse; non-time frames leave the base unchanged.
   */
  public static void syncTime(byte[] data)
  {
    if (isTimeFrame(data))
    {
      timestamp = (data[2] & 0xFF) + ((data[3] & 0xFF) << 8) + ((data[4] & 0xFF) << 16) + ((data[5] & 0xFF) << 24);
      timestamp = timestamp * 1000L;
    }
  }
}
