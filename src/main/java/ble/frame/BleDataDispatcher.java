/*
 * Parses each incoming BLE byte array with FrameParser and, for item keys 2 and 5, posts a task
 * carrying that item's FrameData to the handler, so the callbacks run on the handler's looper
 * rather than inside dispatch. One shared instance is created eagerly and returned by getInstance.
 */
package ble.frame;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BleDataDispatcher
{
  public Handler handler;
  
  private static BleDataDispatcher instance = new BleDataDispatcher();
  
  public final String action = "BleDataAvailable";
  
  public BleDataDispatcher()
  {
    this.handler = new DispatchHandler(this);
  }
  
  public static synchronized BleDataDispatcher getInstance()
  {
    return instance;
  }
  
  public void dispatch(byte[] original_data)
  {
    HashMap data = FrameParser.parse(original_data);
    // time and ack frames carry no items
    if (data != null)
    {
      for (Map.Entry cursor : (Set<Map.Entry>) data.entrySet())
      {
        // Keys are the item's signed type byte, boxed as Integer by FrameParser.
        Integer k = (Integer)cursor.getKey();
        Object v = cursor.getValue();
        // Key 2 goes to Command3Task and key 5 to Command4Task; every other key is ignored.
        switch (k.intValue()) {
        case 2: 
          FrameData item3 = (FrameData)v;
          this.handler.post(new Command3Task(this, item3));
          break;
        case 5: 
          FrameData item4 = (FrameData)v;
          this.handler.post(new Command4Task(this, item4));
        }
      }
    }
  }
}
