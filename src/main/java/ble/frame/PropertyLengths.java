package ble.frame;

/**
 * Payload lengths (bytes) of the device properties reported after a property command: 0x14 the
 * device name (the 15 data bytes of one 20-byte frame) and 0x21 the DFU switch (one byte). An
 * unknown property has length 0.
 */
public class PropertyLengths {

    public static byte lengthOf(short property) {
        switch (property) {
            case 0x14:
                // The 15 data bytes leave 5 bytes of a 20-byte frame for the framing around them.
                return 15;
            case 0x21:
                return 1;
            default:
                return 0;
        }
    }
}
