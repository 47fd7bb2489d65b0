/*
 * Connects an editor to Android's InputMethodManager. process, start, finish, pause and reset only
 * queue InputCommand values, and enqueueEvent hands the queue to at most one pending executor
 * task. swapItems pushes a new editor value to the live input connections and chooses between
 * restarting input and sending selection or extracted-text updates. attach and swapItems share the
 * cursor-anchor state in inputState, written under its lock. Connections are held through weak
 * references, and collected ones are skipped.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputMethodManager;

import java.lang.invoke.VarHandle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class TextInputSession implements TextInputHandler {
    public View view;
    public InputMethodBinding editorBinding;
    public InputTaskExecutor executor;
    public boolean inputStarted;
    public InputCallback keyboardActions;
    public InputCallback imeActions;
    public EditorValue currentValue;
    public InputOptions startArgs;
    public ArrayList activeConnections;
    public LazyValue inputMethodManagerProvider;
    public Rect cursorRect;
    public CursorAnchorMonitor inputState;
    public EventQueue eventQueue;
    public InputTask pendingStartTask;

    @Override
    public final void attach(EditorValue value, LayoutSnapshot imeOptions, EditProcessor editProcessor, ImeActionListener onImeActionPerformed, BoundsRect textFieldRect, BoundsRect handleMetrics) {
        // Stores the layout and callbacks needed for cursor-anchor reports under the monitor's
        // lock. An update is sent at once if one was requested or monitoring is on.
        CursorAnchorMonitor state = inputState;
        synchronized (state.lock) {
            state.value = value;
            state.layoutSnapshot = imeOptions;
            state.editProcessor = editProcessor;
            state.onImeActionPerformed = onImeActionPerformed;
            state.textFieldRect = textFieldRect;
            state.handleMetrics = handleMetrics;
            if (state.updateRequested || state.monitoring) {
                state.sendUpdate();
            }
        }
    }

    @Override
    public final void reset() {
        enqueueEvent(InputCommand.StartInput);
    }

    @Override
    public final void swapItems(EditorValue oldValue, EditorValue newValue) {
        boolean selectionChanged;
        boolean compositionEqual;
        // Compared against currentValue before that field is overwritten below.
        if (!TextSpan.equal(currentValue.selection, newValue.selection) || !SharedHelpers.safeEquals(currentValue.composition, newValue.composition)) {
            selectionChanged = true;
        } else {
            selectionChanged = false;
        }
        currentValue = newValue;
        // Dead weak references are skipped. Live connections get the new value even when nothing
        // is sent to the keyboard.
        for (int i = 0; i < activeConnections.size(); i++) {
            WeakReference weakRef = (WeakReference) activeConnections.get(i);
            InputConnectionProxy con = (InputConnectionProxy) weakRef.get();
            if (con != null) {
                con.value = newValue;
            }
        }
        CursorAnchorMonitor state = inputState;
        // Clears the anchor state that attach set, using a no-op IME action instead of null.
        synchronized (state.lock) {
            state.value = null;
            state.layoutSnapshot = null;
            state.editProcessor = null;
            state.onImeActionPerformed = DefaultListeners.noOpImeAction;
            state.textFieldRect = null;
            state.handleMetrics = null;
        }
        if (!SharedHelpers.safeEquals(oldValue, newValue)) {
            // Input is restarted when the text changed, or when the selection stayed the same but
            // the composition changed. A null oldValue never leads to a restart.
            if (oldValue != null && (!SharedHelpers.safeEquals(oldValue.text.content, newValue.text.content) || (TextSpan.equal(oldValue.selection, newValue.selection) && !SharedHelpers.safeEquals(oldValue.composition, newValue.composition)))) {
                compositionEqual = false;
            } else {
                compositionEqual = true;
            }
            if (!compositionEqual) {
                InputMethodBinding binding = editorBinding;
                ((InputMethodManager) ((LazyValue) binding.inputMethodManager).getValue()).restartInput((View) binding.view);
                return;
            }
            // Otherwise each active connection first gets extracted text, if that is monitored,
            // and then a selection update.
            for (int i = 0; i < activeConnections.size(); i++) {
                WeakReference weakRef = (WeakReference) activeConnections.get(i);
                InputConnectionProxy con = (InputConnectionProxy) weakRef.get();
                if (con != null) {
                    EditorValue value = currentValue;
                    InputMethodBinding binding = editorBinding;
                    if (con.active) {
                        con.value = value;
                        if (con.extractedTextMonitored) {
                            int token = con.extractedTextToken;
                            ExtractedText extractedText = ExtractedTextUtils.toExtractedText(value);
                            ((InputMethodManager) ((LazyValue) binding.inputMethodManager).getValue()).updateExtractedText((View) binding.view, token, extractedText);
                        }
                        TextSpan composition = value.composition;
                        // -1 tells updateSelection that there is no composing region.
                        int composeStart = composition != null ? TextSpan.start(composition.packed) : -1;
                        TextSpan composition2 = value.composition;
                        int composeEnd = composition2 != null ? TextSpan.end(composition2.packed) : -1;
                        long selection = value.selection;
                        int selectionStart = TextSpan.start(selection);
                        int selectionEnd = TextSpan.end(selection);
                        ((InputMethodManager) ((LazyValue) binding.inputMethodManager).getValue()).updateSelection((View) binding.view, selectionStart, selectionEnd, composeStart, composeEnd);
                    }
                }
            }
            return;
        }
        // The old and new values are equal, but the selection or composition differs from the
        // previous currentValue. Only a selection update is sent, using the composition of
        // currentValue, which is now newValue.
        if (selectionChanged) {
            InputMethodBinding binding = editorBinding;
            EditorValue newText = newValue;
            int selectionStart = TextSpan.start(newText.selection);
            int selectionEnd = TextSpan.end(newText.selection);
            TextSpan composition = currentValue.composition;
            int compositionStart = composition != null ? TextSpan.start(composition.packed) : -1;
            TextSpan composition2 = currentValue.composition;
            int compositionEnd = composition2 != null ? TextSpan.end(composition2.packed) : -1;
            ((InputMethodManager) ((LazyValue) binding.inputMethodManager).getValue()).updateSelection((View) binding.view, selectionStart, selectionEnd, compositionStart, compositionEnd);
            return;
        }
    }

    @Override
    public final void start() {
        enqueueEvent(InputCommand.ShowKeyboard);
    }

    @Override
    public final void finish() {
        enqueueEvent(InputCommand.HideKeyboard);
    }

    @Override
    public final void pause() {
        // Replaces the callbacks with no-ops and drops the cursor rect before queuing StopInput.
        inputStarted = false;
        keyboardActions = NoOpCallbacks.noOpEditCommand;
        imeActions = NoOpCallbacks.noOpImeAction;
        cursorRect = null;
        enqueueEvent(InputCommand.StopInput);
    }

    @Override
    public final void onResult(BoundsRect rect) {
        cursorRect = new Rect(MathUtils.roundToInt(rect.left), MathUtils.roundToInt(rect.top), MathUtils.roundToInt(rect.right), MathUtils.roundToInt(rect.bottom));
        // The view is asked to bring the rect on screen only when no input connection is held. A
        // copy is passed, leaving cursorRect untouched.
        if (activeConnections.isEmpty()) {
            Rect rect2 = this.cursorRect;
            if (rect2 != null) {
                view.requestRectangleOnScreen(new Rect(rect2));
            }
        }
    }

    @Override
    public final void process(EditorValue value, InputOptions imeOptions, EditCommandCallback keyboardActions, ImeActionCallback imeActions) {
        // Records the value, options and callbacks before queuing StartInput, so the queued task
        // can read them.
        inputStarted = true;
        currentValue = value;
        startArgs = imeOptions;
        this.keyboardActions = keyboardActions;
        this.imeActions = imeActions;
        enqueueEvent(InputCommand.StartInput);
    }

    public final void enqueueEvent(InputCommand event) {
        eventQueue.add(event);

        // Schedule a single task to drain the queued commands
        if (pendingStartTask == null) {
            InputTask newStartTask = new InputTask((byte) 0);
            newStartTask.session = this;
            VarHandle.storeStoreFence();
            executor.execute(newStartTask);
            // pendingStartTask is set only after execute returns. While it is non-null, later
            // events only join the queue.
            pendingStartTask = newStartTask;
        }
    }
}
