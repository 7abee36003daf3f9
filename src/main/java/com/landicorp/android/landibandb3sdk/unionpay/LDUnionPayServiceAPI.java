/*
 * Builds the BTC info string for a secure element and manages logical channels to it through the
 * open mobile API classes. The BTC fields start with the same defaults as BTCInfo. setBTCInfo
 * overwrites them, init concatenates them into btcInfo, and getBTCInfo returns that result, so
 * init must run after setBTCInfo. getCPLCInfo opens and closes its own session and channel, while
 * openLogicChannel and closeLogicChannel share the session and channel fields and keep at most one
 * session open per instance.
 */
package com.landicorp.android.landibandb3sdk.unionpay;

import android.os.RemoteException;

import com.landicorp.android.landibandb3sdk.openmobileapi.Channel;
import com.landicorp.android.landibandb3sdk.openmobileapi.Reader;
import com.landicorp.android.landibandb3sdk.openmobileapi.Session;
import com.landicorp.android.landibandb3sdk.utils.LogUtil;
import com.landicorp.util.ByteUtils;

import java.io.IOException;

public class LDUnionPayServiceAPI {

    private static final String logTag = "LDUnionPayServiceAPI";

    private String constantMark = "1812";

    private String protocalVersionNo = "0105";

    /** 保留位 */
    private String reservedValue = null;

    /** COS信息 */
    private String cosInfo = "0001";

    /** 硬件配置标志 */
    private String hardwareConfigurationFlag = "03020000";

    /** 载体发行厂商 */
    private String carrierIssuer = "4C616B616C61";

    /** 安全载体类型 */
    private String securityCarrierType = "424C57";

    /** 商务实现模式 */
    private String businessImplementationModel ="01";

    /** SE 制造商 */
    private String seManufacturer = "03";

    private String batchNum;

    private String seId; // 至少 20 位长度

    private String btcInfo;

    /**
     * Used only by openLogicChannel and closeLogicChannel; getCPLCInfo declares locals with the
     * same names and leaves these untouched.
     */
    private Session session = null;
    private Channel channel = null;

    /**
     * 用户可以自己设置 BTCInfo
     */
    public void setBTCInfo(BTCInfo tmpBtcInfo) {
        // Copies every value, including a null batch number or SE id, and does not rebuild
        // btcInfo, so call init afterwards. A null argument throws NullPointerException.
        this.constantMark = tmpBtcInfo.getConstantMark();
        this.protocalVersionNo= tmpBtcInfo.getProtocalVersionNo();
        this.cosInfo= tmpBtcInfo.getCosInfo();
        this.hardwareConfigurationFlag = tmpBtcInfo.getHardwareConfigurationFlag();
        this.carrierIssuer = tmpBtcInfo.getCarrierIssuer();
        this.securityCarrierType = tmpBtcInfo.getSecurityCarrierType();
        this.businessImplementationModel = tmpBtcInfo.getBusinessImplementationModel();
        this.seManufacturer = tmpBtcInfo.getSEManufacturer();

        this.batchNum = tmpBtcInfo.getBatchNum();
        this.seId = tmpBtcInfo.getSeId();
    }

    /**
     * 获取 BTCInfo
     */
    public String getBTCInfo() throws RemoteException {
        // Null until init has succeeded once; a later failed init leaves the previous string in
        // place.
        return this.btcInfo;
    }

    /** 组成 BTCInfo */
    public int init() throws RemoteException {
        // 这十个用户可自动设置
        if(this.batchNum == null) {
            return -1;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(this.constantMark);
        sb.append(this.protocalVersionNo);
        // Fixed field between the protocol version and the batch number; BTCInfo cannot change it.
        sb.append("02");
        sb.append(this.batchNum);
        // SE id取第10位 + 第13-19位
        String seInitUID = this.seId;
        if(seInitUID == null || seInitUID.length() < 20) {
            return -1;
        }
        // Only index 18 is read, although 20 characters are required. This keeps one character at
        // index 9 and seven from 12 to 18, eight in all, appended without padding.
        String seIDTemp = seInitUID.substring(9, 10) + seInitUID.substring(12, 19);
        sb.append(seIDTemp);
        sb.append(this.cosInfo);
        sb.append(this.hardwareConfigurationFlag);
        sb.append(this.carrierIssuer);
        sb.append(this.securityCarrierType);
        sb.append(this.businessImplementationModel);
        sb.append(this.seManufacturer);

        // With the defaults the string begins 1812010502, then comes the batch number, the eight
        // SE id characters and the six remaining fields in the order appended.
        this.btcInfo = sb.toString();
        return 0;

    }

    /** 读取 Secure Element 的 CPLC 数据，去掉 3 字节应答头和 2 字节状态字后以十六进制返回 */
    public String getCPLCInfo(Reader[] readers) throws RemoteException {

        // 取第一个读卡器
        if (readers.length < 1) {
            return null;
        }

        Session session = null;
        Channel channel = null;

        byte[] getCosInfoCmdBArr = null;

        try {
            // 打开连接
            session = readers[0].openSession();
            if (session == null) {
                return null;
            }

            // 打开逻辑通道 (aid 为 null)
            channel = null;
            channel = session.openLogicalChannel(null);
            if (channel == null) {
                return null;
            } else {
                // GET DATA 指令，读取 CPLC 数据
                getCosInfoCmdBArr = new byte[]{(byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x7F, 0x00};
                // GET DATA with P1 P2 9F7F, the CPLC tag, and Le 00 asking for the full response.
                byte[] apduResponseBytes = channel.transmit(getCosInfoCmdBArr);
                if ((apduResponseBytes == null) || (apduResponseBytes.length == 0)) {
                    return null;
                }

                // 应答长度须大于 5
                if (apduResponseBytes.length > 5) {
                    // A 47-byte response yields 42 bytes, indices 3 to 44. Responses of 1 to 5
                    // bytes fall through to the final null.
                    byte[] newArray = new byte[apduResponseBytes.length - 5];
                    System.arraycopy(apduResponseBytes, 3, newArray, 0, apduResponseBytes.length - 5);
                    String temp = ByteUtils.byteArray2HexString(newArray);
                    return temp;
                }
             }
        } catch (IOException e) {
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            // The channel is closed before its session. A channel close failure is only logged, so
            // the session is still closed.
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception e) {
                    LogUtil.printE("LDUnionPayServiceAPI",
                            " LDUnionPayServiceAPI Catch general Exception", e);
                }
            }
            if (session != null)
                session.close();
        }
        return null;
    }

    /**
     * 选择通信通道
     */
    public Channel openLogicChannel(Reader[] readers, byte[] aid) {
        if (readers.length < 1) {
            return null;
        }

        Reader reader = readers[0];

        // 只保留一个会话，先关闭之前打开的。不用时需要close。
        if (session != null) {
            session.close();
            session = null;
            channel = null;
        }

        try {
            session = reader.openSession();
            channel = session.openLogicalChannel(aid);
        } catch (IOException e) {
                // After an I/O failure the session is closed and null is returned. Other
                // throwables are ignored, and the fields keep whatever was assigned before the
                // failure.
                if(session != null) {
                    session.close();
                    session = null;
                    channel = null;
                }
            }
            catch (Throwable e) {
            }
        // The returned channel stays open until closeLogicChannel or the next call to this method.
        return channel;
    }

    public boolean closeLogicChannel() {
        try {
            // The session is closed before the channel here. If either close throws, false is
            // returned and the later field may stay set.
            if (session != null) {
                session.close();
                session = null;
            }
            if (channel != null) {
                channel.close();
                channel = null;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
