package com.briririo.blesdk.business.interf;

/**
 * Receives every SDK result: type is the result code (10001 error, 2xxxx command to write back or
 * setting reply, 3xxxx measurement), resp the matching value or bean.
 */
public interface IParseBack {
    void parseResp(int type, Object resp);
}
