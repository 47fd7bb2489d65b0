/*
 * An action that forwards an incoming value to a ResultChannel, with the route chosen by kind.
 * Kind 0 sends a SignalEvent's signal; any other kind emits a CloseableSource's buffer view and
 * then closes the source.
 */
package unnamed;

public final class ResultSink implements Action {
   
   public final byte kind;
   public ResultChannel sink;

   public ResultSink(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object value) {
      byte kind = this.kind;
      ServerResponse response = ServerResponse.INSTANCE;
      ResultChannel channel = sink;
      
      switch (kind) {
         case 0:
            SignalEvent se = (SignalEvent) value;
            channel.send(se.signal, SignalKind.DEFAULT);
            return response;

         case 1:
         default:
            CloseableSource cs = (CloseableSource) value;

            BufferView bs = UiUtils.getCurrentOffset(cs, false);
            channel.emit(bs);

            // Closing comes after emit, so the buffer view is taken and emitted while the source
            // is still open.
            cs.close();
            return response;
      }
   }
}
