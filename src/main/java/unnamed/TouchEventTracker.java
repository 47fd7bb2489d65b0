/*
 * Turns Android MotionEvents into PointerInputBatch objects. Each PointerInput entry carries a
 * stable long id, a position converted by a SessionCore, pressure, tool type, history and scroll
 * delta. toPointerEvents is the entry point: it resets state when the tool or source changes,
 * registers new pointers, builds inputs, then drops the ids of lifted or missing pointers. Ids
 * come from nextId, which is never reset, so a pointer seen again after removal gets a new id.
 * State carries over between events, so events must arrive in order.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.util.SparseLongArray;
import android.view.MotionEvent;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public final class TouchEventTracker {
    /**
     * Maps platform pointer ids to the long ids handed out in PointerInput.
     */
    public SparseLongArray pointerIds;
    /**
     * The same list is reused for every batch: toPointerEvents clears it first and the returned
     * batch holds it, so each batch must be consumed before the next call.
     */
    public ArrayList pendingEvents;
    public boolean buttonPressed;
    public boolean stylusActive;
    /**
     * Pointer ids flagged here keep their long id when lifted.
     */
    public SparseBooleanArray stylusPointers;
    public int lastToolType;
    public int lastSource;
    /**
     * Raw position recorded on ACTION_DOWN under classification 3 and reused as the origin for
     * later inputs of that gesture.
     */
    public ProxyInfoFactory lastDownPosition;
    public long nextId;
    public EventSink eventSink;

    // Packs two floats into one long, x in the high and y in the low 32 bits.
    private static long packFloats(float x, float y) {
        // The mask stops a negative y from sign-extending over x: y = -1.0f has bits 0xBF800000,
        // which without the mask would set all 32 high bits.
        return (long) Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
    }

    public final void trackPointerDown(MotionEvent event) {
        SparseLongArray pointerIds = this.pointerIds;
        int action = event.getActionMasked();
        // Only ACTION_DOWN, ACTION_POINTER_DOWN and ACTION_HOVER_ENTER register pointers. An id
        // already present is left unchanged, so a repeated down does not consume a new id.
        if (action != 0 && action != 5) {
            if (action == 9) {
                int pointerId = event.getPointerId(0);
                if (pointerIds.indexOfKey(pointerId) < 0)
                    pointerIds.put(pointerId, nextId++);
            }
        } else {
            int idx = event.getActionIndex();
            int pointerId = event.getPointerId(idx);
            if (pointerIds.indexOfKey(pointerId) < 0) {
                pointerIds.put(pointerId, nextId++);
                // Pointers with tool type 3 are flagged in stylusPointers when first registered.
                if (event.getToolType(idx) == 3)
                    stylusPointers.put(pointerId, true);
            }
        }
    }

    public final void resetIfToolChanged(MotionEvent event) {
        // Only single-pointer events are checked. When the tool type or source differs from the
        // last one seen, both maps are cleared, so later pointers get fresh ids.
        if (event.getPointerCount() != 1)
            return;
        int toolType = event.getToolType(0);
        int source = event.getSource();
        if (toolType == lastToolType && source == lastSource)
            return;
        lastToolType = toolType;
        lastSource = source;
        stylusPointers.clear();
        pointerIds.clear();
    }

    public final PointerInputBatch toPointerEvents(MotionEvent event, SessionCore session) {
        SparseBooleanArray stylusPointers = this.stylusPointers;
        ArrayList pendingEvents = this.pendingEvents;
        int action = event.getActionMasked();
        // ACTION_CANCEL and ACTION_OUTSIDE end tracking: all ids and flags are cleared and no
        // batch is produced.
        if (action != 3 && action != 4) {
            // The tool check runs before registration because it may clear the maps that
            // trackPointerDown fills.
            resetIfToolChanged(event);
            trackPointerDown(event);
            boolean hoverMoveEvent = action == 9 || action == 7 || action == 10;
            boolean isScrollEvent = action == 8;
            // Hover enter, move and exit flag the hovering pointer, so it keeps its id across
            // lifts.
            if (hoverMoveEvent) {
                stylusPointers.put(event.getPointerId(event.getActionIndex()), true);
            }
            // This is the index of the pointer being lifted, which is reported as not pressed: 0
            // for ACTION_UP, the action index for ACTION_POINTER_UP, and -1 otherwise, so that no
            // pointer is excluded.
            int pressedPointer = action == 1 ? 0
                    : action == 6 ? event.getActionIndex()
                    : -1;
            pendingEvents.clear();

            if (event.getActionMasked() == 0) {
                // On ACTION_DOWN, classification 3 or 5, or no pressed buttons from source 8194 or
                // 1048584, sets buttonPressed, which lets finger pointers from those sources count
                // as type 1.
                boolean isStylusDown = event.getClassification() == 3
                        || event.getClassification() == 5;
                boolean isMouse = event.getButtonState() == 0
                        && (event.isFromSource(8194)
                        || event.isFromSource(1048584));
                if (isStylusDown || isMouse) {
                    buttonPressed = true;
                }
            }

            // Classification 3 yields a single unpressed input from pointer 0, placed at the raw
            // position captured on ACTION_DOWN instead of the current raw position.
            if (event.getClassification() == 3) {
                stylusActive = true;
                if (event.getActionMasked() == 0) {
                    lastDownPosition = ProxyInfoFactory.of(
                            packFloats(event.getRawX(0), event.getRawY(0))
                    );
                }
                pendingEvents.add(toPointerInput(session, event, lastDownPosition, 0, false));
            } else {
                stylusActive = false;
                for (int i = 0, count = event.getPointerCount(); i < count; i++) {
                    int pointerIndex = i;
                    // For ACTION_POINTER_UP at index 1 with two pointers, pointer 0 is pressed and
                    // pointer 1 is released. Hover events are never pressed, and scroll events
                    // count as pressed only while a button is down.
                    boolean pressed =
                            hoverMoveEvent == false
                                    && (pointerIndex != pressedPointer)
                                    && (!isScrollEvent  || event.getButtonState() != 0);
                    pendingEvents.add(toPointerInput(session, event, null, pointerIndex, pressed));
                }
            }

            // ACTION_UP ends the gesture, clearing the button, stylus and down-position state.
            if (event.getActionMasked() == 1) {
                buttonPressed = false;
                stylusActive = false;
                lastDownPosition = null;
            }

            // Stale ids are dropped only after the inputs are built, so the lifted pointer still
            // carries its id in this batch.
            removeStalePointers(event);
            PointerInputBatch batch = new PointerInputBatch((byte) 14);
            batch.pointers = pendingEvents ;
            batch.originalEvent = event;
            VarHandle.storeStoreFence();
            return batch;
        } else {
            pointerIds.clear();
            stylusPointers.clear();
            buttonPressed = false;
            stylusActive = false;
            lastDownPosition = null;
            return null;
        }
    }

    public final PointerInput toPointerInput(SessionCore session,
                                          MotionEvent event,
                                          ProxyInfoFactory origin,
                                          int pointerIndex, boolean pressed) {
        int pointerId = event.getPointerId(pointerIndex);
        SparseLongArray pointerIds = this.pointerIds;
        // Looks up the stable id and allocates the next one if the pointer was never registered.
        int slotIdx = pointerIds.indexOfKey(pointerId);
        long id;
        if (slotIdx >= 0) {
            id = pointerIds.valueAt(slotIdx);
        } else {
            id = nextId;
            nextId = id + 1;
            pointerIds.put(pointerId, id);
        }

        float pressure = event.getPressure(pointerIndex);

        long oldEventPos;
        long rawPos;
        long oldPos;

        // Both branches read the same pointer, and index 0 uses the accessors without an index. A
        // given origin's packed offset replaces the raw position, and session.convertPosition
        // turns that raw position into position.
        if (pointerIndex == 0) {
            oldEventPos = packFloats(
                    event.getX(), event.getY()
            );
            rawPos = (origin != null) ? origin.packedOffset
                    : packFloats(event.getRawX(), event.getRawY());
            oldPos = session.convertPosition(rawPos);
        } else {
            oldEventPos = packFloats(
                    event.getX(pointerIndex), event.getY(pointerIndex)
            );
            rawPos = (origin != null) ? origin.packedOffset
                    : packFloats(event.getRawX(pointerIndex), event.getRawY(pointerIndex));
            oldPos = session.convertPosition(rawPos);
        }

        int oldType;
        // A finger counts as type 2 when the event comes from source 8194 or 1048584, unless
        // buttonPressed is set while stylusActive is not; otherwise it counts as type 1.
        switch (event.getToolType(pointerIndex)) {
            case MotionEvent.TOOL_TYPE_FINGER:
                oldType = ((!event.isFromSource(8194) && !event.isFromSource(1048584))
                        || (buttonPressed && !stylusActive)) ? 1 : 2;
                break;
            case MotionEvent.TOOL_TYPE_STYLUS: oldType = 3; break;
            case MotionEvent.TOOL_TYPE_MOUSE: oldType = 2; break;
            case MotionEvent.TOOL_TYPE_ERASER: oldType = 4; break;
            default: oldType = 0;
        }

        int historicalSize = event.getHistorySize();
        ArrayList oldHistorical = new ArrayList(historicalSize);
        // Historical samples with a non-finite coordinate are skipped. Axis 52 supplies the sample
        // value when it is positive and 1 is used otherwise, and axes 50 and 51 are packed as tilt
        // only under classification 3.
        for (int historyIndex = 0, historyLength = event.getHistorySize(); historyIndex < historyLength; ++historyIndex) {
            var historicX = event.getHistoricalX(pointerIndex, historyIndex);
            var historicY = event.getHistoricalY(pointerIndex, historyIndex);
            if (Float.isFinite(historicX) && Float.isFinite(historicY)) {
                var histEventPos = packFloats(historicX, historicY);
                var eventTimeMillis = event.getHistoricalEventTime(historyIndex);
                Float distance = event.getHistoricalAxisValue(52, pointerIndex, historyIndex);
                float sampleValue = 1f;
                distance = distance > 0f ? distance : null;
                sampleValue = distance != null ? distance : sampleValue;
                long sampleTilt;
                if (event.getClassification() == 3) {
                    float tilt = event.getHistoricalAxisValue(50, pointerIndex, historyIndex);
                    float orientation = event.getHistoricalAxisValue(51, pointerIndex, historyIndex);
                    sampleTilt = packFloats(tilt, orientation);
                } else {
                    sampleTilt = 0;
                }

                oldHistorical.add(new HistoricalSample(eventTimeMillis, histEventPos, sampleValue,
                        sampleTilt, histEventPos));
            }
        }
        // Vertical scroll is negated, and adding 0.0f turns -0.0 into +0.0, so a zero vertical
        // scroll packs to all-zero bits. For example, HSCROLL 0 and VSCROLL 1 give x 0 and y -1.
        var origScrollDelta = event.getActionMasked() != MotionEvent.ACTION_SCROLL ? 0
                : packFloats(
                                event.getAxisValue(MotionEvent.AXIS_HSCROLL),
                -event.getAxisValue(MotionEvent.AXIS_VSCROLL) + 0.0f
                        );

        // Axis 52 is read only under classification 5, and a non-positive reading falls back to 1.
        Float distance = event.getClassification() == 5 ? Float.valueOf(event.getAxisValue(52, pointerIndex)) : 1f;
        float sampleValue = distance > 0f ? distance : 1.0f;
        long sampleTilt;
        if (event.getClassification() == 3) {
            float tilt = event.getAxisValue(50, pointerIndex);
            float orientation = event.getAxisValue(51, pointerIndex);
            sampleTilt = packFloats(tilt, orientation);
        } else {
            sampleTilt = 0;
        }

        boolean isStylus   = stylusPointers.get(event.getPointerId(pointerIndex), false);

        long timestamp = event.getEventTime();


        PointerInput pointerInput = new PointerInput();
        pointerInput.id =  id;
        pointerInput.timestamp = timestamp;
        pointerInput.originalPosition = rawPos;
        pointerInput.position = oldPos;
        pointerInput.pressed = pressed;
        pointerInput.pressure = pressure;
        pointerInput.type = oldType;
        pointerInput.stylus = isStylus;
        pointerInput.historical = oldHistorical;
        pointerInput.scrollDelta = origScrollDelta;
        pointerInput.tilt = sampleTilt;
        pointerInput.sampleValue = sampleValue;
        pointerInput.eventPosition = oldEventPos;

        VarHandle.storeStoreFence();
        return pointerInput;
    }

    public final void removeStalePointers(MotionEvent event) {
        final SparseBooleanArray stylusPointers = this.stylusPointers;
        final SparseLongArray pointerIds = this.pointerIds;

        int action = event.getActionMasked();
        // A lifted pointer loses its id unless it is flagged in stylusPointers, in which case it
        // keeps the same id for later events.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            int position = event.getActionIndex();
            int pointerId = event.getPointerId(position);
            boolean stylus = stylusPointers.get(pointerId, false);
            if (!stylus) {
                pointerIds.delete(pointerId);
                stylusPointers.delete(pointerId);
            }
        }

        // When more ids are tracked than the event has pointers, every tracked id missing from the
        // event is removed. The loop runs backwards so removeAt does not shift entries that are
        // not yet visited. For example, tracked pointers 0, 1 and 2 checked against an event
        // holding 0 and 2 lose only 1.
        if (pointerIds.size() > event.getPointerCount()) {
            for (int i = pointerIds.size() - 1; i > -1; i--) {
                int pointerId = pointerIds.keyAt(i);
                boolean found = false;
                for (int j = 0, count = event.getPointerCount(); j < count; j++) {
                    if (event.getPointerId(j) == pointerId) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    pointerIds.removeAt(i);
                    stylusPointers.delete(pointerId);
                }
            }
        }
    }
}
