/*
 * Insertion-ordered map holding seven of CodeTable's entries with the same values; lookup behaves
 * like CodeTable's and throws NullPointerException for absent keys.
 */
package ble.frame;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExtendedCodeTable
{
  /**
   * Public and non-final, so any code can change or replace the map; LinkedHashMap iterates
   * entries in insertion order.
   */
  public static Map table;
  
  static
  {
    table = new LinkedHashMap();
    
    table.put(Short.valueOf((short)0x14 ), Byte.valueOf((byte)12));
    table.put(Short.valueOf((short)0x21 ), Byte.valueOf((byte)1));
    table.put(Short.valueOf((short)0x22 ), Byte.valueOf((byte)1));
    
    table.put(Short.valueOf((short)80 ), Byte.valueOf((byte)1)); // 50
    table.put(Short.valueOf((short)81 ), Byte.valueOf((byte)1)); // 51
    table.put(Short.valueOf((short)82 ), Byte.valueOf((byte)1)); // 52
    table.put(Short.valueOf((short)83 ), Byte.valueOf((byte)1)); // 53
        
  }
  
  public static byte lookup(short key)
  {
    return ((Byte)table.get(Short.valueOf(key))).byteValue();
  }
}
