/*
 * Records one paragraph's character range, line range and vertical top and bottom within a longer
 * text, and maps offsets, indices and bounds between whole-text and paragraph-local positions.
 */
package unnamed;

public final class ParagraphInfo {
    public final Bounds translateTop(Bounds bounds) {
        // The packed offset has x 0 in the high 32 bits and top in the low 32, so top 40 moves the
        // bounds down by 40, from local to whole-text positions.
        return bounds.translate(((long) Float.floatToRawIntBits(0.0f) << 32) | (Float.floatToRawIntBits(this.top) & 4294967295L));
    }

    /**
     * A range packs its start in the high 32 bits and its end in the low 32; with startIndex 10,
     * local (2, 5) becomes (12, 15). With preserveZero set, TextRange.ZERO is returned unchanged.
     */
    public final long mapOffset(long offset, boolean preserveZero) {
        if (preserveZero) {
            long zero = TextRange.ZERO;
            if (TextRange.areEqual(offset, zero)) {
                return zero;
            }
        }
        int stability = TextRange.stability;
        int start = this.startIndex;
        return TextRangeKt.packRange((int) (offset >> 32) + start, (int) (offset & 4294967295L) + start);
    }

    public final Bounds translateBottom(Bounds bounds) {
        // Negating bottom moves the bounds up: bottom 100 shifts y by -100.
        return bounds.translate(((long) Float.floatToRawIntBits(0.0f) << 32) | (Float.floatToRawIntBits(-this.bottom) & 4294967295L));
    }

    /**
     * Clamps into [startIndex, endIndex] and then subtracts startIndex: with 10 and 20, index 25
     * gives 10 and index 3 gives 0.
     */
    public final int mapIndex(int index) {
        int start = this.startIndex;
        return ResultHelper.coerceIn(index, start, this.endIndex) - start;
    }

    /**
     * paragraph is compared by reference, and the floats by Float.compare, so NaN equals NaN while
     * 0.0 and -0.0 differ.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParagraphInfo)) {
            return false;
        }
        ParagraphInfo paragraphInfo = (ParagraphInfo) obj;
        if (this.paragraph != paragraphInfo.paragraph) {
            return false;
        }
        if (this.startIndex != paragraphInfo.startIndex || this.endIndex != paragraphInfo.endIndex || this.startLineIndex != paragraphInfo.startLineIndex || this.endLineIndex != paragraphInfo.endLineIndex) {
            return false;
        }
        if (Float.compare(this.top, paragraphInfo.top) != 0) {
            return false;
        }
        return Float.compare(this.bottom, paragraphInfo.bottom) == 0;
    }

    public final int hashCode() {
        return Float.hashCode(this.bottom) + Formatting.combineFloat(this.top, HashUtils.combine(this.endLineIndex, HashUtils.combine(this.startLineIndex, HashUtils.combine(this.endIndex, HashUtils.combine(this.startIndex, this.paragraph.hashCode() * 31, 31), 31), 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ParagraphInfo(paragraph=");
        sb.append(this.paragraph);
        sb.append(", startIndex=");
        sb.append(this.startIndex);
        sb.append(", endIndex=");
        sb.append(this.endIndex);
        sb.append(", startLineIndex=");
        sb.append(this.startLineIndex);
        sb.append(", endLineIndex=");
        sb.append(this.endLineIndex);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", bottom=");
        return Formatting.finish(sb, this.bottom, ')');
    }

    public TextParagraph paragraph;
    public int startIndex;
    public int endIndex;
    public int startLineIndex;
    public int endLineIndex;
    public float top;
    public float bottom;
}
