/*
 * Mutable holder for an owner, a layer, a config, index bounds and a visible count.
 */
package unnamed;

public final class ViewportState {
    public ViewportOwner owner;
    public RocketStore layer;
    public ViewportConfig config;
    public int minIndex;
    public int maxIndex;
    public int visibleCount;
}
