/*
 * Walks a file tree depth-first using a stack of per-directory frames, yielding files lazily
 * through the Iterator protocol. hasNext and next share the state byte. advance pulls the next
 * file from the top frame, pushing a frame for each subdirectory and popping frames that are
 * exhausted. next hands out current and then clears the state, so the following call advances
 * again. The walk direction in strategy decides whether frames are top-down or bottom-up.
 */
package unnamed;

import java.io.File;
import java.lang.invoke.VarHandle;
import java.util.ArrayDeque;
import java.util.Iterator;

public final class FileTreeIterator2 implements Iterator, CollectionMarker {
    // 0 = not computed, 1 = ready, 2 = done, 3 = failed
    public byte state;
    public File current;
    public ArrayDeque stack;
    public FileWalk strategy;

    public final DirectoryState createFrame(File root) {
        // Ordinal 0 builds a top-down frame and ordinal 1 a bottom-up frame. Any other ordinal
        // goes to Assertions.throwUnreachable.
        int ordinal = ((WalkDirection) strategy.direction).ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                BottomUpDirectoryState frame = new BottomUpDirectoryState();
                frame.root = root;
                VarHandle.storeStoreFence();
                return frame;
            }
            Assertions.throwUnreachable();
            return null;
        }
        TopDownDirectoryState frame = new TopDownDirectoryState();
        frame.root = root;
        VarHandle.storeStoreFence();
        return frame;
    }

    public final boolean advance() {
        // The state is set to failed first, so an exception thrown inside nextFile or createFrame
        // leaves the iterator in the failed state.
        this.state = 3;

        ArrayDeque stack = this.stack;
        File result = null;
        while (true) {
            WalkState top = (WalkState) stack.peek();

            if (top == null) {
                break;
            }

            File currentFile = top.nextFile();

            if (currentFile == null) {
                stack.pop();
            } else if (!currentFile.equals(top.root) && currentFile.isDirectory() && stack.size() < Integer.MAX_VALUE) {
                stack.push(createFrame(currentFile));
            } else {
                result = currentFile;
                break;
            }
        }

        if (result != null) {
            this.current = result;
            this.state = 1;
            return true;
        } else {
            this.state = 2;
            return false;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.state == 0) {
            return advance();
        } else {
            byte state = this.state;
            if (state == 1) {
                return true;
            } else if (state == 2) {
                return false;
            } else {
                CoroutineGuard.illegalState("hasNext called when the iterator is in the FAILED state.");
                return false;
            }
        }
    }

    @Override
    public final Object next() {
        // A ready element is returned directly. In any state other than done, next tries advance
        // itself; otherwise it calls Assertions.throwNoSuchElement.
        if (this.state == 1 || (this.state != 2 && advance())) {
            // Resetting the state to 0 makes the next hasNext or next call advance to a fresh
            // file.
            this.state = 0;
            File current = this.current;
            return current;
        } else {
            Assertions.throwNoSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
