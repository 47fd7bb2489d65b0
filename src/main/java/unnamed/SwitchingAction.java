/*
 * Packs nine unrelated small actions into one ResultSupplier: kind selects the action, and first
 * and second are its operands, cast at compute time to the types that action expects. Cases 0 to 7
 * each have a branch, and any other kind runs the default shape-and-clip update. A kind paired
 * with operands of the wrong types therefore fails with ClassCastException only when compute runs.
 * Most branches return Unit; case 0 returns the key-event result and case 2 returns bounds or
 * null.
 */
package unnamed;

import android.graphics.Rect;
import android.view.KeyEvent;

public final class SwitchingAction extends ByteCodeBase implements ResultSupplier {
    public final byte kind;
    public final Object first;
    public final Object second;

    public SwitchingAction(Object first, Object second, byte kind) {
        super(0);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object compute() {
        byte selector = kind;
        Object context = first;
        Object primary = second;
        switch (selector) {
            case 0:
                return SessionCore.handleKeyEvent(
                        (SessionCore) context,
                        (KeyEvent) primary);

            case 1: {
                AccessibilityDelegate host = (AccessibilityDelegate) primary;
                ScrollObservation handler = (ScrollObservation) context;

                // On every run the deltas compare current range values with lastX and lastY, and
                // an axis with no range or no previous value counts as unchanged. On the first run
                // lastX is null, so the delta is 0 and only the closing assignments run, seeding
                // the previous values.
                ScrollRange xInput = handler.horizontalRange;
                ScrollRange yInput = handler.verticalRange;

                float deltaX = 0.0f;
                if (xInput != null && handler.lastX != null) {
                    // Example: lastX 10 and a current value of 25 give deltaX 15, which triggers
                    // the refresh below.
                    deltaX = ((Number) xInput.value.compute()).floatValue() - handler.lastX.floatValue();
                }

                float deltaY = 0.0f;
                if (yInput != null && handler.lastY != null) {
                    deltaY = ((Number) yInput.value.compute()).floatValue() - handler.lastY.floatValue();
                }

                // Only an actual change refreshes focus bounds and invalidates the view, so
                // repeated runs with equal values do no layout work.
                if (deltaX != 0.0f || deltaY != 0.0f) {
                    int updatedId = host.toVirtualViewId(handler.nodeId);

                    NodeWithBounds leftNode = (NodeWithBounds) host.getCurrentNodes().get(host.focusedId);
                    if (leftNode != null) {
                        // Bounds of the focused node are recomputed into its cached node info; an
                        // IllegalStateException skips this update without stopping the rest of the
                        // refresh.
                        try {
                            NodeInfoWrapper slot = host.focusedInfo;
                            if (slot != null) {
                                Rect bounds = host.boundsInScreen(leftNode);
                                slot.info.setBoundsInScreen(bounds);
                            }
                        } catch (IllegalStateException ignored) {
                        }
                    }

                    NodeWithBounds rightNode = (NodeWithBounds) host.getCurrentNodes().get(host.accessibilityFocusedId);
                    if (rightNode != null) {
                        try {
                            NodeInfoWrapper slot = host.accessibilityFocusedInfo;
                            if (slot != null) {
                                Rect bounds = host.boundsInScreen(rightNode);
                                slot.info.setBoundsInScreen(bounds);
                            }
                        } catch (IllegalStateException ignored) {
                        }
                    }

                    host.view.invalidate();

                    // Ranges are recorded for the node's virtual id, and the subtree is reported
                    // changed, only when that node still has semantics with a layout node.
                    NodeWithBounds nodeInfo = (NodeWithBounds) host.getCurrentNodes().get(updatedId);
                    if (nodeInfo != null) {
                        SemanticsNodeInfo semantics = nodeInfo.node;
                        if (semantics != null) {
                            LayoutNode layoutNode = semantics.layoutNode;
                            if (layoutNode != null) {
                                if (xInput != null) {
                                    host.horizontalRanges.put(updatedId, xInput);
                                }
                                if (yInput != null) {
                                    host.verticalRanges.put(updatedId, yInput);
                                }
                                host.notifySubtreeChanged(layoutNode);
                            }
                        }
                    }
                }

                // These assignments run whether or not anything changed, so the next call measures
                // its deltas from the values seen now.
                if (xInput != null) {
                    handler.lastX = (Float) xInput.value.compute();
                }
                if (yInput != null) {
                    handler.lastY = (Float) yInput.value.compute();
                }
                return Unit.INSTANCE;
            }

            case 2: {
                ResultSupplier resultSrc = (ResultSupplier) context;
                // A non-null result from the optional supplier wins. Otherwise the coordinator's
                // measured size gives a rectangle at offset zero, but only when its tail is
                // attached; if not, the result is null.
                if (resultSrc != null) {
                    BoundsRect result = (BoundsRect) resultSrc.compute();
                    if (result != null) {
                        return result;
                    }
                }

                Coordinator sizeHolder = (Coordinator) primary;
                if (!sizeHolder.getTail().attached) {
                    sizeHolder = null;
                }
                if (sizeHolder != null) {
                    long size = sizeHolder.measuredSize;
                    return RectFactory.fromOffsetAndSize(0L, SizeUtils.toSize(size));
                }
                return null;
            }

            case 3:
                ((DrawModifierNode) context).drawer.invoke((DrawScope2) primary);
                return Unit.INSTANCE;

            // Reads the value of SharedLocals.LOCAL as seen from the given node and stores it in
            // the RoutingSettings holder.
            case 4:
                ((RoutingSettings) context).element =
                        ChannelFactory.currentValueOf(
                                (LocalConsumerNode) primary,
                                SharedLocals.LOCAL);
                return Unit.INSTANCE;

            // Case 5 stores the focus node's computed properties in the same kind of holder.
            case 5:
                ((RoutingSettings) context).element =
                        ((FocusNode) primary).computeProperties();
                return Unit.INSTANCE;

            case 6:
                ((NodeConsumer) context).accept(
                        (BaseNode) primary);
                return Unit.INSTANCE;

            // Collects semantics from a layout node's modifier chain into the aggregator's
            // element, visiting only nodes whose kindSet has the 8 bit set. The tail's aggregate
            // mask is checked first, so chains without such nodes are skipped entirely.
            case 7: {
                ModifierChain type = ((LayoutNode) context).chain;
                RoutingSettings aggregator =
                        (RoutingSettings) primary;

                if ((((BaseNode) type.tail).aggregateKindSet & 8) != 0) {
                    for (BaseNode anchor = (ChainTailNode) type.head;
                         anchor != null;
                         anchor = anchor.nextNode) {

                        if ((anchor.kindSet & 8) == 0)
                            continue;

                        // Each matching chain node starts a depth-first walk of its delegates;
                        // stack holds pending delegates and stays null until some node has more
                        // than one match.
                        BaseNode current = anchor;
                        NodeList stack = null;

                        while (current != null) {
                            if (current instanceof SemanticsModifier) {
                                SemanticsModifier measurer = (SemanticsModifier) current;

                                // Clearing replaces aggregator.element with a new config, so
                                // contributions applied before this node are dropped from the
                                // aggregate.
                                if (measurer.clearsDescendants()) {
                                    SemanticsConfig config = new SemanticsConfig();
                                    aggregator.element = config;
                                    config.clearing = true;
                                }

                                if (measurer.mergesDescendants()) {
                                    ((SemanticsConfig) aggregator.element).merging = true;
                                }

                                measurer.applyTo((ResultCallback2) aggregator.element);

                            } else if ((current.kindSet & 8) != 0 &&
                                    current instanceof NestedScrollBase) {

                                // Delegates with the 8 bit are counted: the first becomes current,
                                // and once a second appears, the first and each later one are
                                // pushed onto the stack instead.
                                int count = 0;
                                for (BaseNode child =
                                     ((NestedScrollBase) current).firstDelegate;
                                     child != null;
                                     child = child.nextSibling) {

                                    if ((child.kindSet & 8) != 0) {
                                        count++;

                                        if (count == 1) {
                                            current = child;
                                        } else {
                                            if (stack == null)
                                                stack = new NodeList(new BaseNode[16]);

                                            if (current != null) {
                                                stack.add(current);
                                                current = null;
                                            }
                                            stack.add(child);
                                        }
                                    }
                                }

                                // a single matching delegate is visited directly
                                if (count == 1)
                                    continue;
                            }

                            // This line is reached after a semantics node, after a node without
                            // matching delegates, or after several matches; a single match skips
                            // it via continue and is visited directly.
                            current = NodeUtils.pop(stack);
                        }
                    }
                }
                return Unit.INSTANCE;
            }

            default: {
                Callback transform =
                        (Callback) context;

                // Coordinator.SHARED_SCOPE is one static scope, so transform writes into it and
                // its shape, clip and outline are read right away within this call.
                GraphicsScope state = Coordinator.SHARED_SCOPE;
                transform.invoke(state);

                Coordinator node = (Coordinator) primary;

                boolean sameBinder =
                        SharedHelpers.safeEquals(
                                node.lastShape,
                                state.shape);

                boolean toggled =
                        node.lastClip != state.clip;

                if (!sameBinder || toggled) {

                    node.lastShape = state.shape;
                    node.lastClip = state.clip;

                    // The layer is invalidated only after the first run, and only when clip
                    // toggled or clip stays on while the shape changed; for example, a new shape
                    // with clip off is recorded without invalidation.
                    if (node.initialized &&
                            (toggled ||
                                    (node.lastClip && !sameBinder))) {

                        node.layoutNode.invalidateLayer();
                    }
                }

                // The first call only records shape and clip, because initialized is still false
                // before this line.
                node.initialized = true;

                // The outline is rebuilt on every run, changed or not, from the shape with the
                // scope's size, direction and density.
                state.outline = state.shape.createOutline(
                        state.size,
                        state.direction,
                        state.density
                );

                return Unit.INSTANCE;
            }
        }
    }
}
