/*
 * Requests a name with a two-byte command and keeps the sixteen bytes that follow an RN prefix as
 * the result. The type stays 0 because setType is never called.
 */
package com.zalvelio.sportwatch.ble.tasks;

import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.Log;

public final class RnNameTask extends BaseTask<String> {
    private String name;

    @Override
    public final boolean matches(byte[] response) {
        return "RN".equals(ByteUtils2.bytesToString(response, 2));
    }

    @Override
    public final void fillRequest(byte[] request) {
        request[0] = 82;
        request[1] = 78;
    }

    /**
     * Any other frame leaves name unchanged, so without an RN frame onSuccess delivers null. An RN
     * frame shorter than 18 bytes makes arraycopy throw, and run logs that exception.
     */
    @Override
    public final void parseResponse(byte[] response) {
        String prefix = ByteUtils2.bytesToString(response, 2);
        Log.info("prefix :" + prefix);
        if ("RN".equals(prefix)) {
            byte[] temp = new byte[16];
            System.arraycopy(response, 2, temp, 0, temp.length);
            this.name = ByteUtils2.bytesToString(temp, temp.length);
        }
    }

    @Override
    protected final void deliverResult() {
        onSuccess(this.name);
    }
}
