/*
 * Builds a fixed-size byte payload by appending bytes, shorts and ints through chained put calls,
 * counting how many bytes have been written. encodeToString renders only those written bytes as
 * uppercase hex, and calculateCrc gives an 8-bit additive checksum over a prefix of an array.
 */
package com.zalsarel.android.api.utils;

import java.nio.ByteBuffer;

public class DisplayConfigBuffer {

  public static final short CURRENT_VERSION = 0x0001;

  private static final String HEXES = "0123456789ABCDEF";

  private final ByteBuffer buffer;

  private int dataCount = 0;
  
  /**
   * Adds the bytes as unsigned values and keeps the low 8 bits, e.g. 0xFF plus 0x02 is 0x101,
   * returned as 0x01.
   */
  static byte calculateCrc(byte[] starts, int length) {
    int sum = 0;
    for (int i = 0; i < length; i++) {
      sum += starts[i] & 0xff;
    }
    return (byte) sum;
  }

  static String encodeHex(byte[] array, int length) {
    final StringBuilder hex = new StringBuilder(length * 2);
    for (int i = 0; i < length; i++) {
      final byte b = array[i];
      // High nibble first, so the byte 0x3C becomes "3C".
      hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
    }
    return hex.toString();
  }

  /**
   * Writing more bytes than capacity makes the ByteBuffer throw a BufferOverflowException.
   */
  public DisplayConfigBuffer(int capacity){
    buffer = ByteBuffer.allocate(capacity);
  }
  
  public String encodeToString(){
    int capacity = dataCount;
    return encodeHex(this.buffer.array(), capacity);
  }

  /**
   * Returns the whole backing array, including the zero bytes past the written count.
   */
  public byte[] getBytes() {
    return this.buffer.array();
  }

  public DisplayConfigBuffer putByte(byte value) {
    this.buffer.put(value);
    dataCount++;
    return this;
  }

  public DisplayConfigBuffer putInt(int value) {
    // ByteBuffer writes big-endian by default, so the value 1 is stored as 00 00 00 01.
    this.buffer.putInt(value);
    dataCount = dataCount + 4;
    return this;
  }

  public DisplayConfigBuffer putShort(short value) {
    this.buffer.putShort(value);
    dataCount = dataCount + 2;
    return this;
  }
}
