/*
 * Maps short codes to byte values through a raw map filled once in the static initializer; lookup
 * boxes the argument as Short so it matches the stored keys.
 */
package ble.frame;

import java.util.HashMap;
import java.util.Map;

public class CodeTable
{
  /**
   * Keys are boxed Short and values boxed Byte; an Integer key would never match, because
   * Short.equals only accepts Short.
   */
  private static Map table;
  
  static
  {
    table = new HashMap();
    
    table.put(Short.valueOf((short)0x4 ), Byte.valueOf((byte)8));
    table.put(Short.valueOf((short)0xc ), Byte.valueOf((byte)7));
    table.put(Short.valueOf((short)0xe ), Byte.valueOf((byte)7));
    
    table.put(Short.valueOf((short)0x30 ), Byte.valueOf((byte)8));
    table.put(Short.valueOf((short)0x39 ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x40 ), Byte.valueOf((byte)2));
    table.put(Short.valueOf((short)0x42 ), Byte.valueOf((byte)2));
    table.put(Short.valueOf((short)0x44 ), Byte.valueOf((byte)8));
    
    table.put(Short.valueOf((short)0x1 ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x2 ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x3 ), Byte.valueOf((byte)8));
    // overrides the earlier entry for 0x4
    table.put(Short.valueOf((short)0x4 ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x5 ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x28 ), Byte.valueOf((byte)4));
    table.put(Short.valueOf((short)0x3c ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x4e ), Byte.valueOf((byte)1));
    
    table.put(Short.valueOf((short)0x6 ), Byte.valueOf((byte)1));
    // The entries from here down have the same keys and values as ExtendedCodeTable.
    table.put(Short.valueOf((short)0x14 ), Byte.valueOf((byte)12));
    table.put(Short.valueOf((short)0x21 ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x22 ), Byte.valueOf((byte)1));
    
    // Keys 80 to 83 are written in decimal and equal 0x50 to 0x53.
    table.put(Short.valueOf((short)80 ), Byte.valueOf((byte)1)); // 50
    table.put(Short.valueOf((short)81 ), Byte.valueOf((byte)1)); // 51
    table.put(Short.valueOf((short)82 ), Byte.valueOf((byte)1)); // 52
    table.put(Short.valueOf((short)83 ), Byte.valueOf((byte)1)); // 53
  }
  
  /**
   * Callers must pass a key present in the table: for an absent key such as 7, get returns null
   * and unboxing it throws NullPointerException.
   */
  public static byte lookup(short key)
  {
    return ((Byte)table.get(Short.valueOf(key))).byteValue();
  }
}
