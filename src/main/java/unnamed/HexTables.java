/*
 * Builds hex lookup tables once, in the static initializer: one maps each byte to its two
 * lowercase hex digits, the other maps a character code to its digit value.
 */
package unnamed;

public abstract class HexTables {
    /**
     * Each entry packs the high digit's char in bits 8 to 15 and the low digit's in bits 0 to 7.
     * For 0xAB that is 'a' (0x61) and 'b' (0x62), giving 0x6162.
     */
    public static final int[] HEX_PAIRS_LOWER;
    /**
     * Indexed by character code below 256. '0' to '9', 'a' to 'f' and 'A' to 'F' map to 0 to 15,
     * and every other index holds -1, so 'F' and 'f' both give 15 and 'g' gives -1.
     */
    public static final long[] HEX_VALUES_LONG;

    static {
        int[] lowerPairs = new int[256];
        int index = 0;
        while (index < 256) {
            int high = "0123456789abcdef".charAt(index >> 4) << 8;
            lowerPairs[index] = high | "0123456789abcdef".charAt(index & 15);
            index++;
        }
        HEX_PAIRS_LOWER = lowerPairs;
        // The upper-case pair table and the int value table are built but not kept.
        int[] upperPairs = new int[256];
        for (int i = 0; i < 256; i++) {
            int high = "0123456789ABCDEF".charAt(i >> 4) << 8;
            upperPairs[i] = high | "0123456789ABCDEF".charAt(i & 15);
        }
        int[] intValues = new int[256];
        for (int i = 0; i < 256; i++) {
            intValues[i] = -1;
        }
        int lowerDigit = 0;
        int lowerValue = 0;
        while (lowerDigit < "0123456789abcdef".length()) {
            intValues["0123456789abcdef".charAt(lowerDigit)] = lowerValue;
            lowerDigit++;
            lowerValue++;
        }
        int upperDigit = 0;
        int upperValue = 0;
        while (upperDigit < "0123456789ABCDEF".length()) {
            intValues["0123456789ABCDEF".charAt(upperDigit)] = upperValue;
            upperDigit++;
            upperValue++;
        }
        long[] longValues = new long[256];
        // Filling with -1 first means only the sixteen digit characters in each case get a real
        // value.
        for (int i = 0; i < 256; i++) {
            longValues[i] = -1;
        }
        int lowerLongDigit = 0;
        int lowerLongValue = 0;
        while (lowerLongDigit < "0123456789abcdef".length()) {
            longValues["0123456789abcdef".charAt(lowerLongDigit)] = (long) lowerLongValue;
            lowerLongDigit++;
            lowerLongValue++;
        }
        int upperLongDigit = 0;
        int upperLongValue = 0;
        while (upperLongDigit < "0123456789ABCDEF".length()) {
            longValues["0123456789ABCDEF".charAt(upperLongDigit)] = (long) upperLongValue;
            upperLongDigit++;
            upperLongValue++;
        }
        HEX_VALUES_LONG = longValues;
    }
}
