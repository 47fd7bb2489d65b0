/*
 * Links a layout node's measure results to the layout nodes that registered as observers, so that
 * changes send those observers back to remeasure or relayout. registerObserver fills
 * childObservers, a map from key to sets of node references. applyMeasureResult decides whether a
 * result needs a redraw and, if so, calls drawLayer. drawLayer runs the layer block under the
 * owner's snapshot observer, reconciles its per-key tracker, and then drains matching observer
 * sets up the parent chain. Every hash-table walk here uses the same scan: eight one-byte slot
 * controls packed per long of metadata.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Map;

public abstract class NodeCoordinator extends LayoutBounds implements ResultScope, Density2 {
    /**
     * A back-linked context created once in the constructor; its owner points at this coordinator.
     */
    public final NodeContext nodeContext;
    /**
     * Maps a key to a set of node references. It stays null until registerObserver first runs, and
     * it is emptied when a result has no linked output.
     */
    public MapStorage childObservers;
    public LayerHolder layer;
    /**
     * The per-key tracker that drawLayer reconciles; drawLayer creates it on its first call.
     */
    public ReadTracker drawModifiers;
    /**
     * The linked output of the last drawn result, compared by reference to decide whether to
     * redraw.
     */
    public Continuation lastMeasurePolicy;
    public LayoutSnapshot lookaheadDelegate;
    public boolean pendingLayout;
    /**
     * Once true, applyMeasureResult returns without doing anything.
     */
    public boolean isReleased;
    public boolean isDetached;

    public NodeCoordinator() {
        NodeContext context = new NodeContext((byte) 0);
        context.owner = NodeCoordinator.this;
        // The fence orders the owner store before the store that publishes the context.
        VarHandle.storeStoreFence();
        nodeContext = context;
    }

    /**
     * Invalidates alignment data. When the parent entry's node is the request's own node, only the
     * lookahead pass's tracker is invalidated, and only if that pass and its tracker exist.
     * Otherwise the measure delegate's tracker is invalidated.
     */
    public static void requestRemeasure(LayoutEntry request) {
        LayoutEntry parent = request.parent;
        LayoutNode node = request.node;

        boolean isLookahead = SharedHelpers.areEqual(parent != null ? parent.node : null, node);

        if (!isLookahead) {
            node.layoutDelegate.measureDelegate.alignmentTracker.invalidate();
            return;
        }

        MeasurePass measure = node.layoutDelegate.measureDelegate.getLookaheadPass();

        if (measure != null) {
            NodeState state = (NodeState) measure;
            AlignmentTracker pending = state.alignmentTracker;

            if (pending != null) {
                pending.invalidate();
            }
        }
    }

    /**
     * Creates the snapshot on first call and caches it. A new snapshot has size 0 and the same
     * position value that applyMeasureResult passes when it does not measure geometry.
     */
    public final LayoutSnapshot getLookaheadDelegate() {
        LayoutSnapshot delegate = this.lookaheadDelegate;

        if (delegate == null) {
            LayoutSnapshot result = new LayoutSnapshot();
            result.owner = NodeCoordinator.this;
            result.position = 9223372034707292159L;
            result.size = 0L;

            VarHandle.storeStoreFence();
            this.lookaheadDelegate = result;
            return result;
        }

        return delegate;
    }

    /**
     * Marks every node still reachable through the set's references: remeasure when this
     * coordinator reports lookahead, relayout otherwise. References whose get() returns null are
     * skipped.
     */
    public final void invalidateLayers(ItemSet layers) {
        Object[] elements = layers.elements;
        long[] metadata = layers.metadata;

        // Each long holds eight slot-control bytes, and size is the index of the last group to
        // scan. A metadata array shorter than 2 longs returns at once.
        int size = metadata.length - 2;
        if (size < 0) {
            return;
        }

        for (int i = 0; ; i++) {
            long value = metadata[i];

            // The mask sets the top bit of every byte. The test fails only when every byte has its
            // top bit set and its lowest bit clear, so a group with no full slot is skipped whole.
            if ((~value << 7 & value & -9187201950435737472L) != -9187201950435737472L) {
                // Earlier groups scan 8 slots and the last group scans 7. For example, with size
                // 2, i=1 gives ~(-1)>>>31 = 0 and range 8, while i=2 gives ~0>>>31 = 1 and range
                // 7.
                int range = 8 - (~(i - size) >>> 31);

                for (int j = 0; j < range; j++) {
                    // A control byte below 128 marks a full slot, and its element sits at index
                    // i*8+j; for example, group 2, byte 3 is element 19.
                    if ((value & 255) < 128L) {
                        int index = (i << 3) + j;
                        LayoutNode node = (LayoutNode) ((NodeRef) elements[index]).get();

                        if (node != null) {
                            if (isLookahead() == true) {
                                node.markForRemeasure(false);
                            } else {
                                node.markForRelayout(false);
                            }
                        }
                    }

                    // Moves the next slot's control byte into the low eight bits.
                    value >>= 8;
                }

                // A range below 8 means the last group has just been scanned.
                if (range != 8) {
                    break;
                }
            }

            if (i == size) {
                break;
            }
        }
    }

    @Override
    public final LayoutResult createResult(int width, int height, Map alignmentLines, Continuation placementBlock, Continuation positionedBlock) {

        // Both dimensions must have their top eight bits clear, which limits them to 0..16777215
        // and also rejects negatives. For example, width 16777216 has bit 24 set and fails.
        boolean isValid = ((width & 0xFF000000) == 0) && ((height & 0xFF000000) == 0);

        if (!isValid) {
            Logger.fail("Size(" + width + " x " + height + ") is out of range. Each dimension must be between 0 and 16777215.");
        }

        SimpleLayoutResult result = new SimpleLayoutResult();

        result.width = width;
        result.height = height;
        result.alignmentLines = alignmentLines;

        result.placementBlock = placementBlock;
        result.positionedBlock = positionedBlock;
        result.coordinator = NodeCoordinator.this;

        // The fence orders the field stores before the result is returned to the caller.
        VarHandle.storeStoreFence();

        return result;
    }

    // --- Abstract Methods ---
    public abstract boolean hasLookaheadPass();
    public abstract LayoutNode getLayoutNode();
    public abstract LayoutResult getMeasureResult();
    public abstract NodeCoordinator getParentCoordinator();
    public abstract long getLayerPosition();
    public abstract void invalidateLayer();
    public abstract int calculateAlignmentLine(AlignmentKey line);
    public abstract NodeCoordinator getWrapped();
    public abstract Coordinates getLayoutScope();

    @Override
    public boolean isLookahead() {
        return false;
    }

    @Override
    public final int getAlignmentLine(AlignmentKey line) {
        // Returns Integer.MIN_VALUE unless a lookahead pass exists and the computed line is not
        // Integer.MIN_VALUE; a found line is then shifted by half of the packed offset.
        boolean hasPass = hasLookaheadPass();

        if (hasPass) {
            int result = calculateAlignmentLine(line);

            if (result != Integer.MIN_VALUE) {
                long size = ((long) this.offset);
                boolean isVertical = (line instanceof VerticalKey);
                // Vertical keys add the high 32 bits of the offset and all other keys add the low
                // 32. For example, with high 10 and low 20, a line at 5 returns 15 if vertical and
                // 25 otherwise.
                return result + (int) (isVertical ? (size >> 32) : (size & 0xFFFFFFFF));
            }
        }

        return Integer.MIN_VALUE;
    }

    @Override
    public final void setPlaced(boolean value) {

        // Stores value in pendingLayout only when the parent coordinator has the same layout node,
        // or when the parent node is in LayingOut or LookaheadLayingOut. Otherwise pendingLayout
        // is left unchanged.
        NodeCoordinator parent = getParentCoordinator();
        LayoutNode parentNode = (parent != null) ? parent.getLayoutNode() : null;

        boolean isSame = SharedHelpers.areEqual(parentNode, getLayoutNode());

        if (isSame) {
            this.pendingLayout = value;
            return;
        }

        LayoutState state = (parentNode != null) ? parentNode.layoutDelegate.state : null;

        boolean isLayingOut = (state == LayoutState.LayingOut) || (state == LayoutState.LookaheadLayingOut);

        if (isLayingOut) {
            this.pendingLayout = value;
            return;
        }
    }

    /**
     * Works in three passes. First it drops dead references from every set, then it drops sets
     * left empty, and finally it adds a reference to node under modifier, creating the map and the
     * set if missing. Pruning first means detached nodes do not pile up between draws.
     */
    public final void registerObserver(LayoutNode node, SelectorPart modifier) {
        MapStorage observers = this.childObservers;

        if (observers != null) {
            Object[] values = observers.values;
            long[] metadata = observers.metadata;
            int size = metadata.length - 2;

            if (size >= 0) {
                for (int i = 0; ; i++) {
                    long value = metadata[i];

                    // The same group scan as in invalidateLayers, here over the map's value slots.
                    if ((~value << 7 & value & -9187201950435737472L) != -9187201950435737472L) {
                        int range = 8 - (~(i - size) >>> 31);

                        for (int j = 0; j < range; j++) {
                            if ((value & 255) < 128L) {
                                int groupIndex = (i << 3) + j;
                                ItemSet listeners = (ItemSet) values[groupIndex];

                                // Clean up internal set
                                Object[] listenerValues = listeners.elements;
                                long[] listenerMeta = listeners.metadata;
                                int listenerSize = listenerMeta.length - 2;

                                if (listenerSize >= 0) {
                                    for (int k = 0; ; k++) {
                                        long listenerValue = listenerMeta[k];

                                        if ((~listenerValue << 7 & listenerValue & -9187201950435737472L) != -9187201950435737472L) {
                                            int listenerRange = 8 - (~(k - listenerSize) >>> 31);

                                            for (int l = 0; l < listenerRange; l++) {
                                                if ((listenerValue & 255) < 128L) {
                                                    int valueIndex = (k << 3) + l;
                                                    LayoutNode observerNode = (LayoutNode) ((NodeRef) listenerValues[valueIndex]).get();

                                                    // Remove dead nodes
                                                    if (observerNode == null || !observerNode.isAttached()) {
                                                        listeners.removeAt(valueIndex);
                                                    }
                                                }
                                                listenerValue >>= 8;
                                            }

                                            if (listenerRange != 8) {
                                                break;
                                            }
                                        }

                                        if (k == listenerSize) {
                                            break;
                                        }
                                    }
                                }
                            }

                            value >>= 8;
                        }

                        if (range != 8) {
                            break;
                        }
                    }

                    if (i == size) {
                        break;
                    }
                }
            }
        }

        // Remove empty sets
        MapStorage setMap = this.childObservers;
        if (setMap != null) {
            long[] metadata = setMap.metadata;
            int size = metadata.length - 2;

            if (size >= 0) {
                for (int i = 0; ; i++) {
                    long value = metadata[i];

                    if ((~value << 7 & value & -9187201950435737472L) != -9187201950435737472L) {
                        int range = 8 - (~(i - size) >>> 31);

                        for (int j = 0; j < range; j++) {
                            if ((value & 255) < 128L) {
                                int linkIndex = (i << 3) + j;
                                ItemSet sparseSet = (ItemSet) setMap.values[linkIndex];

                                if (sparseSet.isEmpty()) {
                                    setMap.removeAt(linkIndex);
                                }
                            }
                            value >>= 8;
                        }

                        if (range != 8) {
                            break;
                        }
                    }

                    if (i == size) {
                        break;
                    }
                }
            }
        }

        MapStorage currentMap = this.childObservers;

        if (currentMap == null) {
            currentMap = new MapStorage();
            this.childObservers = currentMap;
        }

        // Get-or-create: the new set is put into the map before the reference is added, so the
        // reference always lands in the set the map holds.
        Object observers2 = currentMap.get(modifier);

        if (observers2 == null) {
            observers2 = new ItemSet();
            currentMap.put(modifier, observers2);
        }

        ((ItemSet) observers2).add(new NodeRef(node));
    }

    /**
     * Runs the layer block under the owner's snapshot observer when both exist, then reconciles
     * drawModifiers. Keys in state 3 go to the changed set, keys in other non-zero states hand
     * their observer set to the removed set, and state-2 entries are compacted away. Observers of
     * changed keys are found on the nearest ancestor that tracks the key; removed observers are
     * marked directly. Both scratch sets are cleared at the end, so they start empty on the next
     * call.
     */
    public final void drawLayer(LayerHolder layer, long layerPosition, long layerSize) {
        MapStorage observerMap = this.childObservers;
        ReadTracker drawAreaTracker = this.drawModifiers;

        if (drawAreaTracker == null) {
            drawAreaTracker = new ReadTracker();
            this.drawModifiers = drawAreaTracker;
        }

        NodeOwner node = getLayoutNode().owner;

        if (node != null) {
            SessionCore core = (SessionCore) node;
            ReadObserver observer = core.getSnapshotObserver();

            if (observer != null) {
                LayerInvalidator lambda = LayerInvalidator.INSTANCE;
                LayerDrawBlock snapshotBlock = new LayerDrawBlock(this, layerPosition, layerSize, layer);
                observer.delegate.observeReads(layer, lambda, snapshotBlock);
            }
        }

        boolean isLookahead = isLookahead();
        // The tracker's removed and changed sets are reused across calls as scratch space.
        ItemSet removedItems = (ItemSet) drawAreaTracker.removed;
        ItemSet previousItems = (ItemSet) drawAreaTracker.changed;

        int totalCount = drawAreaTracker.size;

        for (int i = 0; i < totalCount; i++) {
            byte state = ((byte[]) drawAreaTracker.states)[i];

            // Every non-zero state except 3 takes the else branch, including state 2, so keys
            // about to be compacted also hand their observers over for marking.
            if (state == 3) {
                SelectorPart key = ((SelectorPart[]) drawAreaTracker.keys)[i];
                previousItems.add(key);
            } else if (state != 0 && observerMap != null) {
                SelectorPart key = ((SelectorPart[]) drawAreaTracker.keys)[i];

                Object oldSetObj = observerMap.remove(key);
                ItemSet oldSet = (ItemSet) oldSetObj;

                if (oldSet != null) {
                    removedItems.addAll(oldSet);
                }
            }
        }

        // Compaction
        int capacity = drawAreaTracker.size;
        int writeIdx = 0;
        for (int i = 0; i < capacity; i++) {
            byte[] states = (byte[]) drawAreaTracker.states;

            if (states[i] == 2) {
                writeIdx++;
            } else if (writeIdx > 0) {
                ((SelectorPart[]) drawAreaTracker.keys)[i - writeIdx] = ((SelectorPart[]) drawAreaTracker.keys)[i];
            }

            states[i] = 2;
        }

        for (int i = capacity - writeIdx; i < capacity; i++) {
            ((SelectorPart[]) drawAreaTracker.keys)[i] = null;
        }

        drawAreaTracker.size -= writeIdx;

        NodeCoordinator parentCoordinator = getParentCoordinator();

        // Invalidate observers of changed keys
        Object[] activeItems = previousItems.elements;
        long[] activeMetadata = previousItems.metadata;
        int maxActive = activeMetadata.length - 2;

        if (maxActive >= 0) {
            for (int i = 0; ; i++) {
                long value = activeMetadata[i];

                if ((~value << 7 & value & -9187201950435737472L) != -9187201950435737472L) {
                    int range = 8 - (~(i - maxActive) >>> 31);

                    for (int j = 0; j < range; j++) {
                        if ((value & 255) < 128L) {
                            int index = (i << 3) + j;
                            SelectorPart key = (SelectorPart) activeItems[index];
                            // The search starts at the parent coordinator, or at this one if there
                            // is no parent, and climbs until a coordinator's tracked keys contain
                            // the key. If none does, it stops at the topmost coordinator and uses
                            // that coordinator's map.
                            NodeCoordinator startCoord = (parentCoordinator == null) ? NodeCoordinator.this : parentCoordinator;
                            NodeCoordinator currentCoord = startCoord;

                            // Find nearest ancestor that has this modifier
                            while (true) {
                                boolean found = false;
                                ReadTracker modifiers = currentCoord.drawModifiers;

                                if (modifiers != null && ByteArrays.contains((SelectorPart[]) modifiers.keys, key)) {
                                    found = true;
                                }

                                if (found) {
                                    break;
                                }

                                NodeCoordinator parent2 = currentCoord.getParentCoordinator();

                                if (parent2 == null) {
                                    break;
                                }

                                currentCoord = parent2;
                            }

                            MapStorage parentMap = currentCoord.childObservers;
                            ItemSet layersToInvalidate = null;

                            if (parentMap != null) {
                                // The set is removed, not just read, so each observer is
                                // invalidated once per change and must register again to hear of
                                // later changes.
                                layersToInvalidate = (ItemSet) parentMap.remove(key);
                            }

                            if (layersToInvalidate != null) {
                                // Invalidation goes through startCoord, so startCoord's
                                // isLookahead chooses between remeasure and relayout, not the
                                // lookahead setting of the coordinator that owned the map.
                                startCoord.invalidateLayers(layersToInvalidate);
                            }
                        }
                        value >>= 8;
                    }

                    if (range != 8) {
                        break;
                    }
                }

                if (i == maxActive) {
                    break;
                }
            }
        }

        previousItems.clear();

        // Invalidate observers of removed keys
        Object[] removedObservers = removedItems.elements;
        long[] removedMetadata = removedItems.metadata;
        int maxRemoved = removedMetadata.length - 2;

        if (maxRemoved >= 0) {
            for (int i = 0; ; i++) {
                long value = removedMetadata[i];

                if ((~value << 7 & value & -9187201950435737472L) != -9187201950435737472L) {
                    int range = 8 - (~(i - maxRemoved) >>> 31);

                    for (int j = 0; j < range; j++) {
                        if ((value & 255) < 128L) {
                            int groupIndex = (i << 3) + j;
                            NodeRef ref = (NodeRef) removedObservers[groupIndex];
                            LayoutNode obsNode = (LayoutNode) ref.get();

                            if (obsNode != null) {
                                // Uses this coordinator's isLookahead, read once before the loops.
                                if (isLookahead == true) {
                                    obsNode.markForRemeasure(false);
                                } else {
                                    obsNode.markForRelayout(false);
                                }
                            }
                        }
                        value >>= 8;
                    }

                    if (range != 8) {
                        break;
                    }
                }

                if (i == maxRemoved) {
                    break;
                }
            }
        }

        removedItems.clear();
    }

    /**
     * Does nothing once released. A result with no linked output invalidates and empties every
     * observer set. Otherwise a redraw happens when the linked output differs by reference from
     * the last drawn one. When the output matches and the snapshot is captured, a redraw also
     * happens if the rounded root position or the size differs from the snapshot.
     */
    public final void applyMeasureResult(LayoutResult result) {
        MapStorage observerMap = this.childObservers;

        if (this.isReleased) {
            return;
        }

        Continuation code = result.getLinkedOutput();

        if (code == null) {
            // Invalidate all observers if no code
            if (observerMap != null) {
                Object[] observers = observerMap.values;
                long[] metadata = observerMap.metadata;
                int size = metadata.length - 2;

                if (size >= 0) {
                    for (int i = 0; ; i++) {
                        long value = metadata[i];

                        if ((~value << 7 & value & -9187201950435737472L) != -9187201950435737472L) {
                            int range = 8 - (~(i - size) >>> 31);

                            for (int j = 0; j < range; j++) {
                                if ((value & 255) < 128L) {
                                    int groupIndex = (i << 3) + j;
                                    Object setObj = observers[groupIndex];

                                    invalidateLayers((ItemSet) setObj);
                                }
                                value >>= 8;
                            }

                            if (range != 8) {
                                break;
                            }
                        }

                        if (i == size) {
                            break;
                        }
                    }
                }

                // After clearing, every observer must register again before later changes reach
                // it.
                observerMap.clear();
            }
            return;
        }

        // Check if draw code changed
        boolean isDead = (this.lastMeasurePolicy != code);
        long ptr;
        long layerId;

        // If the output already differs, or the snapshot is not captured, geometry is not
        // measured. drawLayer then receives size 0 and the position a new snapshot starts with.
        if (!isDead && this.getLookaheadDelegate().captured) {
            Coordinates mScope = this.getLayoutScope();
            ptr = Offsets.round(mScope.mapToRoot(0L));
            layerId = mScope.getSize();
            isDead = !IntOffsets.areEqual(ptr, this.getLookaheadDelegate().position)
                    || !IntSizes.areEqual(layerId, this.getLookaheadDelegate().size);
        } else {
            layerId = 0L;
            ptr = 9223372034707292159L;
        }

        if (isDead == true) {
            LayerHolder existingLayer = this.layer;

            // The layer holder is created once and reused; later redraws only replace its result.
            if (existingLayer != null) {
                existingLayer.result = result;
            } else {
                LayerHolder newLayer = new LayerHolder();
                newLayer.result = result;
                newLayer.coordinator = NodeCoordinator.this;
                VarHandle.storeStoreFence();
                this.layer = newLayer;
            }

            this.drawLayer(this.layer, ptr, layerId);
            // Stored after drawing, so a repeat call with the same output and unchanged geometry
            // skips the redraw.
            this.lastMeasurePolicy = result.getLinkedOutput();
        }
    }
}
