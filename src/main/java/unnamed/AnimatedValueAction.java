/*
 * Applies the current value in state to a scope, with caseId choosing what happens. Case 0 fills a
 * paint scope with a packed color, and every other case sets a layer factor from a numeric value.
 * The state field must be assigned before invoke runs, since every case reads it.
 */
package unnamed;

public final class AnimatedValueAction implements Callback {
    public RetryCounter state;
    public final byte caseId;

    public AnimatedValueAction(byte b) {
        this.caseId = b;
    }

    @Override
    public final Object invoke(Object obj) {
        byte b = this.caseId;
        Unit unit = Unit.VALUE;
        RetryCounter retryCounter = this.state;
        switch (b) {
            case 0:
                PaintScope paintScope = (PaintScope) obj;
                long j = ((ColorValue) retryCounter.getValue()).packed;
                // An unspecified color skips the fill, so nothing is drawn.
                if (!PackedValues.same(j, ColorValue.UNSPECIFIED)) {
                    PaintScope.fill(paintScope, j, 0, 0, 126);
                }
                return unit;
            case 1:
                ((LayerScope) obj).setFactor(((Number) retryCounter.getValue()).floatValue());
                return unit;
            case 2:
                ((LayerScope) obj).setFactor(((Number) retryCounter.getValue()).floatValue());
                return unit;
            default:
                ((LayerScope) obj).setFactor(((Number) retryCounter.getValue()).floatValue());
                return unit;
        }
    }
}
