/*
 * Function1 whose kind picks one of three uses of the shared collector reference. Kind 1 gathers
 * the i0 value of each visited xx3 into a list. Kind 0 tests whether a key is missing from a
 * Bundle. Any other kind stores its argument into the collector.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

public final class NodeCollectorFunction implements Function1 {

    public final byte kind;
    public ObjectRef collector;

    public NodeCollectorFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            // On the first call the list is created holding the value, and later calls append to
            // it. The returned action keeps the traversal from entering the current node's
            // subtree.
            case 1:
                vx3 node = (vx3) p0;
                xx3 focusNode = (xx3) node;
                nl1 value = focusNode.i0;
                List currentList = (List) this.collector.element;
                if (currentList != null) {
                    currentList.add(value);
                } else {
                    currentList = Arrays2.mutableListOf(new nl1[]{value});
                }
                this.collector.element = currentList;
                return TraverseDescendantsAction.SkipSubtreeAndContinueTraversal;

            case 0:
                String key = (String) p0;
                Object bundle = this.collector.element;
                // A null element counts as lacking every key, so each key passes.
                return bundle == null || !((Bundle) bundle).containsKey(key);

            // Each call overwrites the previous element, so the last argument seen is kept.
            default:
                rg1 element = (rg1) p0;
                this.collector.element = element;
                return Unit.INSTANCE;
        }
    }
}
