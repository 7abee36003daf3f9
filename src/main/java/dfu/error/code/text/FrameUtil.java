/*
 * Maps a DFU response code to a fixed error message, or to an UNKNOWN text that carries the raw
 * code.
 */
package dfu.error.code.text;

public final class FrameUtil {
    public static String describeError(int rspCode) {
        // Clearing bit 0x2000 makes 0x2005 match case 0x05 just as 0x05 does; the fallback text
        // still prints the unmasked code.
        switch (rspCode & ~0x2000) {
            case 0x02:
                return "REMOTE DFU INVALID STATE";

            case 0x03:
                return "REMOTE DFU NOT SUPPORTED";

            case 0x04:
                return "REMOTE DFU DATA SIZE EXCEEDS LIMIT";

            case 0x05:
                return "REMOTE DFU INVALID CRC ERROR";

            case 0x06:
                return "REMOTE DFU OPERATION FAILED";

        }
        return "UNKNOWN (" + rspCode + ")";
    }
}
