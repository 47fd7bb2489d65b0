/*
 * Runs one cleanup action on target, picked by kind, each time run is called; target must already
 * hold the object that kind expects, since each case casts it. Cases release a result launcher's
 * registration, tear down a dialog or popup window, or finish an action mode. Others close or
 * cancel held resources and jobs, shut down an executor, or reset and clear flags in state
 * holders.
 */
package unnamed;

import android.view.ActionMode;

import com.cyvato.vpx.R;

import java.util.concurrent.ExecutorService;

public final class DisposeTask implements EffectDisposer {
    /**
     * Assigned after construction; run reads it once per call and casts it according to kind.
     */
    public Object target;
    /**
     * Values 0 through 12 each pick a case; any other value cancels target as a job.
     */
    public final byte kind;

    public DisposeTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final ResultLauncher launcher = ((LauncherHolder)target).launcher;
                // Unregisters under the launcher's own key; a launcher never set instead goes to
                // Errors.illegalState.
                if (launcher != null) {
                    launcher.registry.unregister(launcher.key);
                } else {
                    Errors.illegalState("Launcher has not been initialized");
                }
                break;
            }
            case 1: {
                final DialogWrapper dialog = (DialogWrapper)target;
                dialog.dismiss();
                dialog.composition.dispose();
                break;
            }
            case 2: {
                final PopupLayout popup = (PopupLayout)target;
                popup.disposeComposition();
                // The lifecycle-owner tag is cleared after the composition is disposed and before
                // the view leaves the window manager; removeViewImmediate removes it
                // synchronously.
                popup.setTag(R.id.view_tree_lifecycle_owner, null);
                popup.windowManager.removeViewImmediate(popup);
                break;
            }
            case 3: {
                final ActionModeToolbar toolbar = (ActionModeToolbar)target;
                final ToolbarCallback callback = toolbar.callback;
                // The close callback runs before the callback is cleared, and actionMode is nulled
                // afterwards so a later run does not finish it again.
                final CloseAction onClose = callback.onClose;
                if (onClose != null) {
                    onClose.invoke();
                }
                callback.clear();
                final ActionMode actionMode = toolbar.actionMode;
                if (actionMode != null) {
                    actionMode.finish();
                }
                toolbar.actionMode = null;
                break;
            }
            case 4: {
                // A null state value means nothing is open to close.
                final CloseableResource resource = (CloseableResource)((ResourceHolder)target).state.getValue();
                if (resource != null) {
                    resource.close();
                    break;
                }
                break;
            }
            case 5: {
                final JobHandle job;
                if ((job = ((JobOwner)target).job) != null) {
                    job.cancel(null);
                    break;
                }
                break;
            }
            case 6: {
                ((EffectHolder)target).handle.release();
                break;
            }
            case 7: {
                ((Ticker)target).stop();
                break;
            }
            case 8: {
                ((ComposableCache)target).cachedComposable = null;
                break;
            }
            case 9: {
                final ConfigHolder holder = (ConfigHolder)target;
                final ConfigEntry config = holder.config;
                if (config != null) {
                    // The entry is marked inactive before the holder lets go of it.
                    config.active = false;
                }
                holder.config = null;
                break;
            }
            case 10: {
                ((DisposableFlag)target).disposed = true;
                break;
            }
            case 11: {
                ((ExecutorService)target).shutdown();
                break;
            }
            case 12: {
                final OverlayController overlay = (OverlayController)target;
                overlay.reset();
                overlay.visible.setValue(Boolean.FALSE);
                break;
            }
            default: {
                ((JobImpl)(JobLike)this.target).cancelWith(null);
                break;
            }
        }
    }
}
