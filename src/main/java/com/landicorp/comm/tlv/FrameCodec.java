/*
 * Builds the request frames of the update exchange and parses its replies. The image passed to the
 * constructor goes out first as one verify frame with its total size and CRC, then as chunk frames
 * from nextChunk. Each chunk frame carries the chunk bytes, their offset and their CRC, and
 * advances an internal cursor. Every frame is 0xFF 0xA0, a command byte, a flag byte, a two-byte
 * big-endian payload length, the TLV payload and a trailing zero. parseResponse splits a reply
 * into its trailing status and the TLVs before it, which isStatusOk and getTlv then read.
 */
package com.landicorp.comm.tlv;

public class FrameCodec {


	public FrameCodec(byte[] data) {
		this.data = data;
		this.offset = 0;
		initCrcTable();
	}

	public FrameCodec() {
		offset = 0;
		initCrcTable();
	}

	/**
	 * Needs the constructor that takes an image; the CRC covers the whole image.
	 */
	public byte[] getCrcFrame() {
		return buildVerifyFrame(data.length, computeCrc(data, 0, data.length));
	}

	public void resetOffset() {
		offset = 0;
	}

	public boolean isStatusOk() {
		return (status==OK_STATUS);
	}

	public short getStatus() {
		return status;
	}

    /**
     * Table-driven CRC over bytes from offset for size bytes. A start value of -1 (all ones) is
     * used as the register unchanged. Any other value is taken as a finished CRC and inverted
     * back, so a result can be passed in again to extend it over more data.
     */
    protected int updateCrc(int crc, byte[] bytes, int offset, int size) {
        int c = crc;
        int n;
        if (c!=0xFFFFFFFF) {
        	c = c ^ 0xFFFFFFFF;
        }
        
        if ( !crcReady ) {
        	initCrcTable();
        	crcReady = true;
        }
        for (n = 0; n < size; n++) {
        	// Masking with 0x00FFFFFF after the signed shift makes it an unsigned shift.
        	c = crcTable[(c & 0xff) ^ ((bytes[n+offset]) & 0xff)] ^ ((c >> 8) & 0x00FFFFFF);
        }
 
        return c^0xffffffff;
    }

    public int  computeCrc(byte[] data, int off, int size) {
    	return updateCrc(-1, data, off, size);
    }

    /**
     * In Java, & binds tighter than ^, so each step is an unsigned right shift, XORed with the
     * constant when the low bit was set.
     */
    protected void initCrcTable() {
    	for ( int i=0; i<256; i++ ) {
    		int c = i;
    		for (int k=8; k>0; k--) {
    			if ((c & 1) != 0) c = (c >> 1) & 0x7fffffff ^ 0xedb88320; else
    				c = (c >> 1) & 0x7fffffff;
    		}
    		crcTable[i] = c;
    	}
    }

 

    /**
     * The status is the last two bytes, big-endian, so a reply ending 0x90 0x00 gives 0x9000. A
     * non-OK status returns true without touching responseTlvs, so check isStatusOk before getTlv.
     * With an OK status, any bytes before it must yield at least one TLV or the result is false; a
     * bare two-byte reply yields an empty set.
     */
    public boolean parseResponse(byte[] respData, int respOffset, int respSize) {
        boolean res = false;       
        do  {
            if ( respSize<2 ) break;

            status = TlvItem.fromBytes (respData[respOffset+respSize-1], respData[respOffset+respSize-2]);
            if ( status != OK_STATUS ) {
                res = true;
                break;                
            }
            responseTlvs.clear2();
            // Parsing starts at respOffset.
            if ( ((respSize-2)>0) && (!(responseTlvs.parseAll(respData, respOffset, respSize-2)>0)) ) break;

            res = true;

        } while(false);

        
        return res;
    }

