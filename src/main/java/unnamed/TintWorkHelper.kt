/*
 * Holds a kind byte and a few untyped slots whose meaning changes with the method that reads them.
 * One use maps drawable ids to tint colour lists, with id arrays kept in the slots. Another use
 * comes from the seven-argument constructor (kind 5), whose work inputs buildWorkInfo copies into
 * a WorkRunner. A third relaunches an action job, and a fourth treats the slots as a request for
 * toBuilder and a kind-3 toString. No method checks the kind before casting, so calling a method
 * on an instance filled for another use throws ClassCastException.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.work.impl.WorkDatabase
import com.cyvato.vpx.R
import java.lang.invoke.VarHandle
import java.util.concurrent.CancellationException

class TintWorkHelper {

    /**
     * Only kind 3 changes toString; the seven-argument constructor sets 5, and the one-argument
     * constructor stores whatever the caller passes.
     */
    val kind: Byte

    /**
     * The slots below hold a different type for each use, e.g. taskRunner is a WorkTaskExecutor
     * for buildWorkInfo, an IntArray of drawable ids for getTintStateList, a KindedTask for
     * restartWork and a String method for toBuilder.
     */
    var owner: Any? = null
    var taskRunner: Any? = null
    var database: Any? = null
    var workSpec: Any? = null
    var tags: Any? = null

    /**
     * Holds the application context for work runs, an IntArray of checkable-button drawable ids
     * for tinting, or the previous job in restartWork, which overwrites it.
     */
    var appContext: Any? = null

    constructor(kind: Byte) {
        this.kind = kind
    }

    constructor(
        context: Context,
        owner: WorkSettings,
        taskRunner: WorkTaskExecutor,
        taskExecutor: ForegroundTracker,
        database: WorkDatabase,
        workSpec: WorkId,
        tags: java.util.ArrayList<*>
    ) {
        // Keeping the application context rather than the given context avoids holding a
        // shorter-lived context.
        this.kind = 5
        this.owner = owner
        this.taskRunner = taskRunner
        this.database = database
        this.workSpec = workSpec
        this.tags = tags
        appContext = context.applicationContext
        WorkerExtras()
    }

    /**
     * Fixed ids resolve first, to colour resources or lists built from theme attributes; then the
     * id arrays in taskRunner, tags and appContext are searched in that order, and any other id
     * gives null. An id that reaches those checks needs all three slots to be IntArrays, or the
     * cast throws.
     */
    fun getTintStateList(context: Context, i: Int): ColorStateList? {
        if (i == R.drawable.abc_edit_text_material) {
            val a = ResourceCompat.initFlag
            return context.getColorStateList(R.color.abc_tint_edittext)
        } else if (i == R.drawable.abc_switch_track_mtrl_alpha) {
            val a = ResourceCompat.initFlag
            return context.getColorStateList(R.color.abc_tint_switch_track)
        } else if (i == R.drawable.abc_switch_thumb_material) {
            // ColorStateList matches states in order, so the disabled and checked entries must
            // come before the empty catch-all state.
            val iArr = arrayOfNulls<IntArray>(3)
            val iArr2 = IntArray(3)
            val c2 = ThemeColors.colorStateList(context, R.attr.colorSwitchThumbNormal)
            // When the theme's thumb colour is itself stateful, its own disabled and default
            // colours are reused; otherwise the disabled colour is derived from the attribute.
            if (c2 != null && c2.isStateful) {
                iArr[0] = ThemeColors.DISABLED_STATE
                iArr2[0] = c2.getColorForState(iArr[0]!!, 0)
                iArr[1] = ThemeColors.CHECKED_STATE
                iArr2[1] = ThemeColors.color(context, R.attr.colorControlActivated)
                iArr[2] = ThemeColors.EMPTY_STATE
                iArr2[2] = c2.getDefaultColor()
            } else {
                iArr[0] = ThemeColors.DISABLED_STATE
                iArr2[0] = ThemeColors.disabledColor(context, R.attr.colorSwitchThumbNormal)
                iArr[1] = ThemeColors.CHECKED_STATE
                iArr2[1] = ThemeColors.color(context, R.attr.colorControlActivated)
                iArr[2] = ThemeColors.EMPTY_STATE
                iArr2[2] = ThemeColors.color(context, R.attr.colorSwitchThumbNormal)
            }
            return ColorStateList(iArr as Array<IntArray>, iArr2)
        } else if (i == R.drawable.abc_btn_default_mtrl_shape) {
            return createTintList(context, ThemeColors.color(context, R.attr.colorButtonNormal))
        } else if (i == R.drawable.abc_btn_borderless_material) {
            // A base colour of 0 is fully transparent, so only the pressed and focused entries,
            // blended with the highlight, show any colour.
            return createTintList(context, 0)
        } else if (i == R.drawable.abc_btn_colored_material) {
            return createTintList(context, ThemeColors.color(context, R.attr.colorAccent))
        } else if (i == R.drawable.abc_spinner_mtrl_am_alpha || i == R.drawable.abc_spinner_textfield_background_material) {
            val a = ResourceCompat.initFlag
            return context.getColorStateList(R.color.abc_tint_spinner)
        } else if (containsValue(taskRunner as IntArray, i)) {
            return ThemeColors.colorStateList(context, R.attr.colorControlNormal)
        } else if (containsValue(tags as IntArray, i)) {
            val a = ResourceCompat.initFlag
            return context.getColorStateList(R.color.abc_tint_default)
        } else if (containsValue(appContext as IntArray, i)) {
            val a = ResourceCompat.initFlag
            return context.getColorStateList(R.color.abc_tint_btn_checkable)
        } else if (i == R.drawable.abc_seekbar_thumb_material) {
            val a = ResourceCompat.initFlag
            return context.getColorStateList(R.color.abc_tint_seek_thumb)
        } else {
            return null
        }
    }

    /**
     * Here database is read as a ResultSource. A result that is not a FetchedResult throws
     * ClassCastException inside the try, so that case also yields null.
     */
    suspend fun fetchResult(): FetchedResult? {
        return try {
            (database as ResultSource).fetch() as FetchedResult
        } catch (exception: CancellationException) {
            // Cancellation is passed on; any other failure yields null.
            throw exception
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Every cast assumes the seven-argument constructor filled the slots. The database supplies
     * both the runner's database and two further fields read from it.
     */
    fun buildWorkInfo(): WorkRunner {
        val runner = WorkRunner()
        val work = workSpec as WorkId
        runner.work = work
        runner.appContext = appContext as Context
        val str = work.id
        runner.id = str
        runner.taskExecutor = taskRunner as WorkTaskExecutor
        val settings = owner as WorkSettings
        runner.settings = settings
        runner.clock = settings.clock
        val workDatabase = database as WorkDatabase
        runner.database = workDatabase
        runner.specDao = workDatabase.w()
        runner.dependencyDao = workDatabase.f()
        val arrayList = tags as java.util.ArrayList<*>
        runner.tags = arrayList
        // Produces text of the form Work [ id=<id>, tags={ <tags joined by ','> } ].
        runner.description = TextConcat.finish(TextConcat.begin("Work [ id=", str, ", tags={ "), ListUtils.join(arrayList, ",", null, null, null, 62), " } ]")
        runner.job = JobFactory.newJob()
        // The fence orders all the field writes above before any later store, such as handing the
        // runner to another thread.
        VarHandle.storeStoreFence()
        return runner
    }

    /**
     * Here workSpec is a state store holding the last ActionState, appContext the previous job,
     * taskRunner a task to dispatch and owner the launch scope.
     */
    fun restartWork(action: String) {
        val state = workSpec as MutableStateStore<ActionState?>
        val lastAction = state.value

        // Skip when the same action is still running or already has a result.
        if (lastAction != null) {
            // E.g. a last state of ("sync", in progress) with action "sync" returns. A different
            // action proceeds, and so does the same action finished with no result.
            if (lastAction.action == action && (lastAction.inProgress || lastAction.result != null)) {
                return
            }
        }

        // Cancel the previous job, if any.
        val retryJob = appContext as ChangeListener?
        retryJob?.cancel(null)

        // Record the new action as in progress.
        val update = ActionState(action, null, true)

        // State is marked in progress before dispatch and launch, so a repeated call for the same
        // action made after this point is skipped by the check above.
        state.replaceState(null, update)

        val task = taskRunner as KindedTask
        task.dispatch(null)

        // Launch the handler and keep its job.
        val scope = owner as ClientRegistry
        val block = SuspendBlock(this, action, null, 16.toByte())

        // The new job replaces the previous one in appContext, so the next call cancels it.
        val job = CoroutineLauncher.launchJob(scope, null, null, block, 3)
        appContext = job
    }

    companion object {
        /**
         * Mutating first keeps the filter from reaching other drawables that share this one's
         * constant state. A null mode falls back to the default mode, and the filter lookup is
         * serialized on TintManager's class lock.
         */
        fun applyTint(drawable: Drawable, i: Int, mode: PorterDuff.Mode?) {
            var drawable = drawable
            if (DrawableChecks.canSafelyMutate(drawable)) {
                drawable = drawable.mutate()
            }
            var mode = mode
            if (mode == null) {
                mode = TintManager.DEFAULT_MODE
            }
            val filter: PorterDuffColorFilter = synchronized(TintManager::class.java) {
                TintFilters.filterFor(i, mode)
            }
            drawable.setColorFilter(filter)
        }

        /**
         * This is a linear scan, and an empty array gives false.
         */
        fun containsValue(iArr: IntArray, i: Int): Boolean {
            for (i2 in iArr) {
                if (i2 == i) {
                    return true
                }
            }
            return false
        }

        /**
         * States are listed in match order. Disabled uses the theme's disabled button colour,
         * pressed and focused blend the control highlight with i, and every other state gets i
         * unchanged.
         */
        fun createTintList(context: Context, i: Int): ColorStateList {
            val b2 = ThemeColors.color(context, R.attr.colorControlHighlight)
            return ColorStateList(
                arrayOf<IntArray>(
                    ThemeColors.DISABLED_STATE,
                    ThemeColors.PRESSED_STATE,
                    ThemeColors.FOCUSED_STATE,
                    ThemeColors.EMPTY_STATE,
                ),
                intArrayOf(
                    ThemeColors.disabledColor(context, R.attr.colorButtonNormal),
                    ColorBlend.composite(b2, i),
                    ColorBlend.composite(b2, i),
                    i,
                ),
            )
        }
    }

    /**
     * The slots are read as a request: owner is the URL, taskRunner the method, workSpec the body,
     * database the headers and tags the tag map. Tags go into a new LinkedHashMap, so edits on the
     * builder do not reach this instance.
     */
    fun toBuilder(): ConnectionManager {
        val builder = ConnectionManager()
        builder.tags = LinkedHashMap()
        builder.url = owner as WebAddress
        builder.method = taskRunner as String
        builder.body = workSpec as RequestPayload
        val tagMap = tags as Map<*, *>
        builder.tags = if (tagMap.isEmpty()) LinkedHashMap() else LinkedHashMap(tagMap)
        builder.headers = (database as HeaderList).toBuilder()
        return builder
    }

    override fun toString(): String {
        // Only kind 3 gets a request description, e.g. Request{method=GET, url=<url>,
        // headers=[Accept:text/plain], tags={...}}. The header and tag parts are left out when
        // empty, and every other kind uses the default Any.toString.
        when (kind.toInt()) {
            3 -> {
                val tagMap = tags as Map<*, *>
                return buildString {
                    append("Request{method=")
                    append(taskRunner as String)
                    append(", url=")
                    append(owner as WebAddress)
                    val headers = database as HeaderList
                    if (headers.size() != 0) {
                        append(", headers=[")
                        headers.forEachIndexed { index, header ->
                            val pair = header as ValuePair<*, *>
                            val name = pair.first as String
                            val value = pair.second as String
                            if (index > 0) append(", ")
                            append(name).append(':').append(value)
                        }
                        append(']')
                    }
                    if (tagMap.isNotEmpty()) {
                        append(", tags=")
                        append(tagMap)
                    }
                    append('}')
                }
            }
            else -> return super.toString()
        }
    }
}
