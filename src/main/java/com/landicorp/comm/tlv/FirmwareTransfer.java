/*
 * Runs a firmware update over a device link on a worker thread: start2 records the device, image
 * path and listener, then spawns a thread that calls transfer. transfer loads the image file and
 * opens the device with this object as its callback. doTransfer then sends a verify frame and the
 * image in chunks, and each send waits for an acknowledgement and a reply. The link callbacks feed
 * that thread: onSendOK and onError release the dataLock wait in sendBytes, and onReceive queues
 * replies for receiveBytes. The listener gets progress fractions and then either success or the
 * code held in errorCode.
 */
package com.landicorp.comm.tlv;

import android.content.Context;
import android.content.Intent;

import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.link.SyncQueue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FirmwareTransfer implements CommunicationCallBack {

	/**
	 * Starts with no image, zero progress and a zero error code.
	 */
	protected FirmwareTransfer() {
		resetState();
	}

	/**
	 * Sets the top 16 bits, so the result is always negative. Small negative codes pass through
	 * unchanged: -2 is 0xFFFFFFFE and stays -2, while 5 becomes 0xFFFF0005.
	 */
	protected int toErrorCode( int ec ) {
		return  ((ec))|0xFFFF0000;
	}

	/**
	 * Keeps the low 16 bits, so a device status lands in 0..65535 and cannot collide with the
	 * negative codes from toErrorCode. A short status of 0xFFFF sign-extends to -1 and comes out
	 * as 65535.
	 */
	protected int toStatusCode( int sts ) {
		return (sts & 0xFFFF);
	}

	/**
	 * Returns 20000 ms, used both for the acknowledgement wait in sendBytes and for each reply
	 * read.
	 */
	protected int getTimeout() {
		int timeout = 20000;
		if (deviceInfo.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK) {
        }
		return timeout;
	}

	protected byte[] readFrame() {
		return receiveBytes(getTimeout());
	}

	/**
	 * The listener is held weakly, so once it has been collected the result is dropped without
	 * notice.
	 */
	protected void notifySuccess() {
		ProgressListener l = listener.get();
		
		if (l!=null) {
			l.onSuccess();
		}
	}
	
	protected void notifyFailure() {
		ProgressListener l = listener.get();
		
		if (l!=null) {
			l.onError(errorCode);
		}
	}
	
	protected void notifyProgress() {
		ProgressListener l = listener.get();
		
		if (l!=null) {
			l.onProgress(progress);
		}
	}

	/**
	 * Runs on the worker thread. errorCode starts at -100 and is reported only if an exception
	 * escapes before any step sets its own code, for example when firmwarePath was never set and
	 * new File throws.
	 */
	protected void transfer() {
		boolean res;
		errorCode = -100;

		res = false;
		try {
			// The do-while(false) lets each failing step break straight to the failure path, and
			// each step has already stored its own errorCode.
			do {
				if (!loadFirmware(firmwarePath)) break;

				if (!openDevice2(deviceInfo)) break;

				if (!doTransfer()) {
					closeDevice();
					break;
				}
				res = true;
				break;
			} while (false);

			if ( res ) {
				closeDevice();
				// Cleared before notifying, so a listener callback that calls start2 again is
				// accepted.
				running = false;
				notifySuccess();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		running = false;
		notifyFailure();
	}

	protected void closeDevice() {
        if (commManager!=null) {
            commManager.closeDevice();
        }
	}

	/**
	 * Returns true only when the verify exchange and every chunk exchange succeed. On any failure
	 * errorCode holds a negative code from toErrorCode or the device status from toStatusCode, and
	 * the caller then closes the device.
	 */
	protected boolean doTransfer() {
		boolean res = false;

        errorCode = 0;

        // The codec holds the image and the chunk cursor; resetOffset makes the first chunk start
        // at byte 0.
        FrameCodec fr = new FrameCodec(firmware);
        fr.resetOffset();

		res = false;
        do {
            // The first exchange sends the image size and its CRC. The reply must hold more than
            // the two status bytes, because it has to carry tag 0xdf42.
            byte[] frame = fr.getCrcFrame();

            if ( !sendBytes(frame) ) {
            	errorCode = toErrorCode(-2);
            	break;
            }

            byte[] data = readFrame();
            if ( data==null || ((data.length)<=2) ) {
            	errorCode = toErrorCode(-3);
            	break;
            }

            if ( !fr.parseResponse(data, 0, data.length) ) {
            	errorCode = toErrorCode(-4);
            	break;
            }

            // A readable reply with a non-OK status reports that status rather than a negative
            // code.
            if ( !fr.isStatusOk() ) {
            	errorCode = toStatusCode(fr.getStatus());
            	break;
            }

            TlvItem tlv = fr.getTlv((short) 0xdf42);
            if ( tlv==null ) {
            	errorCode = toErrorCode(-5);
            	break;
            }

            if ( tlv.length != 4 ) {
            	errorCode = toErrorCode(-6);
            	break;
            }

            // value[0..3] are combined big-endian and then cast to short, so only value[2] and
            // value[3] remain: bytes 00 00 08 00 give 0x0800, that is 2048.
            short xpcsz = (short) TlvItem.combineShorts ((short) TlvItem.fromBytes(tlv.value[3], tlv.value[2]), (short) TlvItem.fromBytes(tlv.value[1], tlv.value[0]) );
            if ( xpcsz <= 0 ) { 
            	errorCode = toErrorCode(-8);
            	 break;
            }

            // bsize ends as the smaller of 4096 and xpcsz, for example 2048 when xpcsz is 2048 and
            // 4096 when xpcsz is 8000.
            final int BLOCK_SIZE = 4*1024;
            short bsize = 0;
            
            if ( BLOCK_SIZE > xpcsz ) {
             	if (BLOCK_SIZE <= xpcsz) {
             		bsize = BLOCK_SIZE;
             	} else {
             		bsize = xpcsz;
             	}
            } else {
            	bsize = BLOCK_SIZE;
            }
            
            // Progress grows by bsize/length per chunk and is clamped at 1.0, since the last chunk
            // may be shorter. For 10000 bytes with bsize 4096 it steps 0.4096, 0.8192, then
            // 1.2288, clamped to 1.0.
            float add = (float) bsize / firmware.length;   
            
            // Rounds up so the final partial block is sent: 10000 bytes with bsize 4096 give 3
            // blocks, the last of 1808 bytes. An empty image gives 0 blocks, so only the verify
            // exchange runs.
            int blocks = (firmware.length + (bsize-1)) / bsize;   
            
            for ( int i=0; i<blocks; i++ ) {
            	// nextChunk advances the codec cursor and flags the final block, so this loop
            	// count must match its chunk boundaries.
            	frame = fr.nextChunk(bsize);
            	
            	if ( !sendBytes(frame) ) {
            		errorCode = toErrorCode(-2);
            		return false;
            	}

            	data = readFrame();
                // Only empty replies are caught here; a reply shorter than the two status bytes
                // fails in parseResponse below.
                if ( data==null || ((data.length)<=0) ) {
                	errorCode = toErrorCode(-3);
                	return false;
                }
                
                if ( !fr.parseResponse(data, 0, data.length) ) {
                	errorCode = toErrorCode(-4);
                	return false;
                } 

                if ( !fr.isStatusOk() ) {
                	errorCode = toStatusCode(fr.getStatus());
                	return false;
                } 

                progress += add;
                if ( progress > 1.0 ) progress = 1.0f;
                notifyProgress();
            }
            
            res = true;
            // Set to exactly 1.0 so the last report is complete despite float rounding, and also
            // after an empty image where the loop adds nothing.
            progress = 1.0f;
            notifyProgress();
            break;
        } while (false);
        
        return res;
	}

    protected void resetState() {
        firmware = null;
        progress = 0;
    	errorCode = 0;
    }

    @Override
	public void onReceive(byte[] response) {
        // Called by the link for each incoming reply; receiveBytes takes replies off this queue.
        responseQueue.increase(response);
	}

	@Override
	public void onError(int code, String description) {
        // Link error codes 20 and 21 also broadcast a close state. The context is held weakly, so
        // the broadcast is skipped once the context has been collected.
        if (code == 20 || code == 21) {
            Intent intent = new Intent();
            intent.setAction("com.landicorp.bleBroadcast");
            intent.putExtra("deviceState", "close");
            Context ctx = (contextRef != null) ? contextRef.get() : null;
            if (ctx != null) ctx.sendBroadcast(intent);
        }
        // Wakes a waiting sendBytes with ackReceived false, so the pending send fails at once
        // instead of running out its timeout.
        synchronized (dataLock) {
            ackReceived = false;
            dataLock.notify();
        }
        try {
            if ( workerThread!=null ) workerThread.interrupt();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}

	@Override
	public void onHealthDataChange(byte[] data) {

	}

	@Override
	public void onProgress(byte[] data) {
		
	}
	
	@Override
	public void onSendOK() {
        synchronized (dataLock) {
            ackReceived = true;
            dataLock.notify();
        }
	}

	@Override
	public void onTimeout() {
	}

	/**
	 * Returns true only when exchangeData accepts the frame by returning 0 and onSendOK then
	 * arrives within getTimeout. A timeout, an interrupt or onError all return false.
	 */
	protected boolean sendBytes(byte[] bytes) {
        //drop stale responses
		responseQueue.clear();

		//send command
        List<Byte> data = new ArrayList<>(bytes.length);
        // exchangeData takes a List of boxed bytes, so the frame is copied byte by byte.
        for (int i = 0; i<bytes.length; i++) {
            byte b = bytes[i];
            data.add(b);
        }
        // exchangeData runs while dataLock is held, so an onSendOK from another thread blocks
        // until wait releases the lock, and its notify cannot be missed.
        synchronized (dataLock) {
            if(commManager.exchangeData(data, 0L) != 0) {
            	return false;
            } else {
                //this lock is used to check whether is sent is finished, will be unlocked by onSendOk
                try {
                    ackReceived = false;
                    // wait can also return on timeout or spuriously, so ackReceived decides the
                    // result, not the wakeup.
                    dataLock.wait(getTimeout());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //if wait unlock by onSendOK method
                if (ackReceived) {
                	return true;
                } else {
                	return false;
                }
            }
        }
	}


	/**
	 * Waits up to timeout ms for the next reply queued by onReceive; doTransfer treats a null
	 * result as no reply.
	 */
	protected byte[] receiveBytes(int timeout){
		return responseQueue.decrease(timeout);
	}

    /**
     * Read by notifyFailure. Negative values come from toErrorCode or from the initial -100 in
     * transfer; other values come from toStatusCode.
     */
    protected volatile int errorCode;
    /**
     * Fraction from 0 to 1 reported to the listener; resetState sets it back to 0.
     */
    protected volatile float progress;
    protected byte[] firmware;
    protected SyncQueue<byte[]> responseQueue = new SyncQueue<>();
    /**
     * Guards ackReceived and pairs the wait in sendBytes with the notify from onSendOK and
     * onError.
     */
    protected Object dataLock = new Object();
    /**
     * Serializes start2, so two calls cannot both see running as false.
     */
    protected Object startLock = new Object();
    protected boolean ackReceived = false;
    protected CommunicationManagerBase commManager = null;
    protected WeakReference<ProgressListener> listener;
    protected WeakReference<Context> contextRef = null;
	protected String firmwarePath;
	/**
	 * True from start2 until transfer finishes; start2 refuses a second transfer meanwhile.
	 */
	protected boolean running = false;
	protected DeviceInfo deviceInfo;
	protected Thread workerThread = null;

	
	/**
	 * Returns false while a transfer runs. Otherwise it starts one on a new thread and returns
	 * true at once, and the outcome arrives through the listener. A null firmwarePath keeps the
	 * path from the previous call.
	 */
	public boolean start2(Context context, String firmwarePath, DeviceInfo deviceInfo, ProgressListener listener) {
        synchronized(startLock) {
        	if (running) return false;
        	
            resetState();
            this.running = true;
            this.deviceInfo = deviceInfo;
            this.listener = new WeakReference<>(listener);
            contextRef = new WeakReference<>(context);
            if (firmwarePath!=null) this.firmwarePath = new String(firmwarePath);

            workerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					transfer();
				}
			});

            workerThread.start();
		
			return true;
        }
	}
	
	/**
	 * Reads the whole file into firmware. A missing file or a read or close failure returns false
	 * with errorCode -7, which toErrorCode leaves unchanged.
	 */
	protected boolean loadFirmware(String firmwarePath) {
		boolean res = true;
        File file = new File(firmwarePath);
        if(file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                firmware = new byte[(int)file.length()];
                // A single read may return fewer bytes than the file holds, so it is read fully.
                new DataInputStream(fileInputStream).readFully(firmware);
                fileInputStream.close();
                // Nulled after closing so the finally block does not close the stream a second
                // time.
                fileInputStream = null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                res = false;
            } catch (IOException e) {
                e.printStackTrace();
                res = false;                
            } finally {
            	if (fileInputStream!=null) {
            		try {
            			fileInputStream.close();
            		} catch (Exception e) {
            			e.printStackTrace();
            			res = false;
            		}
            	}
            }
        } else {
        	res = false;
        }
        if ( !res ) errorCode = toErrorCode(-7);
        
        return res;
	}
	
	/**
	 * Gets the manager for the device's channel and opens it with this object as callback, so link
	 * events reach onReceive, onSendOK and onError. A nonzero result fails with errorCode -1.
	 */
	protected boolean openDevice2(DeviceInfo deviceInfo) {
		boolean res = true;
        commManager = CommunicationManagerBase.getInstance(deviceInfo.getDevChannel(), contextRef.get());

        // open device
        if (commManager.openDevice(deviceInfo.getIdentifier(),
                this, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) != 0) {
        	errorCode = toErrorCode(-1);
            res = false;
        }
        return res;
	}

	private static final FirmwareTransfer INSTANCE = new FirmwareTransfer();

}
