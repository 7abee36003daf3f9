package com.sellarel.mcloud.background.bluetooth;

/**
 * Connection timing and socket settings shared by the classic Bluetooth connectors. The last
 * Bluetooth activity (search, connect, disconnect) is stamped so that a new connection attempt
 * can keep a pause after it.
 */
public class TimeUtils2 {

	/** Use createInsecureRfcommSocketToServiceRecord (API above 9). */
	public static boolean useInsecureSocket = true;
	/** Use the hidden createRfcommSocket(int) on channel 6. */
	public static boolean useReflectedRfcomm = false;
	/** Use the hidden createInsecureRfcommSocket(int) on channel 6. */
	public static boolean useReflectedInsecure = false;

	/** Minimum pause between the last Bluetooth activity and a new connect, in ms. */
	private static final long CONNECT_GAP = 2000L;
	/** Added to a channel's connect watchdog to cover the pause above. */
	private static final long EXTRA_DELAY = CONNECT_GAP;

	private static volatile long lastActivity = 0L;
	private static volatile Object callback;

	public static void updateTimestamp() {
		lastActivity = System.currentTimeMillis();
	}

	/** Remaining pause before a connect may start, 0 when the last activity is long enough ago. */
	public static long getConnectDelay() {
		long passed = System.currentTimeMillis() - lastActivity;
		return passed >= CONNECT_GAP ? 0L : CONNECT_GAP - passed;
	}

	public static long getExtraDelay() {
		return EXTRA_DELAY;
	}

	/** Devices that ask for a PIN are paired by the connector itself. */
	public static boolean isPairingEnabled() {
		return true;
	}

	/** After a failed connect the adapter is left as it is. */
	public static boolean shouldResetAdapter() {
		return false;
	}

	/** The adapter is switched on directly instead of asking the user. */
	public static boolean useEnableIntent() {
		return false;
	}

	public static void setCallback(Object cb) {
		callback = cb;
	}

	public static Object getCallback() {
		return callback;
	}
}
