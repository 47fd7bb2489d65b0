/*
 * A composable block that builds a key-event Modifier. It keeps a KeyInputState and a
 * KeyInputScope in composer slots across recompositions. It then builds a KeyEventProcessor from
 * its own fields plus those two objects and wraps the processor's process method as the onKeyEvent
 * handler. The handler reference is rebuilt only when the composer reports the processor changed
 * or the handler slot is empty.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class KeyHandlerComposable implements ComposableBlock
{
    public UpstreamSource upstream;
    public InputBinding binding;
    public InputState state;
    public boolean enabled;
    public boolean visible;
    public ThemeSpec theme;
    public ShapeSpec shape;
    public Invokable handler;
    public int flags;

    @Override
    public final Object compose(final Object o, final Object o2, final Object o3) {
        final Modifier modifier = (Modifier)o;
        final Composer composer = (Composer)o2;
        final int i = (int)o3;
        // Slots are read by position inside this group, so the group key and the order of the
        // nextSlot calls below must stay fixed.
        composer.startGroup(851809892);
        Object value;
        // An EMPTY slot means this is the first composition, so a new object is created and
        // stored. Later passes reuse the stored object.
        if ((value = composer.nextSlot()) == SlotDefaults.EMPTY) {
            value = new KeyInputState();
            composer.updateSlot(value);
        }
        final KeyInputState inputState = (KeyInputState)value;
        if ((value = composer.nextSlot()) == SlotDefaults.EMPTY) {
            value = new KeyInputScope();
            composer.updateSlot(value);
        }
        final KeyInputScope inputScope = (KeyInputScope)value;
        // A fresh processor is built on every pass. Whether the stored handler is replaced depends
        // on composer.changed.
        final KeyEventProcessor keyEventProcessor = new KeyEventProcessor();
        keyEventProcessor.upstream = this.upstream;
        keyEventProcessor.binding = this.binding;
        keyEventProcessor.state = this.state;
        keyEventProcessor.enabled = this.enabled;
        keyEventProcessor.visible = this.visible;
        keyEventProcessor.inputState = inputState;
        keyEventProcessor.theme = this.theme;
        keyEventProcessor.shape = this.shape;
        keyEventProcessor.inputScope = inputScope;
        keyEventProcessor.defaults = KeyDefaults.DEFAULT;
        keyEventProcessor.handler = this.handler;
        keyEventProcessor.flags = this.flags;
        // The fence orders the field writes above before the processor is passed to the composer.
        VarHandle.storeStoreFence();
        final boolean h = composer.changed(keyEventProcessor);
        value = composer.nextSlot();
        // The slot is read even when h is true, which keeps the slot position in step before
        // updateSlot replaces it.
        if (h || value == SlotDefaults.EMPTY) {
            value = new BoundFunctionRef(1, keyEventProcessor, KeyEventProcessor.class, "process", "process-ZmokQxo(Landroid/view/KeyEvent;)Z", 0, (byte) 12);
            composer.updateSlot(value);
        }
        final Modifier result = SchedulerUtils.onKeyEvent(EmptyModifier.INSTANCE, (Invokable)(FunctionType)value);
        composer.endGroup(false);
        return result;
    }
}
