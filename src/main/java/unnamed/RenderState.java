/*
 * Mutable bag of composition state: three flags, a content function, a reusable and a paused
 * composition, a MutableState and a value, with no logic.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PausedComposition;
import androidx.compose.runtime.ReusableComposition;
import kotlin.jvm.functions.Function2;

public final class RenderState {
    public boolean dirty;
    public boolean active;
    public boolean attached;
    public Function2 content;
    public ReusableComposition policy;
    public MutableState density;
    public PausedComposition owner;
    public Object value;
}
