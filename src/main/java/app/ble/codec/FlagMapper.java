/*
 * Translates mode values 1, 2, 4 and 8 into flags 1 to 3, and flags back into modes; any unmapped
 * input falls back to 1 in both directions.
 */
package app.ble.codec;

/**
 * 模式编码，模式解码
 */

public class FlagMapper {
    /**
     * 编码模式
     */
    public static int encodeMode(int mode) {
        int modeFlag = 1;
        // Modes 2 and 8 share flag 2, and decodeMode maps flag 2 back to mode 2.
        switch (mode) {
            case 1:
                modeFlag = 1;
                break;
            case 2:
                modeFlag = 2;
                break;
            case 4:
                modeFlag = 3;
                break;
            case 8:
                modeFlag = 2;
                break;
        }
        return modeFlag;
    }

    /**
     * 解码模式
     */
    public static int decodeMode(int flag) {
        int mode = 1;
        switch (flag) {
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 4;
                break;
        }
        return mode;
    }
}
