/*
 * Tracks one layout node's pending measure and layout work, for both the normal pass and the
 * lookahead pass. Each pair of request flags feeds a pending count. When a count moves between
 * zero and nonzero, that change is carried to the parent's count, so an ancestor can tell whether
 * its subtree still has work. measureLookahead runs the lookahead measure block under the owner's
 * snapshot observer, and syncModifierState pushes changed parent data upward by asking the parent
 * to remeasure.
 */
package unnamed;

public final class LayoutNodeState {
    public LayoutNode layoutNode;
    public boolean measurePending;
    public boolean layoutPending;
    public LayoutState layoutState;
    public boolean hasPendingLookahead;
    public boolean hasPendingMeasure;
    public boolean hasPendingLayout;
    public int placeOrder;
    public int lookaheadPlaceOrder;
    public boolean measureRequested;
    public boolean layoutRequested;
    /**
     * Holds 1 while measureRequested or layoutRequested is set, plus 1 for each child whose own
     * count is nonzero. The lookahead count below follows the same rule.
     */
    public int measurePendingCount;
    public boolean lookaheadMeasureRequested;
    public boolean lookaheadLayoutRequested;
    public int lookaheadMeasurePendingCount;
    public NodeState nodeState;
    public LookaheadDelegate lookaheadDelegate;

    /**
     * Casts the result in the node's measure holder, which must be a MeasureResult.
     */
    public final MeasureResult getMeasureResult() {
        return (MeasureResult) this.layoutNode.measureHolder.result;
    }

    public final void updateMeasureRequests() {
        // The state is read from the node's layoutNodeState, not from this object's layoutState
        // field.
        LayoutState state = this.layoutNode.layoutNodeState.layoutState;
        // While either layout pass is running, a node laying out in lookahead gets a measure
        // request and any other node gets a layout request.
        if (state == LayoutState.LayingOut || state == LayoutState.LookaheadLayingOut) {
            if (this.nodeState.layingOutInLookahead) {
                this.setMeasureRequested(true);
            } else {
                this.setLayoutRequested(true);
            }
        }
        // During a lookahead layout the lookahead side is flagged as well. A delegate already
        // placed in lookahead needs a lookahead measure; otherwise, including when there is no
        // delegate, a lookahead layout is requested.
        if (state == LayoutState.LookaheadLayingOut) {
            LookaheadDelegate lookahead = this.lookaheadDelegate;
            if (lookahead != null && lookahead.placedInLookahead) {
                this.setLookaheadMeasureRequested(true);
                return;
            }
            this.setLookaheadLayoutRequested(true);
        }
    }

    /**
     * Does nothing without a lookahead delegate; all state changes go to
     * lookahead.layoutNodeState.
     */
    public final void measureLookahead(long constraints) {
        LookaheadDelegate lookahead = this.lookaheadDelegate;
        if (lookahead != null) {
            LayoutState measuring = LayoutState.LookaheadMeasuring;
            LayoutNodeState owner = lookahead.layoutNodeState;
            // The owner holds LookaheadMeasuring only while the block runs and is set back to Idle
            // at the end.
            owner.layoutState = measuring;
            LayoutNode node = owner.layoutNode;
            owner.hasPendingLookahead = false;
            lookahead.lookaheadConstraints = constraints;
            // The block runs through the snapshot observer keyed to node, so state reads made
            // while measuring are recorded against this node.
            SnapshotObserver snapshotObserver = ((SessionCore) LayoutOwners.requireOwner(node)).getSnapshotObserver();
            MeasureBlock block = lookahead.block;
            ObserverScope scope = snapshotObserver.scope;
            snapshotObserver.observer.observe(node, scope, block);
            // After a lookahead measure, both measure and layout are marked pending for the next
            // pass.
            owner.hasPendingMeasure = true;
            owner.hasPendingLayout = true;
            boolean lookingAhead = LayoutUtils.isLookingAhead(node);
            NodeState ownerNodeState = owner.nodeState;
            if (lookingAhead) {
                ownerNodeState.measuredInLookahead = true;
                ownerNodeState.laidOutInLookahead = true;
            } else {
                ownerNodeState.measuredOnce = true;
            }
            owner.layoutState = LayoutState.Idle;
        }
    }

    public final void updateMeasurePendingCount(int count) {
        int previous = this.measurePendingCount;
        this.measurePendingCount = count;
        // Only a move between zero and nonzero is passed up. For example, a child going from 0 to
        // 1 raises its parent from 0 to 1, which in turn raises the grandparent. A change from 1
        // to 2 stops here.
        if ((previous == 0) != (count == 0)) {
            LayoutNode parent = this.layoutNode.getParent();
            LayoutNodeState parentState;
            // A node without a parent ends the propagation.
            if (parent != null) {
                parentState = parent.layoutNodeState;
            } else {
                parentState = null;
            }
            if (parentState != null) {
                int parentCount = parentState.measurePendingCount;
                if (count == 0) {
                    parentState.updateMeasurePendingCount(parentCount - 1);
                    return;
                }
                parentState.updateMeasurePendingCount(parentCount + 1);
            }
        }
    }

