/*
 * Holds the ResultMode and software version reported for a bind, with a toString for logging.
 */
package com.android.mltcode.blecorelib.bean;

import com.android.mltcode.blecorelib.mode.ResultMode;

/**
 * BindResult has result、softVersion
 */
public class BindResult {
  public ResultMode result;
  public String softVersion;

  @Override
  public String toString() {
    return "BindResult{" +
        "result=" + result +
        ", softVersion='" + softVersion + '\'' +
        '}';
  }
}
