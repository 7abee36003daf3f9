package app.scale.holder;

import app.ble.codec.FlagMapper;

/**
 * Maps between the unit flag a scale reports and the unit mode the SDK configures (1 kg, 2 lb,
 * 4 jin, 8 st).
 */
public class ModelMapper {

    /** The unit mode of a configured server type; anything that is not a unit mode means kg. */
    public static int mapToType(int serverType) {
        switch (serverType) {
            case 1:
            case 2:
            case 4:
            case 8:
                return serverType;
            default:
                // For example 0 or 3 gives 1, kg.
                return 1;
        }
    }

    /** The unit mode of a unit flag reported by a broadcast scale. */
    public static int mapServerType(int unitFlag) {
        return FlagMapper.decodeMode(unitFlag);
    }
}
