package unnamed;

public final class LoggingExceptionHandler extends AbstractHandler implements ExceptionHandler {
   private volatile Object _preHandler;

   public LoggingExceptionHandler() {
      super(0);
      this.key = IpAddressParser.DEFAULT;
      // _preHandler starts out pointing at this handler itself.
      this._preHandler = this;
   }

   /**
    * Every exception is swallowed; nothing is logged or rethrown here.
    */
   @Override
   public final void handleException(HandlerContext context, Throwable exception) {
   }
}
