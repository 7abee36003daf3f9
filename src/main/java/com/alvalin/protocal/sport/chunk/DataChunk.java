/*
 * Holds one block of sampled values: a start timestamp, an interval, an item count and the raw int
 * values.
 */
package com.alvalin.protocal.sport.chunk;

public class DataChunk {
	public int[] getValues() {
        return values;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long timestamp;
	public int interval;
	public int itemCount;
	public int[] values;
	
	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append("timeStamp " + timestamp);
	    sb.append(", interval " + interval);
	    sb.append(", item_count " + itemCount);
	    sb.append(", data count" + (values == null ? 0 : values.length));
	    sb.append(" [");
	    if (values != null) {
	        for (int v : values) {
	            sb.append(v + ",");
	        }
	    }
	    sb.append("]");
	    return sb.toString();
	}
}
