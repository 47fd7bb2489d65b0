/*
 * Callback whose byte type selects one of five behaviours, all acting on the HostState in host,
 * which must be set before invoke is called. Every case returns the unit value f44.a except type
 * 3, which returns whatever eventSink.send returns.
 */
package unnamed;

public final class ActionHandler implements UnaryFunction {
    public final byte type;
    public HostState host;

    public ActionHandler(byte type) {
        this.type = type;
    }

    @Override
    public final Object invoke(Object p0) {
        byte type = this.type;
        f44 unit = f44.a;
        HostState host = this.host;
        switch (type) {
            case 0:
                NodeCoordinates coordinates = (NodeCoordinates) p0;
                LayoutSnapshot snapshot = host.getLayoutSnapshot();
                // The coordinates are dropped when the host has no layout snapshot yet.
                if (snapshot != null) {
                    snapshot.coordinates = coordinates;
                }
                return unit;
            case 1:
                TextValue value = (TextValue) p0;
                ValueState handlesShown = host.handlesShown;
                String text = value.text.content;
                RichText previousText = host.previousText;
                // Only a change in text resets handleMode to None and hides the handles, or the
                // toolbar if the handles are not shown. The two ranges below are reset to
                // PackedRange.ZERO for every value, changed or not.
                if (!ZipTask.areEqual(text, previousText != null ? previousText.content : null)) {
                    HandleMode handleMode = HandleMode.None;
                    host.handleMode.setValue(handleMode);
                    if (((Boolean) handlesShown.getValue()).booleanValue()) {
                        handlesShown.setValue(Boolean.FALSE);
                    } else {
                        host.toolbarShown.setValue(Boolean.FALSE);
                    }
                }
                long zero = PackedRange.ZERO;
                host.highlightRange.setValue(PackedRange.box(zero));
                host.previewRange.setValue(PackedRange.box(zero));
                // The new value reaches onValueChange before the scope owner is invalidated; a
                // null owner skips the invalidation.
                host.onValueChange.invoke(value);
                ScopeUpdate scopeUpdate = host.updateScope;
                ScopeOwner owner = scopeUpdate.owner;
                if (owner != null) {
                    owner.invalidate(scopeUpdate, null);
                }
                return unit;
            case 2:
                ValueBox changed = (ValueBox) p0;
                host.eventSink.send(changed.value);
                return unit;
            case 3:
                ValueBox request = (ValueBox) p0;
                return host.eventSink.send(request.value);
            // Any type outside 0 to 3 treats the argument as a Boolean and stores it as the active
            // state.
            default:
                host.active.setValue((Boolean) p0);
                return unit;
        }
    }
}
