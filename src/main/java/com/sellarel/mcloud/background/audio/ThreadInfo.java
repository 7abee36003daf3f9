/*
 * Groups a thread with a name and a tag, all initially null.
 */
package com.sellarel.mcloud.background.audio;

public class ThreadInfo {
    private Thread thread = null;
    private String name = null;
    private String tag = null;
}
