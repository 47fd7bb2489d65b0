/*
 * Drives a drag gesture. selectionState points at the current phase object (idle, pending or
 * active), each created on first use and then reset and reused. resetToPosition prepares the
 * velocity sampler and may emit a drag start. addPosition then feeds samples, emits deltas
 * averaged over the last three, and adds any shift of the target's own position to
 * accumulatedDelta. getVelocityTracker fails until resetToPosition has created the sampler.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class VelocityTrackerState {
    public DragTarget pointerInput;
    public IdleDragState strategyState;
    public ImpulseState impulseState;
    public ActiveDragState lastPosition;
    public PendingDragState pendingState;
    public SharedHelpers selectionState;
    public VelocitySampler velocityTracker;
    public long lastTimestamp;
    public AxisTracker decayState;
    public RingBuffer positionHistory;
    public RingBuffer velocityHistory;
    public long accumulatedDelta;

    public static void reset(VelocityTrackerState s, PointerChange origin, long timestamp, long flags, int n) {
        // Bit 4 of n forces flags to 0. A newly created decayState receives the axis and 2, while
        // an existing one is given the axis and flags as its offset.
        if ((n & 4) != 0) {
            flags = 0L;
        }
        DragTarget target = s.pointerInput;
        ActiveDragState state = s.lastPosition;
        if (state == null) {
            state = new ActiveDragState();
            state.pointer = null;
            state.position = Long.MAX_VALUE;
            state.moved = false;
            s.lastPosition = state;
        }
        state.pointer = origin;
        state.position = timestamp;
        AxisTracker tracker = s.decayState;
        DragAxis axis = target.orientation;
        if (tracker == null) {
            s.decayState = new AxisTracker(axis, 2);
        } else {
            tracker.axis = axis;
            tracker.offset = flags;
        }
        state.moved = false;
        s.selectionState = state;
    }

    /**
     * Reuses one IdleDragState, returning it to NotInitialized and not started, and makes it
     * current.
     */
    public final void resetStrategy() {
        IdleDragState state = this.strategyState;
        if (state == null) {
            TrackerStatus status = TrackerStatus.NotInitialized;
            state = new IdleDragState();
            state.status = status;
            state.started = false;
            this.strategyState = state;
        }
        state.status = TrackerStatus.NotInitialized;
        state.started = false;
        this.selectionState = state;
    }

    /**
     * Reuses one PendingDragState, fills in the pointer and timestamp, zeroes the given tracker's
     * offset and makes the pending state current.
     */
    public final void startMoving(PointerChange origin, long timestamp, AxisTracker tracker) {
        PendingDragState state = this.pendingState;
        if (state == null) {
            state = new PendingDragState();
            state.pointer = null;
            state.position = Long.MAX_VALUE;
            this.pendingState = state;
        }
        state.pointer = origin;
        state.position = timestamp;
        tracker.offset = 0L;
        this.selectionState = state;
    }

    public final VelocitySampler getVelocityTracker() {
        VelocitySampler tracker = this.velocityTracker;
        if (tracker != null) {
            return tracker;
        }
        CoroutineGuard.throwIllegalState("Velocity Tracker not initialized.");
        return null;
    }

    public final void addPosition(PointerChange current, PointerKind kind, long previous) {
        DragTarget target = this.pointerInput;
        // The position comes from the target's coordinates via toRoot(0L). Comparing it with the
        // previous one means a shift of the target between events is added to accumulatedDelta.
        long position = DragHelpers.coordinatesOf(target).toRoot(0L);
        // 9205357640488583168L marks an unspecified position
        if (!ProxyInfoFactory.isSame(this.lastTimestamp, 9205357640488583168L) && !ProxyInfoFactory.isSame(position, this.lastTimestamp)) {
            long delta = ProxyInfoFactory.minus(position, this.lastTimestamp);
            this.accumulatedDelta = ProxyInfoFactory.plus(this.accumulatedDelta, delta);
        }
        this.lastTimestamp = position;
        DragAxis axis = target.orientation;
        axis.getClass();
        int mode = AxisDefaults.defaultIndex;
        // Only movements whose component along the drag axis is larger than 2.0 in magnitude are
        // sampled. Vertical reads the low 32 bits of previous, and any other axis reads the high
        // 32 bits, so a packed (0.5, 3.0) passes on Vertical but not on Horizontal.
        if (Math.abs(Float.intBitsToFloat((int) (axis == DragAxis.Vertical ? previous & 0xffffffffL : previous >> 32))) > 2.0F) {
            DragHelpers.addSample(getVelocityTracker(), current, target.orientation, kind, this.positionHistory, this.accumulatedDelta);
            RingBuffer history = this.velocityHistory;
            GrowableLongArray samples = (GrowableLongArray) history.store;
            int count = samples.size;
            // The history holds at most three deltas. Once it is full, the slot at cursor is
            // overwritten and cursor advances, wrapping from 3 to 0, so the oldest delta is
            // replaced.
            if (count == 3) {
                int slot = history.cursor;
                history.cursor = slot + 1;
                // An out-of-range cursor calls throwIndexOutOfBounds and returns before any
                // averaging or dispatch.
                if (slot < 0 || slot >= count) {
                    CoroutineGuard.throwIndexOutOfBounds("Index must be between 0 and size");
                    return;
                }
                long[] elements = samples.elements;
                long replaced = elements[slot];
                elements[slot] = previous;
            } else {
                samples.add(previous);
            }
            int cursor = history.cursor;
            int i = 0;
            if (cursor == 3) {
                history.cursor = 0;
            }
            // average the buffered deltas component-wise
            long[] firstElements = samples.elements;
            int firstCount = samples.size;
            float sumY = 0.0F;
            float sumX = 0.0F;
            for (int i1 = 0; i1 < firstCount; i1++) {
                sumX += Float.intBitsToFloat((int) (firstElements[i1] >> 32));
            }
            int secondCount = samples.size;
            float averageX = sumX / secondCount;
            long[] secondElements = samples.elements;
            for (; i < secondCount; i++) {
                sumY += Float.intBitsToFloat((int) (secondElements[i] & 0xffffffffL));
            }
            float averageY = sumY / samples.size;
            // The means are repacked with x in the high half and y in the low half, so deltas
            // (1,0), (2,0) and (3,3) give (2,1).
            long average = (long) Float.floatToRawIntBits(averageX) << 32 | Float.floatToRawIntBits(averageY) & 0xffffffffL;
            target.dispatchEvent(new DragDeltaEvent(average, true));
        }
    }

    /**
     * Creates the sampler if needed, zeroes accumulatedDelta and records origin. The start delta
     * is current's position along the axis minus previous.
     */
    public final void resetToPosition(PointerChange origin, PointerChange current, PointerKind kind, long previous) {
        DragTarget target = this.pointerInput;
        if (this.velocityTracker == null) {
            this.velocityTracker = new VelocitySampler();
        }
        this.accumulatedDelta = 0L;
        DragHelpers.addSample(getVelocityTracker(), origin, target.orientation, kind, this.positionHistory, this.accumulatedDelta);
        long delta = ProxyInfoFactory.minus(DragHelpers.positionFor(current, target.orientation, kind), previous);
        Callback startPredicate = target.startPredicate;
        StartRequest request = new StartRequest();
        request.kind = 1;
        VarHandle.storeStoreFence();
        // startPredicate receives a StartRequest of kind 1 and must return a Boolean. Only when it
        // returns true are the root position baseline set and a DragStartEvent sent.
        if ((Boolean) startPredicate.applyEffect(request)) {
            this.lastTimestamp = DragHelpers.coordinatesOf(target).toRoot(0L);
            target.dispatchEvent(new DragStartEvent(delta));
        }
        // The delta history is cleared whether or not the drag started.
        RingBuffer history = this.velocityHistory;
        history.cursor = 0;
        ((GrowableLongArray) history.store).size = 0;
    }
}
