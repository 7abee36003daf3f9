package com.sellarel.mcloud.background.abHelper;

public class Reply {
    public int cmd;
    public int sequence;
    public int status;
    public int subStatus;
    public byte[] detail;
    public Reply() {
        // cmd -1 marks a reply matched to no command; status 0 is treated as success.
        cmd = -1;
        status = 0;
        detail = null;
        sequence = 0;
        subStatus = 0;
    }

    public Reply(int cmd, byte[] detail) {
        this();
        this.cmd = cmd;
        this.detail = detail;
    }

    /** parsed holds what the decoder already made of detail (blocks, events, a slice). */
    public Object parsed;

    public Reply(int cmd, byte[] detail, Object parsed) {
        this(cmd, detail);
        this.parsed = parsed;
    }
}
