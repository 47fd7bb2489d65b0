/*
 * Failure record for a capture request where only the request metadata and frame number vary. It
 * reports no frame data, reason code 0 and no captured image. Equality, hash and text form are all
 * built from those two fields.
 */
package unnamed;

public final class ExtensionRequestFailure implements FailureInfo {
   public RequestMetadata requestMetadata;
   public long frameNumber;

   @Override
   public final Object getFrameData(FrameInfo info) {
      return null;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (other instanceof ExtensionRequestFailure) {
         ExtensionRequestFailure failure = (ExtensionRequestFailure) other;
         // requestMetadata must be non-null here and in hashCode, or the call throws
         // NullPointerException.
         if (this.requestMetadata.equals(failure.requestMetadata)) {
            return this.frameNumber == failure.frameNumber;
         }
      }
      return false;
   }

   @Override
   public final int getReasonCode() {
      return 0;
   }

   @Override
   public final int hashCode() {
      // The metadata hash times 31 goes through Formatter2.combineHash, then the frame number is
      // folded in by HashUtils.combine; the final Integer.hashCode(0) is 0, so the fixed reason
      // code adds nothing.
      int hash = Formatter2.combineHash(this.requestMetadata.hashCode() * 31, 31, false);
      hash = HashUtils.combine(this.frameNumber, hash, 31);
      return Integer.hashCode(0) + hash;
   }

   @Override
   public final boolean wasImageCaptured() {
      return false;
   }

   @Override
   public final String toString() {
      // The text hard-codes wasImageCaptured=false and reason=0, matching the fixed getter
      // results, and prints the frame number through FrameId.formatFrame.
      return "ExtensionRequestFailure(requestMetadata="
         + this.requestMetadata
         + ", wasImageCaptured=false, frameNumber="
         + FrameId.formatFrame(this.frameNumber)
         + ", reason=0)";
   }
}
