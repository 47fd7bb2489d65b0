/*
 * Collects composable item lambdas into a list and draws them in order inside a restart group,
 * then registers an update block so the group can rerun drawItems later with the same draw scope.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class ComposableContainer {
    public ItemList items;

    /**
     * Bit 8 of mask drops the trace block: mask 8 stores null as the restartable, mask 0 keeps
     * block.
     */
    public static void addItem(ComposableContainer container, ComposeBlock devOverriddenName, RestartableLambda block, Task content, int mask) {
        RestartableLambda trace = (mask & 8) != 0 ? null : block;
        ItemList list = container.items;
        AddItemLambda addItemLambda = new AddItemLambda((byte) 2);
        addItemLambda.block = devOverriddenName;
        addItemLambda.container = container;
        addItemLambda.restartable = trace;
        addItemLambda.task = content;
        // The fence makes the lambda's fields visible before the lambda becomes reachable through
        // the list.
        VarHandle.storeStoreFence();
        list.add(new RestartableLambda(-1789283891, true, addItemLambda));
    }

    public final void drawItems(DrawScope location, Composer actual, int prefix) {
        actual.startRestartGroup(-798501095);

        int dirty;

        // Each changed check sets one of two bits per argument: 4 or 2 for location, 32 or 16 for
        // this.
        dirty = prefix | (actual.changed(location) ? 4 : 2);
        dirty |= actual.changed(this) ? 32 : 16;

        // The second argument is false only when dirty & 0x13 equals 18; for example, prefix 0
        // with neither argument changed gives 2 | 16 = 18.
        if (actual.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            ItemList items = this.items;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ((ItemContent) items.get(i)).invoke(location, actual, dirty & 0xe);
            }
        } else {
            actual.skipToGroupEnd();
        }

        ScopeUpdate scope = actual.endRestartGroup();

        // A non-null scope can rerun this group; the stored block captures this container and the
        // same location.
        if (scope != null) {
            DrawLambda updateBlock = new DrawLambda((byte) 4);
            updateBlock.owner = this;
            updateBlock.drawScope = location;
            VarHandle.storeStoreFence();
            scope.updateBlock = updateBlock;
        }
    }
}
