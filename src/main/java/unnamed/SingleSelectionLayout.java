/*
 * Selection layout for exactly one selectable. It holds immutable offsets, the handle flag, the
 * current Selection, and one SelectableInfo that every info getter returns. getCrossed decides
 * direction from the offsets and falls back to the info's raw status on a tie. measure adjusts a
 * Selection so its crossed flag matches its anchor order, and maps it under the selectable's id.
 */
package unnamed;

public final class SingleSelectionLayout implements SelectionLayout {

    public final boolean isStartHandle;
    public final int startOffset;
    public final int endOffset;
    public final Selection layoutInfo;
    public final SelectableInfo info;

    public SingleSelectionLayout(boolean isStartHandle, int startOffset, int endOffset, Selection layoutInfo, SelectableInfo info) {
        this.isStartHandle = isStartHandle;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.layoutInfo = layoutInfo;
        this.info = info;
    }

    @Override
    public final boolean isStartHandle() {
        return isStartHandle;
    }

    @Override
    public final SelectableInfo getInfo() {
        return info;
    }

    @Override
    public final Selection getLayoutInfo() {
        return layoutInfo;
    }

    @Override
    public final SelectableInfo getSelectionInfo() {
        return info;
    }

    @Override
    public final SelectableInfo getEndInfo() {
        return info;
    }

    @Override
    public final int getStartOffset() {
        return startOffset;
    }

    // Returns false only when the other layout matches this one in every compared field.
    @Override
    public final boolean isSameSelection(SelectionLayout other) {
        // A null own layoutInfo, a null other, or a layout of another class counts as a change.
        // The layoutInfo objects themselves are not compared.
        if (this.layoutInfo != null && other != null && other instanceof SingleSelectionLayout) {
            SingleSelectionLayout selectionLayout = (SingleSelectionLayout) other;
            int otherStart = selectionLayout.startOffset;
            if (this.startOffset == otherStart
                    && endOffset == selectionLayout.endOffset
                    && isStartHandle == selectionLayout.isStartHandle) {
                SelectableInfo otherInfo = selectionLayout.info;
                SelectableInfo ownInfo = this.info;
                // Infos are compared only by selectable id and raw start and end offsets.
                if (ownInfo.selectableId == otherInfo.selectableId
                        && ownInfo.rawStartOffset == otherInfo.rawStartOffset
                        && ownInfo.rawEndOffset == otherInfo.rawEndOffset) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final void drawNothing(Callback callback) {
    }

    @Override
    public final LongKeyedMap measure(Selection selection) {
        boolean crossed = selection.handlesCrossed;
        AnchorInfo end = selection.end;
        AnchorInfo start = selection.start;
        // The flag is flipped when it disagrees with the anchors: not crossed with start 8 and end
        // 3 gives a copy marked crossed, and crossed with start 3 and end 8 gives one marked not
        // crossed. Otherwise the original object is used.
        Selection adjusted = !crossed && start.offset > end.offset || crossed && start.offset <= end.offset
                ? Selection.copyDefault(selection, null, null, !crossed, 3)
                : selection;
        long selectableId = info.selectableId;
        LongKeyedMap empty = LongKeyedMaps.EMPTY;
        // Each call builds a fresh map holding one entry: the selection, keyed by
        // info.selectableId.
        LongKeyedMap result = new LongKeyedMap();
        result.put(selectableId, adjusted);
        return result;
    }

    @Override
    public final int getEndOffset() {
        return endOffset;
    }

    @Override
    public final SelectableInfo getSelectionData() {
        return info;
    }

    @Override
    public final CrossStatus getCrossed() {
        int start = this.startOffset;
        int end = this.endOffset;
        // For example, offsets 2 and 5 give NOT_CROSSED, 5 and 2 give CROSSED, and 4 and 4 defer
        // to info.
        if (start < end) {
            return CrossStatus.NOT_CROSSED;
        }
        if (start > end) {
            return CrossStatus.CROSSED;
        }
        return info.getRawCrossStatus();
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    @Override
    public final String toString() {

      String object = "SingleSelectionLayout(isStartHandle="
                + isStartHandle
                + ", crossed="
                + getCrossed()
                + ", info=\n\t"
                + info
                + ')';
        return object;
    }
}
