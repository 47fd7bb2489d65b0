/*
 * Supplies a value by refreshing target from the source's current context on every read.
 * updateValue maps the context key through keyMapper and the context through callbackMapper, and
 * when the source reports a key change it also passes the mapped previous key.
 */
package unnamed;

public final class ValueDelegate implements RetryCounter {
    public ValueTarget target;
    public Callback callbackMapper;
    public Callback keyMapper;
    public ValueAccessor accessor;

    public final void updateValue(TransitionContext ctx) {
        ValueTarget target = this.target;
        Object transitionKey = keyMapper.invoke(ctx.getKey());
        if (this.accessor.source.hasKeyChanged()) {
            Object previous = keyMapper.invoke(ctx.getPreviousKey());
            target.setKeyedValue(previous, transitionKey, (ContextElement2) callbackMapper.invoke(ctx));
        } else {
            target.setValue(transitionKey, (ContextElement2) callbackMapper.invoke(ctx));
        }
    }

    @Override
    public final Object getValue() {
        updateValue(accessor.source.currentContext());
        return target.valueState.getValue();
    }
}
