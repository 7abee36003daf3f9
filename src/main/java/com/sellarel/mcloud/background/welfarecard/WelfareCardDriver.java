/*
 * Decodes a welfare-card reader on the Bluetooth channel as a chain of replies. sendCommand lets
 * command 2 start reading and command 3 stop it, and rejects anything else while reading is on.
 * parseReply drives the chain 102 to 107: it keeps the card id from the 104 reply, the patient
 * name from 105 and the card number from 107. It then reports "cardNo;cardId;name" with a result
 * code through the handler and restarts with 101 while reading is still on. state, running2 and
 * the three buffers are shared between these calls, and parseReply sleeps on its calling thread
 * between steps.
 */
package com.sellarel.mcloud.background.welfarecard;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceProfile;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BaseCommandChannel;
import com.sellarel.mcloud.background.abHelper.Command2;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.BufferUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WelfareCardDriver extends BaseCommandChannel {

    /**
     * 101 serves as this profile's type code, its only option, and the command that restarts a
     * read cycle.
     */
    private static final int WELFARE_CMD = 101;
    /**
     * The command last issued in the read cycle; 0 means idle.
     */
    private int state;
    private Handler handler;
    private byte[] cardId;
    private byte[] patientName;
    private byte[] cardNo;

    /**
     * True from an accepted command 2 until command 3 or uninit.
     */
    private boolean running2;

    /** The constructor BFactory.getOrCreateDecoder calls for BT and BLE decoders. */
    public WelfareCardDriver(Handler handler, DeviceConnection connection) {
        super(connection);
        this.handler = handler;
    }

    /**
     * Posts message 200 after 100 ms; arg1 holds 101 in its upper 16 bits and
     * BFactory.resolveCode(101) in its lower ones. arg2 holds the command being answered, and obj
     * is a map with "status" and "detail".
     */
    private void sendStatus(int preCmd, int status, byte[] detail) {

        Message message = handler.obtainMessage();
        message.what = 200;
        message.arg1 = (WELFARE_CMD << 16) | BFactory.resolveCode(WELFARE_CMD);
        message.arg2 = preCmd;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("status", status);
        params.put("detail", detail);

        message.obj = params;
        handler.sendMessageDelayed(message, 100);

    }

    private boolean isAlphanumeric(String str) {
        // The pattern uses '*', so an empty string passes.
        String regex = "[a-zA-Z0-9]*";

        Pattern pattern = Pattern.compile(regex);
        Matcher isPattern = pattern.matcher(str);
        return isPattern.matches();
    }

    // 0 success, 1 data not ready, 2 card data not alphanumeric
    private int startThreads() {

        // All three fields must be present, but only cardNo and cardId are checked for letters and
        // digits; the name is not. Both are decoded with the platform default charset.
        if (cardNo == null || cardId == null || patientName == null) {
            return 1;
        }
        if (!(isAlphanumeric(new String(cardNo)) && isAlphanumeric(new String(cardId)))) {
            return 2;
        }
        return 0;

    }

    private byte[] buildDetail() {
        // Joins "cardNo;cardId;name", using an empty string for a missing part and decoding the
        // name as GB2312. For example, "A1", "B2" and a name give "A1;B2;" followed by that name.
        // The result is encoded with the platform default charset.
        StringBuffer buffer = new StringBuffer();

        buffer.append(cardNo == null ? "" : new String(cardNo));
        buffer.append(";");
        buffer.append(cardId == null ? "" : new String(cardId));
        buffer.append(";");

        try {
            buffer.append(patientName == null ? "" : new String(patientName, "GB2312"));
            String info = "name = " + new String(patientName, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            buffer.append("");
        }

        return buffer.toString().getBytes();
    }

    public static void register() {
        // BT transport means getDriver builds a BluetoothConnector2; autoOpen makes isSupported
        // report true for this type.
        DeviceProfile profile = new DeviceProfile();

        profile.deviceType = DeviceType.WELFARE_CARD;
        profile.typeCode = WELFARE_CMD;
        profile.options = new int[]{WELFARE_CMD};
        profile.transport = BFactory.DeviceChannel.BT;
        profile.autoOpen = true;

        profile.handlerClass = WelfareCardDriver.class;
        BFactory.register(profile);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.WELFARE_CARD;
    }

    @Override
    public int getTimeout(int cmd) {
        throw null;
    }

    @Override
    public boolean isAcceptable(int cmd, int value) {
        throw null;
    }

    @Override
    public Command2 parseReply(Reply reply) {
        Command2 command2 = null;

        String info = "recv wel_cmd = " + reply.cmd + ", status = " + reply.status + ", state="
                + this.running2 + "runstate=" + state + ", content ="
                + BufferUtils.bytesToString(reply.detail);

        int preCmd = reply.cmd;

        // A reply with cmd -1 is forwarded as it is and leaves state alone.
        if (-1 == reply.cmd) {
            sendStatus(preCmd, reply.status, reply.detail);
            return command2;
        }

        else {// 用户正常操作

            // 读卡失败,重启
            if (reply.status != 0) {
                // On a failed read, waits 600 ms, and if reading is still on, restarts with 101.
                // The failure is always reported under command 2 with the text "read failed".
                command2 = null;
                String err = "onNextOperation failed cmd =  " + reply.cmd;

                if (this.running2) {
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (this.running2) {
                    command2 = new Command2(WELFARE_CMD, null);
                    state = WELFARE_CMD;
                }

                sendStatus(2, reply.status, new String("read failed").getBytes());
                return command2;
            }

            // 非读卡动作则直接返回消息,后面不再进行
            else if (!running2 || preCmd == 3) {// 读卡主动关闭
                // Reaches here when reading is off, or for the reply to stop command 3: the reply
                // is forwarded and the cycle goes back to idle.
                sendStatus(preCmd, reply.status, reply.detail);
                state = 0;
                return null;
            }
        }

        // 用户调用接口正常操作
        switch (state) {
            case 0:
                // Start of reading: the old card data is cleared so that startThreads cannot pass
                // on stale fields.
                if (preCmd == 2) {
                    command2 = new Command2(102, null);
                    cardNo = null;
                    cardId = null;
                    patientName = null;

                    // 延时600MS处理
                    state = 102;
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case WELFARE_CMD:
                // Restarts a cycle the same way as command 2, after a success or after a failed
                // read.
                if (preCmd == WELFARE_CMD) {
                    command2 = new Command2(102, null);
                    cardNo = null;
                    cardId = null;
                    patientName = null;

                    // 延时600MS处理
                    state = 102;
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 102:
                if (preCmd == 102)
                {
                    command2 = new Command2(103, null);
                    state = 103;
                }

                break;
            case 103:
                if (preCmd == 103)
                {
                    command2 = new Command2(104, null);
                    state = 104;
                }

                break;
            case 104:
                if (preCmd == 104)
                {
                    command2 = new Command2(105, null);

                    state = 105;
                    // Each field reply is also forwarded on its own, before the full record is
                    // built.
                    cardId = reply.detail;

                    sendStatus(reply.cmd, reply.status, reply.detail);
                }

                break;
            case 105:
                if (preCmd == 105)
                {
                    command2 = new Command2(106, null);

                    state = 106;
                    patientName = reply.detail;

                    sendStatus(reply.cmd, reply.status, reply.detail);
                }

                break;
            case 106:
                if (preCmd == 106)
                {
                    command2 = new Command2(107, null);
                    state = 107;
                }

                break;
            case 107:
                if (preCmd == 107) {

                    cardNo = reply.detail;

                    // 检测cardid是否正确
                    int ret = startThreads();

                    sendStatus(2, ret, buildDetail());

                    state = WELFARE_CMD;

                    // 每次读卡成功，间隔1.2秒钟再读
                    try {
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Checked after the 1.2 s wait, so a stop that arrives during the wait ends
                    // the loop.
                    if (this.running2) {
                        command2 = new Command2(WELFARE_CMD, null);
                    }
                }

                break;
        }

        return command2;
    }

    @Override
    public void onCommandQueued(HashMap params) {
    }

    @Override
    public byte[] encodeCommand(Command2 command2) {
        throw null;
    }

    @Override
    public Reply[] decodeReplies(int cmd, byte[] data) {
        throw null;
    }

    @Override
    public int sendCommand(int cmd, HashMap params) {
        String info = "send wel_cmd = " + cmd + ", state = " + state;

        // 发送指令到硬件
        if (!running2) {

            switch (cmd) {
                case 2:
                    running2 = true;
                    break;

                case 3:
                    return -1;
            }

        } else {
            if (!running2) {
                return -1;
            } else {
                // 读卡已经开始,只允许关闭指令
                switch (cmd) {
                    case 3:
                        running2 = false;
                        break;
                    default:
                        return -1;
                }
            }
        }

        // 发送
        return super.sendCommand(cmd, params);
    }

    @Override
    public int uninit() {
        this.running2 = false;
        state = 0;
        return super.uninit();
    }
}
