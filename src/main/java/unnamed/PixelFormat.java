/*
 * Lists three pixel format options; UNKNOWN comes first, so it has ordinal 0.
 */
package unnamed;

public enum PixelFormat {
    UNKNOWN,
    DEFAULT,
    YUV
}
