/*
 * A Result variant holding a failure cause; toString needs cause to be set.
 */
package unnamed;

public final class FailureResult extends Result {
   public Throwable cause;

   @Override
   public final String toString() {
      String string = this.cause.getMessage();
      return "FAILURE (" + string + ")";
   }
}
