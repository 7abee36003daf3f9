package device.time.sync;

import com.solmeza.multi.nativeprotocol.ProtocolUtils;

/**
 * Time requests of the watch: a packet starting with 0xF6 0xF6 asks for the phone's time, which
 * is answered with the SDK's set-time command (SET_CMD_TIME).
 */
public class TimeUtil {

    private static final byte TIME_REQUEST = (byte) 0xF6;

    private static TimeUtil instance;

    private TimeUtil() {
    }

    /**
     * Created lazily. Synchronized so concurrent first calls share one instance.
     */
    public static synchronized TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    public boolean canHandle(byte[] data) {
        // At least two bytes are needed, and only the first two are checked.
        return data != null && data.length >= 2 && data[0] == TIME_REQUEST && data[1] == TIME_REQUEST;
    }

    public void handle(byte[] data) {
        // The request's content is not read; any packet accepted by canHandle triggers setClock().
        ProtocolUtils.getInstance().setClock();
    }
}
