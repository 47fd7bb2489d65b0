/*
 * Queues segments whose int and object arguments share two flat arrays, then runs them in order
 * and empties the queue. addSegment appends a segment and grows the arrays to fit the argument
 * counts it declares, without writing any argument values. runAll moves a cursor through the
 * queue, handing each segment the applier, slot editor, tracker and owner, and advances the
 * cursor's argument offsets by each segment's counts. clear then resets the counters so the buffer
 * can be reused.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Arrays;

public final class SegmentBuffer extends Clamp {
    public int size;
    public int totalLength;
    public int objectCount;
    public Segment[] segments = new Segment[16];
    public int[] offsets = new int[16];
    public Object[] objects = new Object[16];

    public final void clear() {
        this.size = 0;
        this.totalLength = 0;
        // Only the used object slots are nulled so they can be collected. The offsets array keeps
        // its old ints, and every array keeps its capacity.
        Arrays.fill(this.objects, 0, this.objectCount, null);
        this.objectCount = 0;
    }

    public final void runAll(NodeApplier applier, SlotEditor source, LifecycleTracker remapper, TraceProvider owner) {
        if (this.size != 0) {
            SegmentCursor cursor = new SegmentCursor((byte) 1);
            cursor.buffer = this;
            VarHandle.storeStoreFence();
            while (true) {
                Segment segment = ((SegmentBuffer) cursor.buffer).segments[cursor.index];
                // The segment is described before execute runs, so a failure report carries its
                // state from before it ran.
                SegmentInfo info = segment.describe(cursor);
                try {
                    segment.execute(cursor, applier, source, remapper, owner);
                } catch (Throwable failure) {
                    // Without an owner, the failure is rethrown with nothing attached. Either way
                    // the exception skips clear, so the buffer keeps its segments.
                    if (owner != null) {
                        ActionTask task = new ActionTask((byte) 12);
                        task.payload = info;
                        task.context = source;
                        task.target = owner;
                        VarHandle.storeStoreFence();
                        ErrorTraces.attach(failure, task);
                    }
                    throw failure;
                }
                int index = cursor.index;
                SegmentBuffer buffer = (SegmentBuffer) cursor.buffer;
                int count = buffer.size;
                // Size is re-read from the cursor's buffer on each pass before the segments array
                // is indexed again.
                if (index >= count) {
                    break;
                }
                // advance the cursor past the arguments of the segment just run
                Segment current = buffer.segments[index];
                cursor.intOffset += current.intCount;
                cursor.objectOffset += current.objectCount;
                index++;
                cursor.index = index;
                if (index >= count) {
                    break;
                }
            }
        }
        this.clear();
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    public final void addSegment(Segment segment) {
        int size = this.size;
        Segment[] segments = this.segments;
        if (size == segments.length) {
            // Each array grows by its own length, capped at 1024, so 16 becomes 32 and 2048
            // becomes 3072. The int and object arrays grow further when one segment needs more
            // than that.
            Segment[] grownSegments = new Segment[(size > 1024 ? 1024 : size) + size];
            System.arraycopy(segments, 0, grownSegments, 0, size);
            this.segments = grownSegments;
        }
        int intCount = segment.intCount;
        int extraObjects = segment.objectCount;
        int requiredInts = this.totalLength + intCount;
        int[] offsets = this.offsets;
        int offsetsLength = offsets.length;
        if (requiredInts > offsetsLength) {
            int grownLength = (offsetsLength > 1024 ? 1024 : offsetsLength) + offsetsLength;
            int[] grownOffsets = new int[grownLength >= requiredInts ? grownLength : requiredInts];
            ArrayIterators.copyInto(0, 0, offsetsLength, offsets, grownOffsets);
            this.offsets = grownOffsets;
        }
        int requiredObjects = this.objectCount + extraObjects;
        Object[] objects = this.objects;
        int objectsLength = objects.length;
        if (requiredObjects > objectsLength) {
            int grownLength = (objectsLength > 1024 ? 1024 : objectsLength) + objectsLength;
            Object[] grownObjects = new Object[grownLength >= requiredObjects ? grownLength : requiredObjects];
            System.arraycopy(objects, 0, grownObjects, 0, objectsLength);
            this.objects = grownObjects;
        }
        this.segments[this.size++] = segment;
        this.totalLength += segment.intCount;
        this.objectCount += extraObjects;
    }
}
