package text.pinyin;

public final class PinyinLookup {
    /**
     * Each index is 9 bits: a low byte plus one flag bit per entry, packed eight per flag byte.
     * Entry 10 uses flag byte 1, bit 2, and the flag adds 256.
     */
    private static short readPinyinIndex(byte[] flags, byte[] lowBits, int sequence) {
        int byteIndex = sequence / 8;
        int bitIndex = sequence % 8;
        short index = (short) (lowBits[sequence] & 0xff);
        boolean isExceed256 = (flags[byteIndex] & PinyinTables.BIT_MASKS[bitIndex]) != 0;
        if (isExceed256) {
            index = (short) (index | 0x100);
        }
        return index;
    }

    private static int getPinyinIndex(char ch) {
        // zero base num
        int zeroBaseNum = ch - 0x4e00;

        // The tables are split into ranges of 7000 chars from U+4E00; entry 7005 reads position 5
        // of the second table.
        if (0 <= zeroBaseNum && zeroBaseNum < 7000) {
            return readPinyinIndex(PinyinIndex1.PINYIN_INDEX_1_FLAGES,
                    PinyinIndex1.PINYIN_INDEX_1_LOW_BITS, zeroBaseNum);
        } else if (7000 <= zeroBaseNum && zeroBaseNum < 14000) {
            return readPinyinIndex(PinyinIndex2.PINYIN_INDEX_2_FLAGES,
                    PinyinIndex2.PINYIN_INDEX_2_LOW_BITS, zeroBaseNum - 7000);
        } else {
            return readPinyinIndex(PinyinIndex3.PINYIN_INDEX_3_FLAGES,
                    PinyinIndex3.PINYIN_INDEX_3_LOW_BITS, zeroBaseNum - 14000);
        }
    }

    /**
     * if this char is Chinese
     *
     * @param ch a char
     * @return true if this char is Chinese
     */
    public static boolean isChinese(char ch) {
        // Only U+4E00..U+9FA5 with a nonzero index count as Chinese, plus U+3007 on its own; the
        // range check runs before the lookup so table reads stay in bounds.
        return (0x4e00 <= ch) && (ch <= 0x9fa5 && getPinyinIndex(ch) > 0) || (0x3007 == ch);
    }

    /**
     * get the pinyin of a char, if this char isn't Chinese ,return this string
     * of the input.
     *
     * @param ch a char
     * @return if this char is isn't Chinese ,return this string of the input
     * else return pingyin.
     */
    public static String toPinyin(char ch) {
        if (isChinese(ch)) {
            // test 0x3007
            if (ch == 0x3007) {
                return "LING";
            }
            return PinyinTables.NAMES[getPinyinIndex(ch)];
        } else {
            return String.valueOf(ch);
        }
    }
}
