/*
 * Callback whose id chooses its behaviour. Ids 0 and 2 wrap the incoming supplier in a StepLambda
 * (ids 3 and 5) and combine it with a new ProcessorLambda (ids 1 and 3) sharing the same owner and
 * output. Any other id treats the argument as a PairCodec and stores in output the widths owner
 * reports for its high and low halves.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class ProcessorLambda implements Callback {
   public Context2 owner;
   public MutableStateValue output;
   public final byte id;

   public ProcessorLambda(byte id) {
      this.id = id;
   }

   @Override
   public final Object invoke(Object it) {
      byte id = this.id;
      Unit unit = Unit.INSTANCE;
      Context2 owner = this.owner;
      MutableStateValue output = this.output;
      switch (id) {
      case 0: {
         ResultSupplier supplier = (ResultSupplier) it;
         StepLambda step = new StepLambda((byte) 3);
         step.owner = supplier;
         // The fences order the field writes made after construction before the objects are passed
         // on.
         VarHandle.storeStoreFence();
         ProcessorLambda next = new ProcessorLambda((byte) 1);
         next.owner = owner;
         next.output = output;
         VarHandle.storeStoreFence();
         return Flows.combine(step, next);
      }
      case 2: {
         ResultSupplier supplier = (ResultSupplier) it;
         StepLambda step = new StepLambda((byte) 5);
         step.owner = supplier;
         VarHandle.storeStoreFence();
         ProcessorLambda next = new ProcessorLambda((byte) 3);
         next.owner = owner;
         next.output = output;
         VarHandle.storeStoreFence();
         return Flows.combine(step, next);
      }
      default: {
         PairCodec pair = (PairCodec) it;
         // The high-half width goes in the upper 32 bits and the low-half width in the lower 32.
         // The mask stops a negative low width from filling the upper bits. Widths 3 and 5 give
         // 0x0000000300000005.
         output.setValue(ValueFactory.of((long) owner.width(PairCodec.high(pair.value)) << 32 | (long) owner.width(PairCodec.low(pair.value)) & 4294967295L));
         return unit;
      }
      }
   }
}