    /**
     * sz and crc are written big-endian. Each TLV takes 2 tag bytes, 1 length byte and 4 value
     * bytes, so the payload is 14 bytes, the frame 21, and the length bytes are 0x00 0x0E. TLV
     * order follows the TlvMap hash order, not add order.
     */
    public byte[] buildVerifyFrame(int sz, int crc) {
    	requestTlvs.clear2();
    	byte[] szbytes = {(byte) (sz>>24 & 0xff), (byte) (sz>>16 & 0xff), (byte) (sz>>8 & 0xff), (byte) ( sz & 0xff )}; 
    	byte[] crcbytes = {(byte) (crc>>24 & 0xff), (byte) (crc>>16 & 0xff), (byte) (crc>>8 & 0xff), (byte) ( crc & 0xff )};
    	TlvItem tlv1 = new TlvItem((short) 0xdf40, (int)4, szbytes);
    	TlvItem tlv2 = new TlvItem((short) 0xdf41, (int)4, crcbytes);
    	requestTlvs.add(tlv1);
    	requestTlvs.add(tlv2);

    	byte[] data = requestTlvs.toBytes();
        byte cmd[] = new byte[data.length+7];

        cmd[0] = (byte) 0xff;
        cmd[1] = (byte) 0xa0;
        cmd[2] = (byte) 0x00;
        cmd[3] = (byte) 0x00;

        cmd[4] = (byte) ((data.length>>8) & 0xff);
        cmd[5] = (byte) ((data.length) & 0xff);

        System.arraycopy(data, 0, cmd, 6, data.length );
        
        cmd[6+data.length] = 0; // trailing byte, left as 0

        return cmd;
    }

    /**
     * The 0xdf43 length of a 4096-byte chunk is encoded as 0x82 0x10 0x00. That gives 4101 + 7 + 7
     * = 4115 payload bytes and a 4122-byte frame.
     */
    public byte[] buildChunkFrame(byte[] block, int offset, int blockSize, int blockOff, boolean upd_interrupt) {
    	requestTlvs.clear2();
    	byte[] chunk = new byte[blockSize];
    	System.arraycopy(block, offset, chunk, 0, blockSize);
    	TlvItem tlv1 = new TlvItem((short) 0xdf43, blockSize, chunk);
        
    	byte[] addrbytes = {(byte) (blockOff>>24 & 0xff), (byte) (blockOff>>16 & 0xff), (byte) (blockOff>>8 & 0xff), (byte) ( blockOff & 0xff )};
    	TlvItem tlv2 = new TlvItem((short) 0xdf44, (int) 4, addrbytes);
    	
    	int crc = computeCrc(block, offset, blockSize); 
    	byte[] crcbytes = {(byte) (crc>>24 & 0xff), (byte) (crc>>16 & 0xff), (byte) (crc>>8 & 0xff), (byte) ( crc & 0xff )};
    	TlvItem tlv3 = new TlvItem((short) 0xdf41, (int)4, crcbytes);


    	requestTlvs.add(tlv1);
    	requestTlvs.add(tlv2);
    	requestTlvs.add(tlv3);

    	byte[] data = requestTlvs.toBytes();


        byte cmd[] = new byte[data.length+7];

        cmd[0] = (byte) 0xff;
        cmd[1] = (byte) 0xa0;
        cmd[2] = (byte) 0x01;
               
        // The flag byte is 1 only on the final chunk.
        cmd[3] = (byte) ((upd_interrupt ? 1:0) & 0xff);

        cmd[4] = (byte) ((data.length>>8) & 0xff);
        cmd[5] = (byte) ((data.length) & 0xff);

        System.arraycopy(data, 0, cmd, 6, data.length );
        
        cmd[6+data.length] = 0; // trailing byte, left as 0

        return cmd;

    }


    /**
     * Sends the smaller of the remaining bytes and chunkSize from the cursor, using the cursor as
     * the address. For 10000 bytes and chunkSize 4096, chunks start at 0, 4096 and 8192. The last
     * holds 1808 bytes with the final flag, and the cursor then returns to 0.
     */
    public byte[] nextChunk(int chunkSize) {
    	int chunk_sz = data.length - offset;
    	boolean is_last = false;
    	
    	if ( chunk_sz > chunkSize ) {
    		chunk_sz = chunkSize;
    	} 
    	if ( data.length - offset <= chunkSize ) {
    		is_last = true;
    	}
    	
    	byte[] chunk = buildChunkFrame(data, offset, chunk_sz, offset, is_last);

    	offset += chunk_sz;
    	if ( is_last ) offset = 0;
    	
    	return chunk;
    }

    /**
     * Reads from the last reply parsed with an OK status; returns null when the tag is absent.
     */
    public TlvItem getTlv(short tag) {
    	return responseTlvs.get(tag);
    }
    
	public short OK_STATUS = (short) 0x9000;
	protected short status;
	protected TlvMap requestTlvs = new TlvMap(); 
	protected TlvMap responseTlvs = new TlvMap();
	protected byte[] data = null;
	protected int offset = 0;
    protected int crcTable[] = new int[256];
    /**
     * Lets updateCrc fill the table on its first call.
     */
    protected boolean crcReady = false;
}
