/*
 * Runs one teardown action on target, chosen by kind, which is fixed at construction. Each branch
 * casts target to its own type, so target must hold that type before run is called. The actions
 * include unregistering a launcher, dismissing a dialog, detaching a popup view, ending an action
 * mode, closing a resource, cancelling a job, stopping observers and shutting down an executor.
 */
package unnamed;

import android.view.ActionMode;

import com.cyvato.vpx.R;

import java.util.concurrent.ExecutorService;

public final class SwitchRunnable implements EffectHandle {
    public final byte kind;
    public Object target;

    public SwitchRunnable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A launcher that was never set raises an illegal-state error instead of being
                // skipped.
                ActivityLauncher launcher = ((LauncherHolder) this.target).launcher;
                if (launcher != null) {
                    launcher.registry.unregister(launcher.key);
                    break;
                } else {
                    Failures.illegalState("Launcher has not been initialized");
                    break;
                }
            case 1:
                DialogWrapper dialog = (DialogWrapper) this.target;
                // The dialog is dismissed before its content is disposed.
                dialog.dismiss();
                dialog.content.dispose();
                break;
            case 2:
                PopupLayout popupLayout = (PopupLayout) this.target;
                // The composition is disposed and the lifecycle-owner tag is cleared before
                // removeViewImmediate takes the view out of the window manager synchronously.
                popupLayout.disposeComposition();
                popupLayout.setTag(R.id.view_tree_lifecycle_owner, null);
                popupLayout.windowManager.removeViewImmediate(popupLayout);
                break;
            case 3:
                ActionModeToolbar toolbar = (ActionModeToolbar) this.target;
                ToolbarCallback callback = toolbar.callback;
                // The dismiss callback runs before reset; then the action mode is finished and its
                // reference is dropped.
                Action onDismiss = callback.onDismiss;
                if (onDismiss != null) {
                    onDismiss.invoke();
                }
                callback.reset();
                ActionMode actionMode = toolbar.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                toolbar.actionMode = null;
                break;
            case 4:
                ClosableResource resource = (ClosableResource) ((ResourceHolder) this.target).resource.getValue();
                // A null resource is skipped rather than closed.
                if (resource != null) {
                    resource.close();
                }
                break;
            case 5:
                CancellableJob job = ((JobHolder) this.target).job;
                if (job != null) {
                    job.cancel(null);
                }
                break;
            case 6:
                ((EffectEntry) this.target).onDispose.dispose();
                break;
            case 7:
                ((AnimationController) this.target).stop();
                break;
            case 8:
                ((ListenerHolder) this.target).listener = null;
                break;
            case 9:
                SingleObserverHolder holder = (SingleObserverHolder) this.target;
                ObserverState observer = holder.observer;
                // The observer is marked inactive before the holder lets go of it.
                if (observer != null) {
                    observer.active = false;
                }
                holder.observer = null;
                break;
            case 10:
                ((ObserverGroup) this.target).disposed = true;
                break;
            case 11:
                ((ExecutorService) this.target).shutdown();
                break;
            case 12:
                RefreshState refreshState = (RefreshState) this.target;
                refreshState.stop();
                refreshState.active.setValue(Boolean.FALSE);
                break;
            // Reached for kind 13 and for any other value outside 0 to 12.
            default:
                ((ViewAttacher) ((ViewHost) this.target)).detach(null);
                break;
        }
    }
}
