/*
 * Two-argument callbacks over a LayoutNode, with kind choosing the action on the owner's
 * SubcomposeState. Kind 0 stores new content in the state. Kind 1 hands the node a LayoutCallback
 * built from the state, a block and the state's intrinsic-measurement message. Any other kind
 * attaches the node's state to the owner, creating it on first use, and applies the owner's
 * policy.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class SubcomposeLayoutLambda extends ByteCodeBase implements SuspendFunction {
    public final byte kind;
    public final SubcomposeOwner owner;

    public SubcomposeLayoutLambda(SubcomposeOwner owner, byte kind) {
        super(2);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        byte b = kind;
        Unit result = Unit.a;
        SubcomposeOwner currentOwner = owner;
        switch (b) {
            case 0: {
                LayoutNode node = (LayoutNode) arg1;
                SubcomposeContent content = (SubcomposeContent) arg2;
                currentOwner.state().content = content;
                return result;
            }
            case 1: {
                LayoutNode node = (LayoutNode) arg1;
                SuspendFunction block = (SuspendFunction) arg2;
                SubcomposeState state = currentOwner.state();
                String message = state.intrinsicMessage;
                node.c0(new LayoutCallback(state, block, message));
                return result;
            }
            default: {
                LayoutNode node = (LayoutNode) arg1;
                SubcomposeOwner argumentOwner = (SubcomposeOwner) arg2;
                SubcomposePolicy policy = currentOwner.policy;
                SubcomposeState state = node.B0;
                // The state is created once per node and cached in B0. Later calls reuse it, so
                // its slot maps persist.
                if (state == null) {
                    state = new SubcomposeState();
                    state.layoutNode = node;
                    state.policy = policy;
                    long[] emptyMetadata = HashTableConstants.EMPTY_METADATA;
                    state.slotIdToNode = new MapStorage();
                    state.nodeToSlotId = new MapStorage();
                    MeasureScopeState measureScope = new MeasureScopeState();
                    measureScope.owner = state;
                    // A new measure scope starts with Rtl layout direction.
                    measureScope.layoutDirection = LayoutDirection.Rtl;
                    // Each fence orders the new object's field writes before the object is stored
                    // where other code can reach it. The last fence precedes publishing the state
                    // in node.B0.
                    VarHandle.storeStoreFence();
                    state.measureScope = measureScope;
                    PlaceableState placeable = new PlaceableState();
                    placeable.owner = state;
                    placeable.scope = measureScope;
                    VarHandle.storeStoreFence();
                    state.placeable = placeable;
                    state.activeSlots = new MapStorage();
                    int marker = ScatterSetDefaults.MARKER;
                    // The slot set starts with capacity 6 inside a kind 0 SlotSetHolder.
                    ObjectHashSet slotSet = new ObjectHashSet(6);
                    SlotSetHolder holder = new SlotSetHolder((byte) 0);
                    holder.set = slotSet;
                    VarHandle.storeStoreFence();
                    state.dataStore = holder;
                    state.pinned = new MapStorage();
                    Object[] os = new Object[16];
                    // The node list starts with 16 empty slots.
                    state.nodes = new NodeList(os);
                    // Kind 1 passes this text to every LayoutCallback it creates for this state.
                    state.intrinsicMessage = "Asking for intrinsic measurements of SubcomposeLayout layouts is not supported. This includes components that are built on top of SubcomposeLayout, such as lazy lists, BoxWithConstraints, TabRow, etc. To mitigate this:\n- if intrinsic measurements are used to achieve 'match parent' sizing, consider replacing the parent of the component with a custom layout which controls the order in which children are measured, making intrinsic measurement not needed\n- adding a size modifier to the component, in order to fast return the queried intrinsic measurement.";
                    VarHandle.storeStoreFence();
                    node.B0 = state;
                }

                // The owner is pointed at the node's state before prepare runs.
                currentOwner.current = state;
                currentOwner.state().prepare();
                SubcomposeState currentState = currentOwner.state();
                // The policy is compared by reference. Only a different instance is stored, and
                // then update(false) and LayoutNode.V run on the state's node.
                if (currentState.policy != policy) {
                    currentState.policy = policy;
                    currentState.update(false);
                    LayoutNode.V(currentState.layoutNode, false, 7);
                }
                return result;
            }
        }
    }
}
