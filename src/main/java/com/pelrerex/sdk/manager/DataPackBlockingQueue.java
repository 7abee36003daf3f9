/*
 * A map from reply sequence number to value that only takes a value whose sequence was first
 * registered with markPending. putIfPending stores the value and unregisters the sequence, and
 * takeByKey later removes and returns it.
 */
package com.pelrerex.sdk.manager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 封包队列
 *
 */
public class DataPackBlockingQueue<T extends Object> extends HashMap<Integer, T> {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Pending sequences are kept as decimal strings, and markPending keeps the list free of
	 * duplicates.
	 */
	private ArrayList<String> mSendPackHeadSeq ;
	
	public DataPackBlockingQueue()
	{
		mSendPackHeadSeq = new ArrayList<String>();
	}
	
	 
	/**
	 * 记录待应答的序号
	 * @param key
	 */
	public synchronized void markPending(int key)
	{
		String seq = String.valueOf(key);
		if(!mSendPackHeadSeq.contains(seq)){
			mSendPackHeadSeq.add(seq);
		}
	}
	
	/**
	 * 序号已记录时添加指定值并移除该序号
	 * @param valueObj
	 * @param replySeq
	 * @return 始终为false
	 */
	public synchronized boolean putIfPending(T valueObj, int replySeq) {
		String seq =String.valueOf(replySeq);
		if(mSendPackHeadSeq.contains(seq)){
			super.put(replySeq, valueObj);
			// seq is a String, so this calls remove(Object) and deletes the matching entry rather
			// than an element by position.
			mSendPackHeadSeq.remove(seq);
		}
		return false;
	}
	
	public synchronized T takeByKey(int replySeq){
		// Returns null when no reply for that sequence has been stored.
		return remove(replySeq);
	}
	
}
