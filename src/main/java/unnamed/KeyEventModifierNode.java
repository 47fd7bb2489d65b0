/*
 * Sends Android key events to two optional callbacks, one for the normal pass and one for the
 * preview pass. Each event is wrapped before the callback gets it, and the callback's Boolean
 * becomes the result. A missing callback reports the event as not handled.
 */
package unnamed;

import android.view.KeyEvent;

import java.lang.invoke.VarHandle;

public final class KeyEventModifierNode extends BaseNode implements KeyInputHandler {
    public Callback keyHandler;
    public Callback previewKeyHandler;

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        Callback callback = this.keyHandler;
        if (callback != null) {
            KeyEventWrapper wrapper = new KeyEventWrapper();
            wrapper.nativeEvent = keyEvent;
            // The fence orders the wrapper's field write before the wrapper is handed to the
            // callback.
            VarHandle.storeStoreFence();
            return ((Boolean) callback.invoke(wrapper)).booleanValue();
        }
        return false;
    }

    @Override
    public final boolean onPreviewKeyEvent(KeyEvent keyEvent) {
        Callback callback = this.previewKeyHandler;
        if (callback != null) {
            KeyEventWrapper wrapper = new KeyEventWrapper();
            wrapper.nativeEvent = keyEvent;
            VarHandle.storeStoreFence();
            return ((Boolean) callback.invoke(wrapper)).booleanValue();
        }
        return false;
    }
}
