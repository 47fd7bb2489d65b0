/*
 * Computes 64-bit hashes of strings by running CommonFunctions.hash and packing its two results
 * into one long.
 */
package unnamed;

public abstract class HashUtil {
    public static final String PADDING = StringPadder.pad(10, "H");

    public static final long hashString(HashContext context, Density density, HashSeed seed, String value, int variant) {
        HashResult result = CommonFunctions.hash(value, context, HashParams.of(0, 0, 0, 0, 15), density, seed, variant, 64);
        // The first result fills the upper 32 bits and the second the lower 32; the mask stops the
        // second from spilling into the upper half.
        return ((long) HashMath.toUnsigned(result.first.value()) << 32) |
                (HashMath.toUnsigned(result.second()) & 0xFFFFFFFFL);
    }

    /**
     * Hashes the fixed PADDING string with variant 1.
     */
    public static long hashDefault(HashContext ctx, Density density, HashSeed seed) {
        return hashString(ctx, density, seed, PADDING, 1);
    }
}