    /**
     * Same zero/nonzero propagation as above, applied to the lookahead count.
     */
    public final void updateLookaheadMeasurePendingCount(int count) {
        int previous = this.lookaheadMeasurePendingCount;
        this.lookaheadMeasurePendingCount = count;
        if ((previous == 0) != (count == 0)) {
            LayoutNode parent = this.layoutNode.getParent();
            LayoutNodeState parentState;
            if (parent != null) {
                parentState = parent.layoutNodeState;
            } else {
                parentState = null;
            }
            if (parentState != null) {
                int parentCount = parentState.lookaheadMeasurePendingCount;
                if (count == 0) {
                    parentState.updateLookaheadMeasurePendingCount(parentCount - 1);
                    return;
                }
                parentState.updateLookaheadMeasurePendingCount(parentCount + 1);
            }
        }
    }

    public final void setLayoutRequested(boolean requested) {
        // The count changes only when the pair goes from no flag set to one set, or back again.
        // Example: measure on adds 1, layout on adds nothing, measure off removes nothing, and
        // layout off removes 1.
        if (this.layoutRequested != requested) {
            this.layoutRequested = requested;
            if (requested && !this.measureRequested) {
                this.updateMeasurePendingCount(this.measurePendingCount + 1);
                return;
            }
            if (!requested && !this.measureRequested) {
                this.updateMeasurePendingCount(this.measurePendingCount - 1);
            }
        }
    }

    public final void setMeasureRequested(boolean requested) {
        if (this.measureRequested != requested) {
            this.measureRequested = requested;
            if (requested && !this.layoutRequested) {
                this.updateMeasurePendingCount(this.measurePendingCount + 1);
                return;
            }
            if (!requested && !this.layoutRequested) {
                this.updateMeasurePendingCount(this.measurePendingCount - 1);
            }
        }
    }

    public final void setLookaheadLayoutRequested(boolean requested) {
        if (this.lookaheadLayoutRequested != requested) {
            this.lookaheadLayoutRequested = requested;
            if (requested && !this.lookaheadMeasureRequested) {
                this.updateLookaheadMeasurePendingCount(this.lookaheadMeasurePendingCount + 1);
                return;
            }
            if (!requested && !this.lookaheadMeasureRequested) {
                this.updateLookaheadMeasurePendingCount(this.lookaheadMeasurePendingCount - 1);
            }
        }
    }

    public final void setLookaheadMeasureRequested(boolean requested) {
        if (this.lookaheadMeasureRequested != requested) {
            this.lookaheadMeasureRequested = requested;
            if (requested && !this.lookaheadLayoutRequested) {
                this.updateLookaheadMeasurePendingCount(this.lookaheadMeasurePendingCount + 1);
                return;
            }
            if (!requested && !this.lookaheadLayoutRequested) {
                this.updateLookaheadMeasurePendingCount(this.lookaheadMeasurePendingCount - 1);
            }
        }
    }

    public final void syncModifierState() {
        LayoutNode layoutNode = this.layoutNode;
        NodeState nodeState = this.nodeState;
        LayoutNodeState nodeOwner = nodeState.layoutNodeState;
        // If both the stored parent data and the current parent data are null, nothing is copied
        // and modifierChanged stays set for a later call.
        if ((nodeState.pendingModifier != null || nodeOwner.getMeasureResult().getParentData() != null) && nodeState.modifierChanged) {
            nodeState.modifierChanged = false;
            nodeState.pendingModifier = nodeOwner.getMeasureResult().getParentData();
            LayoutNode parent = layoutNode.getParent();
            if (parent != null) {
                LayoutNode.requestRemeasure(parent, false, 7);
            }
        }
        LookaheadDelegate lookahead = this.lookaheadDelegate;
        if (lookahead != null) {
            LayoutNodeState lookaheadOwner = lookahead.layoutNodeState;
            // With no stored lookahead data and none on the lookahead placeable, the method
            // returns without clearing lookaheadDataChanged.
            if (lookahead.lookaheadResult == null) {
                LookaheadPlaceable placeable = lookaheadOwner.getMeasureResult().getLookaheadPlaceable();
                if (placeable.measurable.getParentData() == null) {
                    return;
                }
            }
            if (lookahead.lookaheadDataChanged) {
                lookahead.lookaheadDataChanged = false;
                LookaheadPlaceable placeable = lookaheadOwner.getMeasureResult().getLookaheadPlaceable();
                lookahead.lookaheadResult = placeable.measurable.getParentData();
                // A node in lookahead gets a regular remeasure of its parent; otherwise the parent
                // gets a lookahead remeasure.
                if (LayoutUtils.isLookingAhead(layoutNode)) {
                    LayoutNode parent = layoutNode.getParent();
                    if (parent != null) {
                        LayoutNode.requestRemeasure(parent, false, 7);
                        return;
                    }
                } else {
                    LayoutNode parent = layoutNode.getParent();
                    if (parent != null) {
                        LayoutNode.requestLookaheadRemeasure(parent, false, 7);
                    }
                }
            }
        }
    }
}
