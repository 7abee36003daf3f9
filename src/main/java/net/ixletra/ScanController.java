/*
 * Adapts ScanEngine to Scanner2, passing stop, isReady and scan to one engine built in the
 * constructor.
 */
package net.ixletra;

import android.content.Context;

import net.ixletra.engine.DefaultCallback;
import net.ixletra.engine.ScanCallback2;
import net.ixletra.engine.ScanEngine;

import java.util.List;

public class ScanController implements Scanner2 {
    public ScanEngine engine;
    /**
     * Field initializers run before the constructor body, so the engine receives this
     * DefaultCallback and not null.
     */
    private ScanCallback2 callback = new DefaultCallback();

    public ScanController(String deviceName, String prefix, String suffix, boolean isTimerEnable, Context context) {
        engine = new ScanEngine(deviceName, prefix, suffix, context, callback, isTimerEnable);
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public List<Nameable> scan(int port) throws RuntimeException {
        int finalPort = port;
        // A zero or negative port becomes Integer.MAX_VALUE, so scan(0) calls
        // engine.scan(2147483647).
        if (port <= 0) {
            finalPort = Integer.MAX_VALUE;
        }
        return engine.scan(finalPort);
    }

    @Override
    public boolean isReady() {
        return engine.isReady();
    }

}
