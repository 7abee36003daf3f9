/*
 * Every reply matches. Each parse rewrites the same StatusInfo object with a twelve-or-more-digit
 * time string and a timezone short, and deliverResult passes that object to onSuccess.
 */
package com.zalvelio.sportwatch.ble.tasks;

import com.zalvelio.sportwatch.ble.j.status.StatusInfo;
import com.zalvelio.sportwatch.ble.sync.BaseTask;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.Log;

public final class TimeSyncTask extends BaseTask<StatusInfo> {
    private StatusInfo result;

    public TimeSyncTask() {
        this.result = new StatusInfo();
    }

    @Override
    public final boolean matches(byte[] response) {
        return true;
    }

    @Override
    public final void fillRequest(byte[] request) {
        request[0] = 82;
        request[1] = 84;
    }

    @Override
    public final void parseResponse(byte[] response) {
        try {
            StringBuffer sb = new StringBuffer();
            // Bytes 3 to 8 each become decimal text, zero-padded below 10, so 24,3,15,10,30,0
            // gives 240315103000. A value from 100 to 169 adds three digits.
            for (int i = 3; i < 9; i++) {
                int code = response[i] & 255;
                if (code < 10) {
                    sb.append("0");
                }
                // a byte of 170 or more marks the time as invalid
                if (code >= 170) {
                    // Because the result object is reused, this early return keeps the code and
                    // message from any earlier parse.
                    this.result.setEnabled(false);
                    return;
                }
                sb.append(code);
            }
            // Reads a short starting at offset 9 and stores it with setCode. An exception here or
            // in the loop above disables the result.
            short timezone = ByteReader.readShort(response, 9);

            Log.info("sb :" + sb.toString() + ", timezone :"
                    + timezone);
            this.result.setEnabled(true);
            this.result.setCode(timezone);
            this.result.setMessage(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            this.result.setEnabled(false);
        }
    }

    @Override
    protected final void deliverResult() {
        onSuccess(this.result);
    }
}
