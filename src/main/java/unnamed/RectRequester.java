/*
 * Ties a node's attach lifecycle to rect callbacks kept by the owner's rect registry. onAttach
 * records this node in the shared RectRequestState and registers at once only if a listener is
 * set. registerRect appends a RectCallbackEntry to the chain for this layout node's index and
 * schedules an update. onDetach unlinks the state and cancels the entry kept in pendingRequest.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class RectRequester extends BaseNode {
    public final RectRequestState owner;
    public RectCallbackEntry pendingRequest;

    public RectRequester(RectRequestState owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAttach() {
        RectRequestState owner = this.owner;
        owner.attachedNode = this;
        if (owner.listener != null) {
            registerRect();
        }
    }

    @Override
    public final void onDetach() {
        RectRequestState owner = this.owner;

        // Another requester may have attached to the same state since, so the link is cleared only
        // if it still points here.
        if (owner.attachedNode == this) {
            owner.attachedNode = null;
        }

        RectCallbackEntry pendingRequest = this.pendingRequest;

        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        this.pendingRequest = null;
    }

    public final void registerRect() {
        PairCallback requestRange = new PairCallback((byte) 1);
        requestRange.first = this;
        requestRange.second = this.owner;
        VarHandle.storeStoreFence();
        LayoutNode layoutNode = NodeUtils.requireLayoutNode(this);
        int index = layoutNode.V;
        RectRegistry rectManager = ((SessionCore) LayoutOwners.requireOwner(layoutNode)).getRectManager();
        RectCallbackRegistry rangeList = rectManager.callbacks;
        rangeList.getClass();
        IntKeyMap rangesAtIndex = rangeList.entries;
        RectCallbackEntry range = new RectCallbackEntry();
        range.registry = rangeList;
        range.id = index;
        range.node = this;
        range.callback = requestRange;
        range.lastUpdate = Long.MIN_VALUE;
        VarHandle.storeStoreFence();
        // The first entry for an index becomes the head stored in the map; later entries are
        // appended at the end of its next chain.
        Object existing = rangesAtIndex.get(index);
        if (existing == null) {
            rangesAtIndex.set(index, range);
            existing = range;
        }
        RectCallbackEntry head = (RectCallbackEntry) existing;
        if (head != range) {
            RectCallbackEntry tail = head;
            while (tail.next != null) {
                tail = tail.next;
            }
            tail.next = range;
        }
        boolean visible = NodeUtils.requireLayoutNode(node).a0;
        if (visible) {
            rectManager.rects.markUpdated(index, true);
        }
        // The registry is marked dirty and an update is scheduled even when the a0 flag left the
        // rect unmarked.
        rectManager.dirty = true;
        rectManager.scheduleUpdate();
        this.pendingRequest = range;
    }
}
