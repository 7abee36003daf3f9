/*
 * Lazily builds one shared Gson on first call, rechecking null inside a lock on the Gson class.
 */
package com.briririo.blesdk.framework.json;

import com.google.gson.Gson;

public class GSONUtil {
  private static Gson gson;
  public static Gson gson(){
    if(gson==null){
      synchronized (Gson.class){
        if(gson==null){
          gson = new Gson();
        }
      }
    }
    return gson;
  }

}
