/*
 * Ties a CameraAdapter's attach state and owner to this node's attach and detach calls, and serves
 * bounds from cacheRef while keeping the last value found.
 */
package unnamed;

public final class LifecycleBinding extends NestedScrollBase implements BoundsSource, StateOwner {
   public CameraAdapter attachTarget;
   public Callback dispatcherRef;
   public Callback scopeRef;
   public Callback cacheRef;
   public Result stateHolder;
   public LazyState lazyState;
   public BoundsRect currentValue;

   @Override
   public final StateSnapshot getState() {
      return (StateSnapshot)this.lazyState.getValue();
   }

   @Override
   public final void onAttach() {
      CameraAdapter target = this.attachTarget;
      target.value = AttachState.Attached;
      target.owner = this;
   }

   @Override
   public final void onDetach() {
      CameraAdapter target = this.attachTarget;
      target.value = AttachState.Detached;
      target.owner = null;
   }

   @Override
   public final long size(LayoutContext context) {
      return this.resolve(context).packed();
   }

   @Override
   public final BoundsRect resolve(LayoutContext context) {
      // When enabled, a non-null lookup replaces currentValue and a null lookup falls back to it.
      // When disabled, the last stored value is returned without a lookup. size needs a non-null
      // result, because it calls packed() on it.
      BoundsRect cached = this.currentValue;
      boolean active = this.enabled;
      BoundsRect result = cached;
      if (active) {
         BoundsRect resolved = (BoundsRect)this.cacheRef.lookup(context);
         if (resolved == null) {
            resolved = this.currentValue;
         } else {
            this.currentValue = resolved;
         }

         result = resolved;
      }

      return result;
   }
}
