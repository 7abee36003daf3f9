/*
 * Contract for talking to a paired device. Callers register file operations and a
 * ProtocolListener, push raw bytes with sendData, and ask for sport data as Tasks. The record,
 * summary, chunk and record-list queries take an index and count window plus a timeout and a
 * ProgressListener. Further queries fetch timezone info and the record count, and delete a window
 * of records. Results come back as Task values or through the registered callbacks.
 */
package com.alvalin.protocal;

import com.alvalin.future.Task;
import com.alvalin.protocal.sport.chunk.DataChunk;
import com.alvalin.protocal.sport.chunk.TimezoneInfo;
import com.alvalin.protocal.sport.record.SportRecord;

import java.util.List;

import org.msgpack.value.Value;

public interface IPaceProtocal {
	/**
	 * Sync kinds, each carrying the int value returned by getValue; the only kind, GPS storage, is
	 * 0.
	 */
	enum StoragySyncType {
		STORAGY_SYNC_GPS(0);
		int data;

		StoragySyncType(int data) {
			this.data = data;
		}

		public int getValue() {
			return data;
		}
	}

	public static interface RawDataCallback {
		public void onRawPacket(Value obj);

		public void onRawResponse(Value obj);
	}

	/**
	 * Gets the bytes downloaded so far together with the bytes still remaining.
	 */
	public static interface ProgressListener {
		public void onProgress(int downloadedBytes, int remainedBytes);
	}

	public static interface ResultCallback<T> {
		public void onError(Throwable e);

		// when returns true, the result is valid
		public boolean onSuccessCheck(T result);
	}

	public static interface FileOperations {
		void download(String uid, int attrMask, ResultCallback<byte[]> cb);

		void upload(String uid, int attrMask, byte[] data, ResultCallback<Void> cb);
	}

	void setFileOperations(IPaceProtocal.FileOperations ops);

	void setListener(ProtocolListener listener);

	void sendData(byte[] data);

	Task<List<SportRecord>> getSportRecordList(int index, int count, int timeout, ProgressListener progressListener);

	Task<DataChunk> getSportSummaries(int index, int count, int timeout, ProgressListener progressListener);
	
	Task<DataChunk> getSportChunks(int index, int count, int timeout, ProgressListener progressListener);
	
	Task<DataChunk> getSportRecords(int index, int count, int timeout, ProgressListener progressListener);
	
	Task<TimezoneInfo> getTimezoneInfo();
	
	Task<Integer> getRecordCount();
	
	Task<Void> deleteRecords(int index, int count);
}
