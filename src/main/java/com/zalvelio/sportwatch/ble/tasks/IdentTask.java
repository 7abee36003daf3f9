/*
 * Requests the watch identifier with a two-byte command, builds a string from the reply, and hands
 * it to onSuccess from deliverResult. The task type is 2.
 */
package com.zalvelio.sportwatch.ble.tasks;

import com.zalvelio.sportwatch.ble.sync.BaseTask;

public final class IdentTask extends BaseTask<String> {
    private String ident;

    public IdentTask() {
        setType(2);
    }

    /**
     * Needs at least four bytes. A reply counts only when those bytes, decoded in the platform
     * charset, start with EZON.
     */
    @Override
    public final boolean matches(byte[] response) {
        byte[] prefix = new byte[4];
        System.arraycopy(response, 0, prefix, 0, 4);
        return new String(prefix).startsWith("EZON");
    }

    @Override
    public final void fillRequest(byte[] request) {
        request[0] = 67;
        request[1] = 0;
    }

    /**
     * Each of bytes 4 to 7 is appended as unpadded hex. For example, 0,0,0,1 gives EZON0001 and
     * 0,2,0,0 gives EZON0200. A byte of 0x80 or more is sign-extended, so -1 adds ffffffff.
     */
    @Override
    public final void parseResponse(byte[] response) {
        byte[] prefix = new byte[4];
        System.arraycopy(response, 0, prefix, 0, 4);
        StringBuffer ident = new StringBuffer().append(new String(prefix))
                .append(Integer.toHexString(response[4]))
                .append(Integer.toHexString(response[5]))
                .append(Integer.toHexString(response[6]))
                .append(Integer.toHexString(response[7]));
        this.ident = ident.toString();
    }

    @Override
    protected final void deliverResult() {
        onSuccess(this.ident);
    }
}
