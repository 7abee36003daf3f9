/*
 * Holds one item copied out of a frame buffer: a type byte, a two-byte age and length data bytes.
 * The age is combined with a base timestamp into timestamp and timeText, and frameLength gives the
 * item's full size so a parser can step to the next item.
 */
package ble.frame;

import cc.norvaria.sdk.ble.utils.ByteUtils2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FrameData
{
  public byte[] data;
  public byte type;
  public long timestamp;
  public String timeText;
  
  /**
   * The age field is read from the two bytes following the type byte at offset.
   */
  public FrameData(long timestamp, byte[] data, int offset, int length, int hopeLength)
  {
    DecimalFormat df = new DecimalFormat("######0.000");
    
    this.type = data[offset];
    
    byte[] bytes = new byte[2];
    System.arraycopy(data, offset + 1, bytes, 0, bytes.length);
    int secondsAgo = Math.abs(ByteUtils2.bytesToInt(bytes));
    
    // timestamp adds the age directly, while timeText divides the base by 1000 (dropping its
    // milliseconds) and the age by 1000.0; base 5000 with age 250 gives 5250 and "5.250".
    this.timestamp = (secondsAgo + timestamp);
    this.timeText = df.format(timestamp / 1000L + secondsAgo / 1000.0D);
    this.data = new byte[length];
    // Requires offset + 3 + length <= data.length, otherwise arraycopy throws.
    System.arraycopy(data, offset + 3, this.data, 0, this.data.length);
  }
  
  public int frameLength()
  {
    return this.data.length + 3;
  }
  
  public String toString()
  {
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd,hh:mm:ss.SSS");
    return "[item=" + this.type + ", data.length=" + this.data.length + ", date=" + df.format(new Date(this.timestamp)) + "]";
  }
}
