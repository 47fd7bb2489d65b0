/*
 * A label whose offsets are the underlying layout's offsets shifted back by offset and passed
 * through IntChecks.checkedInt. A layout offset of 120 with offset 20 gives 100.
 */
package unnamed;

public final class OffsetLabel extends AbstractLabel {
   public String label;
   public int offset;

   @Override
   public final int getStartOffset() {
      return this.getOffsetAt(0);
   }

   @Override
   public final int getOffsetAt(int i) {
      return IntChecks.checkedInt(this.layout.getOffsetAt(i) - this.offset);
   }

   @Override
   public final String getDescription() {
      return this.label;
   }

   public OffsetLabel(LabelSource source) {
      super(source);
   }
}
