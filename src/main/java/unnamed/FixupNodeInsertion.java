/*
 * Realizes the inserted slots of a fixup list into a slot table, then writes the slot's lookup
 * result for the key through writer. The slot writer is finished with false when anything throws
 * and with true on success, and the outer writer is touched only after that success.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class FixupNodeInsertion extends NodeInsertionBase {
   public static final FixupNodeInsertion DEFAULT = new FixupNodeInsertion(0, 3, 1);

   @Override
   public final void apply(NodeScope scope, Root root, NodeWriter writer, EqualityChecker checker, Fixup fixup) {
      // Scope positions 0, 1 and 2 hold the key, the slot and the fixup list.
      Slot slot = (Slot) scope.get(1);
      Key2 key = (Key2) scope.get(0);
      FixupList fixups = (FixupList) scope.get(2);
      NodeWriter slotWriter = slot.getWriter();

      try {
         CameraAdapter adapter;
         // An adapter wrapping fixup and writer is built only when a fixup was given; otherwise
         // insertSlots receives null.
         if (fixup != null) {
            adapter = new CameraAdapter((byte) 14);
            adapter.owner = fixup;
            adapter.value = writer;
            VarHandle.storeStoreFence();
         } else {
            adapter = null;
         }

         if (fixups.pending.hasPending()) {
            Invariant.fail(
               "FixupList has pending fixup operations that were not realized. Were there mismatched insertNode() and endNodeInsert() calls?"
            );
         }

         fixups.entries.insertSlots(root, slotWriter, checker, adapter);
      } catch (Throwable e) {
         slotWriter.finish(false);
         throw e;
      }

      slotWriter.finish(true);
      writer.begin();
      key.getClass();
      writer.set(slot, slot.lookup(key));
      writer.end();
   }

   public FixupNodeInsertion(int first, int second, int third) {
      super(first, second, third);
   }
}
