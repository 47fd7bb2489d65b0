/*
 * A suspend function object whose constructors fix a kind code plus an untyped owner and argument,
 * and invoke casts those fields back according to that code before running one branch. The
 * list-refresh branch and the last branch use try/finally, so clearing the loading flag in the
 * view model's state, or removing the view's composition-context tag, still happens when the work
 * fails or is cancelled.
 */
package unnamed

import android.view.View
import com.cyvato.vpx.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * One suspend block with several behaviours, picked by [kind]:
 * 0 restores a cached config, 1 hands an action to the view model,
 * 2 refreshes a list of entries, 3 polls the selection index once a second,
 * anything else waits for a composition runner and then clears the view's tag.
 */
class CacheRefreshTask private constructor(
    val kind: Byte,
    val owner: Any?,
    val argument: Any?,
    val skipRestore: Boolean
) : suspend (CoroutineScope) -> Any? {

    /**
     * Kind 0; with skipRestore true, invoke returns false without touching the cache.
     */
    constructor(viewModel: MainViewModel, config: CachedConfig, skipRestore: Boolean) :
        this(0, viewModel, config, skipRestore)

    constructor(viewModel: MainViewModel) : this(3, viewModel, null, false)

    /**
     * The kind is passed straight through, so owner and argument must match the casts that invoke
     * applies for that kind, or a ClassCastException follows.
     */
    constructor(owner: Any?, argument: Any?, kind: Byte) : this(kind, owner, argument, false)

    constructor(entries: List<*>, viewModel: MainViewModel) : this(2, viewModel, entries, false)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind.toInt()) {
            0 -> {
                val viewModel = owner as MainViewModel
                val cache = viewModel.configCache
                val config = argument as CachedConfig
                val now = System.currentTimeMillis()
                if (skipRestore) {
                    return false
                }
                // A zero or future savedAt is rejected, and load failures become false rather than
                // being thrown; for example, savedAt one hour ago gives now - savedAt = 3600000,
                // below 86400000, so load runs.
                val savedAt = config.savedAt
                // Only a config saved within the last day is restored.
                if (savedAt > 0L && now >= savedAt && now - savedAt < 86400000L) {
                    return runCatching { cache.load(config) }.isSuccess
                }
                return false
            }
            1 -> {
                val viewModel = owner as MainViewModel
                viewModel.handleAction(argument as UiAction)
                return Unit
            }
            2 -> {
                val viewModel = owner as MainViewModel
                try {
                    val entries = argument as List<*>
                    // Entries are processed inside a child scope, so the save on the next line
                    // runs only after all of that work finishes; a failure skips the save but not
                    // the finally block.
                    coroutineScope(BatchRunner(entries, EntryUpdater(viewModel, null, 1), null, 13))
                    viewModel.repository.save(viewModel.currentState().items)
                } finally {
                    val states = viewModel.uiState
                    // Compare-and-set loop: if another writer changes uiState between the read and
                    // the set, the loop rereads and retries, so that update is not overwritten.
                    while (true) {
                        val value = states.value
                        if (states.compareAndSet(value, clearLoading(value as MainUiState))) {
                            break
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val viewModel = owner as MainViewModel
                // Polls once a second while the scope stays active.
                while (scope.isActive) {
                    delay(1000L)
                    // A change of kind 15 is sent only when the recomputed index differs from the
                    // stored selectionIndex, so ticks with no change emit nothing.
                    val index = IndexLookup.indexOf(viewModel.currentState().selection)
                    if (index != viewModel.currentState().selectionIndex) {
                        val change = StateChange(15)
                        change.payload = index
                        viewModel.applyChange(change)
                    }
                }
                return Unit
            }
            else -> {
                val runner = owner as CompositionRunner
                val view = argument as View
                try {
                    SuspendHelpers.awaitUntil(runner.state, StateCondition(2, null, 3))
                } finally {
                    // The tag is cleared only if it still points to this runner, so a different
                    // runner set on the same view later is left in place.
                    if (ViewCompositions.compositionContext(view) === runner) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                }
                return Unit
            }
        }
    }

    companion object {
        /**
         * Used as the new value in the compare-and-set loop, returning a copy with isLoading set
         * to false.
         */
        @JvmStatic
        fun clearLoading(state: MainUiState): MainUiState = state.copy(isLoading = false)
    }
}
