/*
 * StatusResponse subtype that passes code, message and details straight to the parent constructor.
 */
package unnamed;

public final class ErrorResponse extends StatusResponse {
   public ErrorResponse(int code, String message, String details) {
      super(code, message, details);
   }
}
