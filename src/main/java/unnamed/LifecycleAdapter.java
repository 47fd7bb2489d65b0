/*
 * Adapts lifecycle events for one of four uses chosen by kind, and target and next hold different
 * types in each. Kind 0 forwards start, resume and stop to a DefaultLifecycleObserver, then passes
 * each handled event to an optional next observer. Kind 1 acts on ON_START only. Kind 2 mirrors
 * start and stop into a ConfigHolder's active flag. Any other kind runs an EventMap's handler
 * lists.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class LifecycleAdapter implements LifecycleEventObserver {
    public Object target;
    public Object next;
    public final byte kind;

    public LifecycleAdapter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        switch (kind) {
            case 0: {
                DefaultLifecycleObserver observer = (DefaultLifecycleObserver) target;
                switch (lifecycleEvent) {
                    // Create, pause and destroy reach no observer method but are still passed to
                    // next.
                    case ON_CREATE:
                    case ON_PAUSE:
                    case ON_DESTROY:
                        break;
                    case ON_START:
                        observer.onStart(lifecycleOwner);
                        break;
                    case ON_RESUME:
                        observer.onResume(lifecycleOwner);
                        break;
                    case ON_STOP:
                        observer.onStop(lifecycleOwner);
                        break;
                    // ON_ANY is rejected and returns before next is notified.
                    case ON_ANY:
                        CoroutineGuard.fail("ON_ANY must not been send by anybody");
                        return;
                    default:
                        Assertions.unexpectedBranch();
                        return;
                }
                LifecycleEventObserver nextObserver = (LifecycleEventObserver) next;
                if (nextObserver != null) {
                    nextObserver.onStateChanged(lifecycleOwner, lifecycleEvent);
                }
                return;
            }
            case 1:
                // On ON_START, f(this) is called on the target lifecycle and then onStarted on the
                // SupportStore. Other events are ignored.
                if (lifecycleEvent == LifecycleEvent.ON_START) {
                    ((Lifecycle) target).f(this);
                    ((SupportStore) next).onStarted();
                }
                return;
            case 2: {
                ConfigHolder holder = (ConfigHolder) target;
                switch (lifecycleEvent) {
                    case ON_START:
                        holder.setActive(true);
                        break;
                    case ON_STOP:
                        holder.setActive(false);
                        break;
                    // Destroy disposes the holder before calling f(this) on the lifecycle held in
                    // next.
                    case ON_DESTROY:
                        holder.dispose();
                        ((Lifecycle) next).f(this);
                        break;
                    default:
                        break;
                }
                return;
            }
            default: {
                EventMap eventMap = (EventMap) next;
                LifecycleOwnerHolder ownerHolder = (LifecycleOwnerHolder) target;
                HashMap handlers = eventMap.handlers;
                // Handlers for the exact event run first, then the ON_ANY list, so ON_ANY handlers
                // see every event.
                EventMap.invokeCallbacks((List) handlers.get(lifecycleEvent), lifecycleOwner, lifecycleEvent, ownerHolder);
                EventMap.invokeCallbacks((List) handlers.get(LifecycleEvent.ON_ANY), lifecycleOwner, lifecycleEvent, ownerHolder);
                return;
            }
        }
    }
}
