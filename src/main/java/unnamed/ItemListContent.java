/*
 * Composable body for one row of a lazy list. It takes the row index, fetches that item from
 * filteredItems, and draws an item row followed by a divider inset by 72. The selected flag comes
 * from filterState, and the toggle callback is a remembered ItemToggleAction bound to the
 * controller, the filter state and the item.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public final class ItemListContent implements Function4 {
    public ArrayList filteredItems;
    public FilterState filterState;
    public boolean showCountryTag;
    public TunnelController animationState;

    @Override
    public final Object invoke(Object o, Object o1, Object o2, Object o3) {
        LazyItemScope scope = (LazyItemScope) o;
        int index = ((Number) o1).intValue();
        Composer composer = (Composer) o2;
        int changed = ((Number) o3).intValue();
        TunnelController animationState = this.animationState;
        FilterState filterState = this.filterState;
        int dirty;
        // When both bits of mask 6 are clear, the composer is asked about scope and records 4 if
        // it changed or 2 if not. Mask 0x30 does the same for index, using 32 or 16.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Example: scope unchanged gives 2 and index unchanged gives 16; with bit 128 also set,
        // dirty & 0x93 equals 146. The second argument is then false, and with bit 1 clear the
        // body can be skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            // index must be within filteredItems, or get throws.
            ListItem listItem = (ListItem) this.filteredItems.get(index);
            composer.startReplaceGroup(1451224340);
            boolean selected = filterState.selectedItemIds.contains(listItem.id);
            boolean showCountryTag = this.showCountryTag;
            boolean invalid = composer.changedInstance(animationState) | composer.changedInstance(filterState) | composer.changedInstance(listItem);
            Object onToggle = composer.rememberedValue();
            // The toggle action is rebuilt whenever the controller, the filter state or the item
            // instance changes, so it stays bound to the current ones.
            if (invalid || onToggle == ComposerCompanion.Empty) {
                ItemToggleAction toggleAction = new ItemToggleAction();
                onToggle = toggleAction;
                toggleAction.animationState = animationState;
                toggleAction.filterState = filterState;
                toggleAction.item = listItem;
                VarHandle.storeStoreFence();
                composer.updateRememberedValue(onToggle);
            }
            LayoutUtils.itemRow(listItem, selected, showCountryTag, (Function0) onToggle, composer, 0);
            Dividers.horizontalDivider(PaddingModifiers.padding(ModifierCompanion.INSTANCE, 72.0F, 0.0F, 0.0F, 0.0F, 14), 0.0F, 0L, composer, 6, 6);
            composer.end(false);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
