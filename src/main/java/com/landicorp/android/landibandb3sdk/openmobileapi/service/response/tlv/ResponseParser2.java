/*
 * Reads the outer TLV at the start of a response and wraps its value in the subclass that matches
 * its tag. It then parses that object and returns it.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

public class ResponseParser2 {
    public static DataObject parseResponse(byte[] rsp) throws TlvParseException {
        DataObject obj = DataObject.read(rsp, 0);
        // A tag with no matching case keeps the generic DataObject returned by read, and parse is
        // called on that instead.
        switch (obj.getTag()) {
            case 0xFF40: {
                obj = new ResponseCommandDo(rsp, obj.getOffset(), obj.getLength());
                break;
            }
            case 0xFF50: {
                obj = new ResponseArDo(rsp, obj.getOffset(), obj.getLength());
                break;
            }
            case 0xFF70: {
                obj = new ResponseAracAidDo(rsp, obj.getOffset(), obj.getLength());
                break;
            }
            case 0xDF20: {
                obj = new RefreshTagDo(rsp, obj.getOffset(), obj.getLength());
                break;
            }
        }

        // Parse errors from the chosen subclass reach the caller as TlvParseException.
        obj.parse();
        return obj;
    }
}
