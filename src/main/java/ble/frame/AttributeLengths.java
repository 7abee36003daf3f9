package ble.frame;

/**
 * Payload lengths (bytes) of the device attributes read with a simple attribute command: 0x40
 * hardware version and 0x42 software version (16-bit little endian), 0x39 power level and 0x3C
 * status (one byte). An unknown attribute has length 0.
 */
public class AttributeLengths {

    /**
     * 0 comes back both for an attribute without payload and for an unknown one, so 0 alone cannot
     * tell them apart.
     */
    public static byte lengthOf(short attribute) {
        switch (attribute) {
            case 0x40:
            case 0x42:
                return 2;
            case 0x39:
            case 0x3C:
                return 1;
            default:
                return 0;
        }
    }
}
