package unnamed;

/**
 * Forwards every inset query to the EdgeInsets in delegateLazy. The delegate is fetched on each
 * call and not cached here.
 */
public final class LazyDelegate implements EdgeInsets {
    public LazyValue delegateLazy;

    @Override
    public final int top(DisplayDensity density) {
        return ((EdgeInsets) this.delegateLazy.getValue()).top(density);
    }

    @Override
    public final int bottom(DisplayDensity density) {
        return ((EdgeInsets) this.delegateLazy.getValue()).bottom(density);
    }

    @Override
    public final int left(DisplayDensity density, Direction direction) {
        return ((EdgeInsets) this.delegateLazy.getValue()).left(density, direction);
    }

    @Override
    public final int right(DisplayDensity density, Direction direction) {
        return ((EdgeInsets) this.delegateLazy.getValue()).right(density, direction);
    }
}
